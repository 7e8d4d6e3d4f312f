/*
 * Names a component by name and type, and compares by both.
 */
package PrineVel.metadata.model;

import java.io.Serializable;
import java.util.Objects;

/** A component named by its name and type ("*t" for every type). */
public class ComponentInfo implements Serializable {

	private final String componentName;
	private final String componentType;

	public ComponentInfo(String componentName, String componentType) {
		this.componentName = componentName;
		this.componentType = componentType;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getComponentType() {
		return componentType;
	}

	/**
	 * Equality and hashing use the same two fields and accept nulls, so ("Order",
	 * "BusinessObject") built twice matches once in a set.
	 */
	public boolean equals(Object o) {
		return o instanceof ComponentInfo && Objects.equals(componentName, ((ComponentInfo) o).componentName)
			&& Objects.equals(componentType, ((ComponentInfo) o).componentType);
	}

	public int hashCode() {
		return Objects.hash(componentName, componentType);
	}
}
