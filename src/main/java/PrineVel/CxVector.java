/*
 * A raw Vector subclass that adds only its two constructors.
 */
package PrineVel;

import java.util.Vector;

public class CxVector extends Vector {

	public CxVector() {
		super();
	}

	public CxVector(int size) {
		super(size);
	}
}
