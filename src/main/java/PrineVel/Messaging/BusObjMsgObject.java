package PrineVel.Messaging;

import PrineVel.BusinessObject;
import PrineVel.DeliveryItem;
import PrineVel.WIPServices.WIPKey;
import PrineVel.WIPServices.WIPObject;

/**
 * A business object received as a message, in the string form of BusinessObject. A message may
 * begin with header lines "#cookie=..." and "#status=..." (a reply to a request of the server).
 */
public class BusObjMsgObject implements WIPObject {

	private final String msg;
	private final String kind;
	private final BusinessObject bo;
	private String magicId = "";
	private int status;
	private WIPKey wipKey;
	private int wipObjectStatus;
	private String wipObjectMessage;
	private final DeliveryItem returnObj = new DeliveryItem();
	private MsgCookieContext cookieContext;

	public BusObjMsgObject(String msg, String kind) {
		this.msg = msg;
		this.kind = kind;
		String body = msg;
		while (body.startsWith("#")) {
			int nl = body.indexOf('\n');
			String header = body.substring(1, nl < 0 ? body.length() : nl);
			body = nl < 0 ? "" : body.substring(nl + 1);
			if (header.startsWith("cookie="))
				magicId = header.substring(7);
			else if (header.startsWith("status="))
				status = Integer.parseInt(header.substring(7));
		}
		bo = new BusinessObject(body);
	}

	public BusinessObject getBusinessObject() {
		return bo;
	}

	/** The object whose keys order the events: the business object itself. */
	public BusinessObject getLockObject() {
		return bo;
	}

	public String getMagicId() {
		return magicId;
	}

	public int getStatus() {
		return status;
	}

	public DeliveryItem getReturnObj() {
		return returnObj;
	}

	public void setCookieContext(MsgCookieContext cookieContext) {
		this.cookieContext = cookieContext;
	}

	public Object getMsg() {
		return msg;
	}

	public WIPKey getWIPKey() {
		return wipKey;
	}

	public void setWIPKey(WIPKey wipKey) {
		this.wipKey = wipKey;
	}

	public int getWIPObjectStatus() {
		return wipObjectStatus;
	}

	public String getWIPObjectMessage() {
		return wipObjectMessage;
	}

	public void setWIPObjectStatus(int wipObjectStatus) {
		this.wipObjectStatus = wipObjectStatus;
	}

	public void setWIPObjectMessage(String wipObjectMessage) {
		this.wipObjectMessage = wipObjectMessage;
	}
}
