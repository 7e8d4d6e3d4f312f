package Server.SubmissionServices;

import PrineVel.CxAttrNameValueString;
import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.SubmissionServicesException;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentFailedEventKeys;

import PrideTia.CollabAndTriggerDef;
import PrideTia.FailedEventDef;
import PrideTia.KeyAttrDef;

/** Failed-event queries in the form the administration clients use. */
public class IdlSubmission {

	/** The failed event as the clients see it, with its keys. */
	public static FailedEventDef getFailedEventDef(PersistentBusObjState state) throws InterchangeExceptions {
		FailedEventDef def = new FailedEventDef();
		def.nameOwner = state.getStateOwnerName();
		def.nameConnector = state.getConnectorName();
		def.nameBusObj = state.getBusObjName();
		def.nameVerb = state.getBusObjVerb();
		def.strTime = state.getFailureDateTime();
		def.strMessage = state.getMessage();
		def.expirationTime = state.getExpirationDateTime();
		def.scenarioName = state.getScenarioName();
		def.wipIndex = state.getQueueIndex();
		def.eventStatus = state.getStatus();
		def.scenarioState = state.getScenarioState();
		CxVector keys = new CxVector();
		new PersistentFailedEventKeys().retrieve(keys, state.getConnectorName(), state.getQueueIndex());
		def.strbusObjKeys = new KeyAttrDef[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			def.strbusObjKeys[i] = new KeyAttrDef();
			def.strbusObjKeys[i].keyName = ((CxAttrNameValueString) keys.get(i)).keyName;
			def.strbusObjKeys[i].keyValue = ((CxAttrNameValueString) keys.get(i)).keyValue;
		}
		def.nKeys = keys.size();
		return def;
	}

	/**
	 * The filter that follows the status clause of the failed-event query: for each definition the
	 * collaboration, connector, business object and verb that are set (definitions joined by OR),
	 * then the further condition and the order-by as given.
	 */
	public static String constructWhereClause(CollabAndTriggerDef[] defs, String andCondition, String orderBy)
			throws SubmissionServicesException {
		StringBuilder filter = new StringBuilder();
		for (CollabAndTriggerDef def : defs == null ? new CollabAndTriggerDef[0] : defs) {
			StringBuilder one = new StringBuilder();
			condition(one, "s.stateOwnerName", def.nameCollaboration);
			condition(one, "s.connectorName", def.nameConnector);
			condition(one, "o.busObjName", def.nameBusObj);
			condition(one, "o.busObjVerb", def.verb);
			if (one.length() > 0)
				filter.append(filter.length() == 0 ? "" : " OR ").append("(").append(one).append(")");
		}
		String where = filter.length() == 0 ? "" : " and (" + filter + ")";
		if (andCondition != null && !andCondition.trim().isEmpty())
			where += " and (" + andCondition + ")";
		return orderBy == null ? where : where + orderBy;
	}

	private static void condition(StringBuilder one, String column, String value) {
		if (value == null || value.isEmpty())
			return;
		one.append(one.length() == 0 ? "" : " and ").append(column).append(" = '").append(value.replace("'", "''")).append("'");
	}
}
