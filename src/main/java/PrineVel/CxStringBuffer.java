/*
 * Wraps a StringBuffer; each append returns this for chaining, and toString gives the text
 * accumulated so far.
 */
package PrineVel;

/** A StringBuffer (which is final) wrapped. */
public class CxStringBuffer {

	private final StringBuffer buf = new StringBuffer();

	public CxStringBuffer append(Object o) {
		buf.append(o);
		return this;
	}

	public CxStringBuffer append(char c) {
		buf.append(c);
		return this;
	}

	public CxStringBuffer append(long l) {
		buf.append(l);
		return this;
	}

	public String toString() {
		return buf.toString();
	}
}
