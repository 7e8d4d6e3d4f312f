package PrineVel.xbom.model;

/** The business object definitions of the repository. */
public class BusObjSchema {
}
