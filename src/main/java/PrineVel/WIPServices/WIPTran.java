package PrineVel.WIPServices;

import java.util.Vector;

/** The writes of WIP objects and states that commit together. */
public class WIPTran {

	public Vector workQueue = new Vector();

	public void beginWIPTran() {
		throw new UnsupportedOperationException("WIPTran: WIP transactions [events]");
	}

	public void saveWipState(WIPObject obj) {
		throw new UnsupportedOperationException("WIPTran: WIP transactions [events]");
	}

	public void save(WIPObject obj) {
		throw new UnsupportedOperationException("WIPTran: WIP transactions [events]");
	}

	public void commitWIPTran() {
		throw new UnsupportedOperationException("WIPTran: WIP transactions [events]");
	}
}
