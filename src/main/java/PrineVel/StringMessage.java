package PrineVel;

/** A business object in its string form (see BusinessObject.toStringMessage). */
public class StringMessage {

	String text = "";

	public String toString() {
		return text;
	}
}
