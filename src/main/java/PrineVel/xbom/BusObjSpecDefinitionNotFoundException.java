package PrineVel.xbom;

/** No business object definition of that name. */
public class BusObjSpecDefinitionNotFoundException extends Exception {

	public BusObjSpecDefinitionNotFoundException(String name) {
		super(name);
	}
}
