/*
 * Stand-in for the DBMS of type 5, which cannot be had here: a JDBC driver for URLs
 * jdbc:type5:<database> that opens the embedded Derby database jdbc:derby:<database> and hands
 * every statement on unchanged, except that it drops the " cluster allow reverse scans" of index
 * definitions, which Derby does not parse.
 */
package dbstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class Type5Driver implements Driver {

	private static final String PREFIX = "jdbc:type5:";

	static {
		try {
			DriverManager.registerDriver(new Type5Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String translate(String sql) {
		return sql.replaceAll("(?i)\\s+cluster\\s+allow\\s+reverse\\s+scans", "");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Connection derby = DriverManager.getConnection("jdbc:derby:" + url.substring(PREFIX.length()), info);
		return (Connection) wrap(derby, Connection.class);
	}

	/** A proxy that translates the SQL text given to the connection's or statement's methods. */
	private static Object wrap(Object target, Class<?> type) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("get")
					&& !method.getName().startsWith("set") && !method.getName().equals("unwrap"))
				args[0] = translate((String) args[0]);
			try {
				Object result = method.invoke(target, args);
				return method.getReturnType() == Statement.class ? wrap(result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return Proxy.newProxyInstance(Type5Driver.class.getClassLoader(), new Class<?>[] {type}, handler);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
