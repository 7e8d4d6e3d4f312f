package PrineVel.WIPServices;

/** An object kept in the WIP store while its event is in progress. */
public interface WIPObject {

	WIPKey getWIPKey();

	void setWIPKey(WIPKey key);

	void setWIPObjectStatus(int status);

	void setWIPObjectMessage(String message);
}
