package PrineVel.Messaging;

/** The cookie that ties a reply to the request it answers. */
public class MsgCookieContext {

	private final String cookie;

	public MsgCookieContext(String cookie) {
		this.cookie = cookie;
	}
}
