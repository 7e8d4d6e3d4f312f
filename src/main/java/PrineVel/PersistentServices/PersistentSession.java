/*
 * Wraps one JDBC connection for the persistence layer. Named accessors map to SQL that doService
 * runs through executeImmediate, which closes the previous statement, binds the parameters and
 * keeps either the update count or a result set read one row ahead. Callers then alternate
 * hasMoreElements and nextElement, and reading the last row closes the statement. beginWork turns
 * auto-commit off until commit or rollback, and release undoes open work before the session goes
 * back to its pool or, for a session of its own, closes.
 */
package PrineVel.PersistentServices;

import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxVector;
import PrineVel.Exceptions.DuplicateAccessorException;
import PrineVel.Exceptions.PersistentSessionException;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * One database connection: statements registered under accessor names, statements run at once,
 * the rows of the last query, and explicit transactions (outside one, each statement commits).
 */
public class PersistentSession {

	private PersistentSessionPool pool;
	private Connection conn;
	private String name;
	private final Map<String, String> accessors = new HashMap<>();
	private Statement stmt;
	private ResultSet rows;
	private boolean rowReady;
	private int updateCount;
	private boolean inTransaction;
	/**
	 * Starts true so release does nothing until the pool marks the session taken; release sets it
	 * again so a second call returns early.
	 */
	private boolean released = true;
	/**
	 * Set by the pool for a session not shared through it; release then closes the connection
	 * instead of giving it back.
	 */
	boolean own;

	public PersistentSession() {
	}

	PersistentSession(PersistentSessionPool pool, Connection conn, String name) {
		this.pool = pool;
		this.conn = conn;
		this.name = name;
	}

	/**
	 * Wraps the SQL error in the engine's message, naming what failed, and keeps the stack and the
	 * cause.
	 */
	static PersistentSessionException failure(SQLException e, String what) {
		CxExceptionObject msg = CxContext.msgs.generateMsg(2004, 6, what, e.getMessage());
		msg.setExceptionStackString(e);
		PersistentSessionException pse = new PersistentSessionException(msg);
		pse.initCause(e);
		return pse;
	}

	void taken() {
		released = false;
	}

	public String getName() {
		return name;
	}

	public PersistentSessionPool getSessionPool() {
		return pool;
	}

	public boolean isAccessorRegistered(String accessor) {
		return accessors.containsKey(accessor);
	}

	public void registerAccessor(String accessor, String sql) throws PersistentSessionException {
		if (accessors.containsKey(accessor))
			throw new DuplicateAccessorException(CxContext.msgs.generateMsg(2004, 6, accessor, "accessor already registered"));
		accessors.put(accessor, sql);
	}

	/** Registers the accessor, replacing an earlier registration under that name. */
	void replaceAccessor(String accessor, String sql) {
		accessors.put(accessor, sql);
	}

	public void doService(String accessor) throws PersistentSessionException {
		doService(accessor, new CxVector());
	}

	public void doService(String accessor, CxVector params) throws PersistentSessionException {
		String sql = accessors.get(accessor);
		if (sql == null)
			throw new PersistentSessionException(CxContext.msgs.generateMsg(2004, 6, accessor, "accessor not registered"));
		executeImmediate(sql, params);
	}

	public void executeImmediate(String sql) throws PersistentSessionException {
		executeImmediate(sql, new CxVector());
	}

	/** The int is a hint of how many rows the caller reads at a time; it changes no result. */
	public void executeImmediate(String sql, CxVector params, int concurrencyKey) throws PersistentSessionException {
		executeImmediate(sql, params);
	}

	public void executeImmediate(String sql, CxVector params) throws PersistentSessionException {
		// Unread rows of the previous statement are dropped first, so a session holds at most one
		// open statement.
		flush();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			stmt = ps;
			// Parameter metadata is asked for only when there are parameters; a null or CxSqlNull
			// is bound as NULL of the type the driver reports for that placeholder.
			ParameterMetaData meta = params.isEmpty() ? null : ps.getParameterMetaData();
			for (int i = 0; i < params.size(); i++) {
				Object value = params.get(i);
				if (value == null || value instanceof CxSqlNull)
					ps.setNull(i + 1, meta.getParameterType(i + 1));
				else
					ps.setObject(i + 1, value);
			}
			// True means a query: the first row is fetched now so hasMoreElements can answer
			// without the driver, and the update count reads 0.
			if (ps.execute()) {
				rows = ps.getResultSet();
				rowReady = rows.next();
				updateCount = 0;
			} else {
				updateCount = ps.getUpdateCount();
			}
		} catch (SQLException e) {
			// A failing prepare, bind or execute leaves no half-open statement behind.
			flush();
			throw failure(e, sql);
		}
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public boolean hasMoreElements() {
		return rowReady;
	}

