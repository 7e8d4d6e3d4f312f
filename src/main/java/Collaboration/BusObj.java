/*
 * Wraps an engine business object so that collaborations can read its name and verb and still
 * reach the wrapped object.
 */
package Collaboration;

import PrineVel.BusinessObject;

/** A business object as collaborations see it. */
public class BusObj {

	private final BusinessObject content;

	public BusObj(BusinessObject content) {
		this.content = content;
	}

	public String getName() {
		return content.getName();
	}

	public String getVerb() {
		return content.getVerb();
	}

	public BusinessObject _getContent() {
		return content;
	}
}
