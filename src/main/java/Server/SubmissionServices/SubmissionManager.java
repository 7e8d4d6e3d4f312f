package Server.SubmissionServices;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.WIPServices.WIPKey;

/** Answers questions about the events the engine has taken in. */
public class SubmissionManager {

	/** The key attributes (CxAttrNameValueString) of the event's stored business object. */
	public CxVector getAppSpecificKeysForEvent(WIPKey key) throws InterchangeExceptions {
		String msg = new PersistentBusinessObject("CxWIPObjects").retrieveMessage(key.getConnectorName(), key.getIndex());
		if (msg == null)
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2112, 6, key.getConnectorName(),
				String.valueOf(key.getIndex()), "no business object stored"));
		return new BusinessObject(msg).getKeyAttrPairs();
	}
}
