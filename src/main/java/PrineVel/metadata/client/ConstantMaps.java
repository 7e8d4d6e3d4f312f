/*
 * Holds the names of the component types for a ConstantDispenser, in a fixed order.
 */
package PrineVel.metadata.client;

import PrineVel.ConstantDispenser;

/** The maps of names to codes. */
public class ConstantMaps {

	/**
	 * Each null fills a position in the argument list, so every name after it keeps its own place.
	 */
	public static ConstantDispenser cwTypeDispenser = new ConstantDispenser("BusinessObject", "Connector",
		"NativeMap", null, null, "Relationship", "Collaboration", "DBConnection", "CollaborationTemplate", "Benchmark",
		"Schedule", "SystemRelationshipDefault", null, "ServerConfig", null, null, null, null, null, null, null, null,
		null, null, "SecurityConfig", "RoleMembershipConfig");
}
