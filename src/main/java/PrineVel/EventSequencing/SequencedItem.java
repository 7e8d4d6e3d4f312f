package PrineVel.EventSequencing;

/** An element of a collaboration's instance queue, in event sequence order. */
public class SequencedItem {

	private final Object sdElem;

	public SequencedItem(Object sdElem) {
		this.sdElem = sdElem;
	}

	public Object getSDElem() {
		return sdElem;
	}
}
