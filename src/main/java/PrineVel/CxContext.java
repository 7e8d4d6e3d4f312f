/*
 * Holds server-wide objects in public static fields: configuration, message builder, log, trace,
 * and the auth, admin and WIP-key services. The getters return these fields as they stand, so each
 * is null until it has been assigned.
 */
package PrineVel;

import PrineVel.Tracing.Trace;
import PrineVel.WIPServices.WIPHelper;

import Server.SecurityServices.CwAdminService;
import Server.SecurityServices.CwAuthService;

/**
 * The server's global context, set by the engine's boot.
 */
public class CxContext {

	public static CxConfig config;
	public static CxMsgFormat msgs;
	public static CxLogging log;
	public static Trace trace;

	public static CwAuthService authService;
	public static CwAdminService adminService;
	public static WIPHelper wipKeyCoordinator;

	public static CwAuthService getAuthService() {
		return authService;
	}

	public static CwAdminService getAdminService() {
		return adminService;
	}

	public static WIPHelper getWIPKeyCoordinator() {
		return wipKeyCoordinator;
	}
}
