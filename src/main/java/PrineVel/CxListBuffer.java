package PrineVel;

/** The text of a message read from a queue. */
public class CxListBuffer {

	private final String text;

	public CxListBuffer(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