	/** The next row of the last query: int columns as Integer, text as String, NULL as null. */
	public Object nextElement() throws PersistentSessionException {
		if (!rowReady)
			throw new PersistentSessionException(CxContext.msgs.generateMsg(2004, 6, name, "no more rows"));
		try {
			CxVector row = new CxVector();
			// Example: a two-row query sets rowReady after execute; the first call returns row one
			// and advances, the second returns row two, finds no more and closes the statement.
			// CLOB columns come back whole as text.
			for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
				Object value = rows.getObject(i);
				row.add(value instanceof Clob ? ((Clob) value).getSubString(1, (int) ((Clob) value).length()) : value);
			}
			rowReady = rows.next();
			if (!rowReady)
				flush();
			return row;
		} catch (SQLException e) {
			flush();
			throw failure(e, name);
		}
	}

	public Object nextRow() throws PersistentSessionException {
		return nextElement();
	}

	/** Drops the rest of the current rows. */
	public void flush() {
		rowReady = false;
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException e) {
			// the statement is gone either way
		}
		stmt = null;
		rows = null;
	}

	/** The number in the first column of the first row the accessor selects. */
	public long retrieveIdOrCount(String accessor, CxVector params) throws PersistentSessionException {
		doService(accessor, params);
		// No row gives 0, so an empty result and a count of zero look the same.
		long result = hasMoreElements() ? ((Number) ((CxVector) nextElement()).get(0)).longValue() : 0;
		flush();
		return result;
	}

	/** The statement with each ? replaced by its parameter as a literal. */
	public String replaceParms(String sql, CxVector params) {
		StringBuilder out = new StringBuilder();
		int p = 0;
		for (char c : sql.toCharArray()) {
			// A ? beyond the last parameter is copied unchanged; a = ? and b = ? with 5 and it's
			// gives a = 5 and b = 'it''s', with quotes inside text doubled.
			if (c != '?' || p >= params.size()) {
				out.append(c);
				continue;
			}
			Object value = params.get(p++);
			if (value == null || value instanceof CxSqlNull)
				out.append("NULL");
			else if (value instanceof Number)
				out.append(value);
			else
				out.append('\'').append(value.toString().replace("'", "''")).append('\'');
		}
		return out.toString();
	}

	public void beginWork() throws PersistentSessionException {
		try {
			// Auto-commit stays off until endWork, so the statements in between commit or roll
			// back together.
			conn.setAutoCommit(false);
			inTransaction = true;
		} catch (SQLException e) {
			throw failure(e, name);
		}
	}

	public void commit() throws PersistentSessionException {
		endWork(true);
	}

	public void rollback() throws PersistentSessionException {
		endWork(false);
	}

	private void endWork(boolean commit) throws PersistentSessionException {
		// Outside a transaction commit and rollback do nothing, which lets release call rollback
		// every time.
		if (!inTransaction)
			return;
		try {
			if (commit)
				conn.commit();
			else
				conn.rollback();
			// Auto-commit comes back only after a successful commit or rollback; a failure leaves
			// the session in its transaction.
			conn.setAutoCommit(true);
			inTransaction = false;
		} catch (SQLException e) {
			throw failure(e, name);
		}
	}

	public boolean inTransaction() throws PersistentSessionException {
		return inTransaction;
	}

	public boolean existsTable(String schema, String table) throws PersistentSessionException {
		return exists(schema, table, null);
	}

	public boolean existsIndex(String schema, String table, String index) throws PersistentSessionException {
		return exists(schema, table, index);
	}

	private boolean exists(String schema, String table, String index) throws PersistentSessionException {
		// Tables are matched by name, ignoring case, among all tables of the schema; indexes are
		// looked up under the upper-cased table name and matched ignoring case.
		try (ResultSet rs = index == null
				? conn.getMetaData().getTables(null, schema, null, new String[] {"TABLE"})
				: conn.getMetaData().getIndexInfo(null, schema, table.toUpperCase(), false, false)) {
			while (rs.next())
				if (index == null ? table.equalsIgnoreCase(rs.getString("TABLE_NAME"))
						: index.equalsIgnoreCase(rs.getString("INDEX_NAME")))
					return true;
			return false;
		} catch (SQLException e) {
			throw failure(e, table);
		}
	}

	/** Gives the session back to its pool (a session of its own is closed); a second call does nothing. */
	public void release() {
		if (released)
			return;
		released = true;
		// Rows are dropped and open work rolled back before reuse, so the next taker starts
		// outside any transaction; a rollback failure is logged and does not stop the release.
		flush();
		try {
			rollback();
		} catch (PersistentSessionException e) {
			CxContext.log.logMsg(e.getExceptionObject());
		}
		if (!own) {
			pool.giveBack(this);
			return;
		}
		try {
			conn.close();
		} catch (SQLException e) {
			CxContext.log.logMsg(e);
		}
	}
}
