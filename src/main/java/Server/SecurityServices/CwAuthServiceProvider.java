/*
 * Authenticates users and decides whether a session may perform an operation on a resource, driven
 * by one on/off flag that is read from the security configuration at construction. login has the
 * admin service verify the password and, when security is on, builds a session context that
 * carries roles and a session id. Each checkAccess variant returns at once when the flag is off,
 * rejects inactive sessions, asks the admin service which roles may act on the component, resource
 * and operation, and grants access if any session role matches one of them or is "administrator".
 * Outcomes go to the admin service log and the context log, and denials raise CwSecurityException.
 */
package Server.SecurityServices;

import PrineVel.CxContext;
import PrineVel.CxMsgFormat;
import PrineVel.CxSecurityConfig;
import PrineVel.Exceptions.CwSecurityException;
import PrineVel.Tracing.Trace;
import PrineVel.Tracing.TraceObject;

import java.util.Calendar;
import java.util.Vector;

/**
 * This service provides authentication and role-based access checks.
 */
public class CwAuthServiceProvider implements CwAuthService {

	public static final String COPYRIGHT = "(C) Copyright Acme Ltd 2004.";
	/**
	 * Message formatter taken from the context when the class loads; every log and exception text
	 * below is built through it.
	 */
	public static CxMsgFormat msg = CxContext.msgs;
	
	private Trace trace;
	private TraceObject traceObject;
	/**
	 * Master switch for the checks, set by initialize from the configuration and later through
	 * setSecurity. While false, every checkAccess returns without checking and IsCallerInRole
	 * answers true.
	 */
	private boolean CwCheckAuth = false;
	/**
	 * Stays null only until initialize, which substitutes "false" when the configuration gives
	 * none.
	 */
	private String  m_DfACLCtrl = null;
	/**
	 * initialize substitutes "root" when the configuration gives none.
	 */
	private String  m_DfRootRole = null;
	
	private static final String SECURITY_TRACE_NAME = "Security Service";
	private final static String ON="on";
	private final static String OFF="off";

