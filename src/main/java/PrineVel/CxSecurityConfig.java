/*
 * Reads attributes of the Security element through CxConfig.get with a null default, so an absent
 * or empty attribute yields null.
 */
package PrineVel;

/** The Security element of the configuration. */
public class CxSecurityConfig {

	private final CxConfig config;

	CxSecurityConfig(CxConfig config) {
		this.config = config;
	}

	public String getIsRBACOn() {
		return config.get("Security", "IsRBACOn", null);
	}

	public String getDfACLCtrl() {
		return config.get("Security", "DfACLCtrl", null);
	}

	public String getDfRootRole() {
		return config.get("Security", "DfRootRole", null);
	}
}
