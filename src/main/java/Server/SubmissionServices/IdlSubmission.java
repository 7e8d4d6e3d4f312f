package Server.SubmissionServices;

import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.SubmissionServicesException;
import PrineVel.PersistentServices.PersistentBusObjState;

import PrideTia.CollabAndTriggerDef;
import PrideTia.FailedEventDef;

/** Failed-event queries in the form the administration clients use. */
public class IdlSubmission {

	public static FailedEventDef getFailedEventDef(PersistentBusObjState state) throws InterchangeExceptions {
		throw new UnsupportedOperationException("IdlSubmission.getFailedEventDef [events]");
	}

	public static String constructWhereClause(CollabAndTriggerDef[] defs, String andCondition, String orderBy)
			throws SubmissionServicesException {
		throw new UnsupportedOperationException("IdlSubmission.constructWhereClause [events]");
	}
}