	public CwAuthServiceProvider() {
		super();
		initialize();
	}

public CwSessionContext login(
	String userName, 
	String password,
	boolean isAdminSecurity) throws CwSecurityException
{
	// The branch follows the security flag of the auth service registered in the context. A failed
	// password check throws before any session is built. With security off, the session holds only
	// the user name and the time, with no roles or id.
	CwSessionContextProvider srvCtx = null;
	int sessionId = 0;
	String[] roles = null; 

	if( CxContext.getAuthService().getSecurity() )
	{
		CwAdminService adminService = CxContext.getAdminService();
		if( !adminService.checkPassword(userName, password, isAdminSecurity) ) 
		{
			throw new CwSecurityException(msg.generateMsg(81071, 6));
		}
		roles = adminService.getRoles(userName);
		sessionId = adminService.generateSessionId(userName);
		srvCtx = new CwSessionContextProvider(
			userName,
			roles,
			Calendar.getInstance(),
			sessionId);
	}
	else
	{
		srvCtx = new CwSessionContextProvider(
			userName,
			Calendar.getInstance());
	}
	return srvCtx;
}
	
/* Governing operations */

public void checkAccess( 
	CwSessionContext sessionContext, 
	int componentType,
	String resource,
	int operation) throws CwSecurityException
{
	boolean granted = false;
	String objectName = resource;
	CwAdminService adminService = null;
	String userName = "";
	String operationName = "";
	
	// Returning first means the session context is not read at all while checks are off.
	if( !CwCheckAuth ) return;
	
	// An inactive session is refused before the ACL is consulted. Its messages carry an empty
	// first insert and the session id, because the user name is not read on this path.
	if( !sessionContext.isActive() )
	{	
		Vector inserts = new Vector();
		inserts.add("");
		inserts.add(String.valueOf(sessionContext.getSessionId()));
		
		adminService = CxContext.getAdminService();
		adminService.logMsg(userName, msg.generateMsg(81150, 6, inserts));
		CxContext.log.logMsg(msg.generateMsg(81072, 6, inserts));
		throw new CwSecurityException(msg.generateMsg(81072, 6, inserts) );
	}

	adminService = CxContext.getAdminService();
	userName = sessionContext.getUserName();
	String[]	acl = 
		adminService.getRolesWithAccess( 
			componentType, objectName, operation );
	// An empty ACL means the resource is open, so no grant message is logged.
	if( acl.length == 0 )
	{
		// no ACL entries: access is not restricted
		return;
	}
	String roles[]   = null;
	String cur_role  = null;
	String link_role = null;
	roles = sessionContext.getRoles();

	// The outer loop runs over allowed roles and the inner loop over session roles, and both are
	// trimmed before comparing. For example, acl {"ops", " dev"} and roles {"dev "}: i=0 finds no
	// match, and i=1 compares "dev" with "dev" and grants. A session role "administrator" grants
	// on the first comparison whatever the ACL holds.
	role_check:
	for( int i=0; i<acl.length; i++ )
	{	
		link_role = acl[i].trim();
		for( int j=0; j<roles.length; j++ )
		{
			cur_role = roles[j].trim();
			if( "administrator".equals(cur_role) ||
				link_role.equals(cur_role) )
			{
				granted = true;
				break role_check;
			}
		}
	}

	operationName = 
		CwConstants.getOperationName(componentType, operation);
	String componentTypeName = 
		CwConstants.getComponentName(componentType);
	// Insert order is user, operation, object, component type name, and the denial and success
	// messages share it.
	Vector inserts = new Vector();
	inserts.add(userName);
	inserts.add(operationName);
	inserts.add(objectName);
	inserts.add(componentTypeName);

	// A denial is logged to both logs and then thrown; a grant is logged only through the admin
	// service.
	if( !granted )
	{
		adminService.logMsg(userName, msg.generateMsg(81072, 6, inserts));
		CxContext.log.logMsg(msg.generateMsg(81072, 6, inserts));
		throw new CwSecurityException( msg.generateMsg(81072, 6, inserts));
	}

	adminService.logMsg(userName, msg.generateMsg(81106, 2, inserts));
}

/**
 * Same check, except that the caller supplies the type name shown in messages instead of it being
 * looked up, and logMessages can silence both logs. The exception on denial is thrown either way.
 */
public void checkAccess( 
	CwSessionContext sessionContext, 
	int componentType,
	String resource,
	int operation,
	boolean logMessages,
	String typeName) throws CwSecurityException
{
	boolean granted = false;
	String objectName = resource;
	CwAdminService adminService = null;
	String userName = "";
	String operationName = "";
	
	if( !CwCheckAuth ) return;
	
	if( !sessionContext.isActive() )
	{	
		Vector inserts = new Vector();
		inserts.add("");
		inserts.add(String.valueOf(sessionContext.getSessionId()));
		
		adminService = CxContext.getAdminService();
		adminService.logMsg(userName, msg.generateMsg(81150, 6, inserts));
		CxContext.log.logMsg(msg.generateMsg(81072, 6, inserts));
		throw new CwSecurityException(msg.generateMsg(81072, 6, inserts) );
	}

	adminService = CxContext.getAdminService();
	userName = sessionContext.getUserName();
	String[]	acl = 
		adminService.getRolesWithAccess( 
			componentType, objectName, operation );
	if( acl.length == 0 )
	{
		// no ACL entries: access is not restricted
		return;
	}
	String roles[]   = null;
	String cur_role  = null;
	String link_role = null;
	roles = sessionContext.getRoles();

	role_check:
	for( int i=0; i<acl.length; i++ )
	{	
		link_role = acl[i].trim();
		for( int j=0; j<roles.length; j++ )
		{
			cur_role = roles[j].trim();
			if( "administrator".equals(cur_role) ||
				link_role.equals(cur_role) )
			{
				granted = true;
				break role_check;
			}
		}
	}

	operationName = 
		CwConstants.getOperationName(componentType, operation);
	Vector inserts = new Vector();
	inserts.add(userName);
	inserts.add(operationName);
	inserts.add(resource);
	inserts.add(typeName);

	if( !granted )
	{
		if( logMessages )
		{
			adminService.logMsg(userName, msg.generateMsg(81072, 6, inserts));
			CxContext.log.logMsg(msg.generateMsg(81072, 6, inserts));
		}
		throw new CwSecurityException( msg.generateMsg(81072, 6, inserts));
	}

	if( logMessages )
	{
		adminService.logMsg(userName, msg.generateMsg(81106, 2, inserts));
	}
}

/**
 * Same check, with request details (id, name, protocol, host, port, URI and a roles string)
 * appended to the message inserts and different message numbers used.
 */
public void checkAccess( 
	CwSessionContext sessionContext, 
	int componentType,
	String resource,
	int operation,
	String id,
	String name,
	int protocol_type,
	String host,
	String port,
	String request_URI,
	String roles) throws CwSecurityException
{
	boolean granted = false;
	String objectName = resource;
	CwAdminService adminService = null;
	String userName = "";
	String operationName = "";
	
	if( !CwCheckAuth ) return;
	
	if( !sessionContext.isActive() )
	{	
		Vector inserts = new Vector();
		inserts.add("");
		inserts.add(String.valueOf(sessionContext.getSessionId()));
		
		adminService = CxContext.getAdminService();
		adminService.logMsg(userName, msg.generateMsg(81150, 6, inserts));
		CxContext.log.logMsg(msg.generateMsg(81072, 6, inserts));
		throw new CwSecurityException(msg.generateMsg(81072, 6, inserts) );
	}

	adminService = CxContext.getAdminService();
	userName = sessionContext.getUserName();
	String[]	acl = 
		adminService.getRolesWithAccess( 
			componentType, objectName, operation );
	if( acl.length == 0 )
	{
		// no ACL entries: access is not restricted
		return;
	}
	// Named role because the parameter roles, a plain string used only as a message insert,
	// already has that name.
	String role[]   = null;
	String cur_role  = null;
	String link_role = null;
	role = sessionContext.getRoles();

	role_check:
	for( int i=0; i<acl.length; i++ )
	{	
		link_role = acl[i].trim();
		for( int j=0; j<role.length; j++ )
		{
			cur_role = role[j].trim();
			if( "administrator".equals(cur_role) ||
				link_role.equals(cur_role) )
			{
				granted = true;
				break role_check;
			}
		}
	}

	operationName = 
		CwConstants.getOperationName(componentType, operation);
	String componentTypeName = 
		CwConstants.getComponentName(componentType);
	Vector inserts = new Vector();
	inserts.add(userName);
	inserts.add(operationName);
	inserts.add(objectName);
	inserts.add(componentTypeName);
	inserts.add(id);
	inserts.add(name);
	// Converted to text so that every insert is a string.
	inserts.add(Integer.toString(protocol_type));
	inserts.add(host);
	inserts.add(port);
	inserts.add(request_URI);
	inserts.add(roles);

	if( !granted )
	{
		adminService.logMsg(userName, msg.generateMsg(81173, 6, inserts));
		CxContext.log.logMsg(msg.generateMsg(81173, 6, inserts));
		throw new CwSecurityException( msg.generateMsg(81173, 6, inserts));
	}

	adminService.logMsg(userName, msg.generateMsg(81172, 2, inserts));
}

public boolean IsCallerInRole(
	CwSessionContext sessionContext, 
	String role) throws CwSecurityException
{
	boolean ret = false;
	
	// An initialized session is required even while checks are off.
	if( !sessionContext.isInitialized() )
	{
		throw new CwSecurityException(msg.generateMsg(81069, 6));
	}

	if( CwCheckAuth )
	{	
		String[] roles = sessionContext.getRoles();
		// Exact match after trimming, with no administrator shortcut: role " ops" matches session
		// role "ops ", while a session holding only "administrator" does not match "ops".
		String role1 = role.trim();
		trim_check:
		{
			for( int i=0; i<roles.length; i++ )
			{
				String role2 = roles[i].trim();
				if( role1.equals(role2) )
				{
					ret = true;
					break trim_check;
				}
			} 
		}
	}
	else
	{
		ret = true;
	}
	return ret;
}

/**
 * Synchronized writer; getSecurity reads the field without locking.
 */
public synchronized void setSecurity( boolean bValue ) 
	throws CwSecurityException
{
	CwCheckAuth = bValue;
}

public boolean getSecurity()
{
	return CwCheckAuth;
}

/**
 * Sets the flag from the configuration text. "true" turns it on and "false" turns it off. Any
 * other value turns it on and throws, and the catch logs that error, so the constructor does not
 * fail. For example, "yes" leaves checks on and logs the error, but not the confirmation. With no
 * configuration the text stays "false" and checks are off.
 */
private void initialize()
{
	String builtinRBACStr = "false";
	CxSecurityConfig secConf = CxContext.config.getSecurityConfig();
	if( secConf != null )
	{
		builtinRBACStr = secConf.getIsRBACOn();
	}
	if( secConf != null )
	{
		m_DfACLCtrl = secConf.getDfACLCtrl();
		m_DfRootRole = secConf.getDfRootRole();
	}
	if ( m_DfACLCtrl == null ) {
		m_DfACLCtrl = "false";
	}
	
	if( m_DfRootRole == null ) {
		m_DfRootRole = "root";
	}

	try
	{
		if( "true".equals(builtinRBACStr) )
		{
			setSecurity( true );
		}
		else if( "false".equals(builtinRBACStr) )
		{
			setSecurity( false );
		}
		else
		{
			setSecurity( true );
			throw new CwSecurityException(msg.generateMsg(81012, 6));
		}
		
		Vector inserts = new Vector(1);
		inserts.addElement(builtinRBACStr);
		CxContext.log.logMsg(CxContext.msgs.generateMsg(81119, 2, inserts));
	}
	catch( CwSecurityException se )
	{
		CxContext.log.logMsg(se.getMessage());
	}
}

protected void printTrace(String message)
{
		// Writes under the fixed trace name with an empty second argument and the message prefixed
		// by a colon.
		trace.write(SECURITY_TRACE_NAME, "", (":" + message));
}

protected boolean isTraceEnabled(int traceLevel)
{
	// A null traceObject counts as disabled at every level.
	if ((traceObject != null) && (traceObject.isEnabled(traceLevel))) {
		 return true;
	}
	else {
		 return false;
	}
}

protected boolean isTraceEnabled()
{
	// Level 1 is the default level asked about.
	return isTraceEnabled(1);
}

public void setDfACLCtrl(String newDfACLCtrl) {
	// Accepts null, which replaces the default set by initialize.
	m_DfACLCtrl = newDfACLCtrl;
}

public String getDfACLCtrl() {
	return m_DfACLCtrl;
}

public void setDfRootRole(String newDfRootRole) {
	// Accepts null, which replaces the "root" default set by initialize.
	m_DfRootRole = newDfRootRole;
}

public String getDfRootRole() {
	return m_DfRootRole;
}


}
