package PrineVel.PersistentServices;

import PrineVel.CxContext;
import PrineVel.CxMsgFormat;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.Exceptions.TempPersistentEntityException;

import Server.RepositoryServices.ReposVersion;

/**
 * Base of the entities kept in the database: the names and SQL of their accessors, their sessions,
 * and the schema version of their tables.
 */
public abstract class TemporaryPersistentEntity {

	private static int configuredDbms;

	protected CxMsgFormat msg = CxContext.msgs;
	protected String myTableName;
	protected String subsystemName = "REPOSITORY";
	protected String subsystemDbms = "REPOSITORY_DBMS";

	protected String WRITE, UPDATE, RETRIEVE, DELETE, PREDICATE_RETRIEVE, FIND_QIDS_FAILED_EVENTS_SORTED;
	protected String WRITE_ACCESSOR, UPDATE_ACCESSOR, RETRIEVE_ACCESSOR, DELETE_ACCESSOR,
			RETRIEVE_ACCESSOR_WITH_PREDICATE, FIND_QIDS_FAILED_EVENTS_SORTED_ACCESSOR;

	public abstract void initAccessors();

	/** The DBMS type code of the configuration (5 unless configured). */
	public int getConfiguredDbms() {
		if (configuredDbms == 0)
			configuredDbms = Integer.parseInt(CxContext.config.get("Database", "dbms", "5"));
		return configuredDbms;
	}

	public String getMyTableName() {
		return myTableName;
	}

	/** A pooled session; the engine registers every entity's accessors on every pooled session. */
	public PersistentSession getConnection(int pool) throws TempPersistentEntityException {
		try {
			return EngineGlobals.getPersistentSession(pool);
		} catch (InterchangeExceptions e) {
			throw new TempPersistentEntityException(e.getExceptionObject());
		}
	}

	public Object getSqlNullable(String value) {
		return value == null ? new CxSqlNull(java.sql.Types.VARCHAR) : value;
	}

	public Object getSqlNullable(java.sql.Timestamp value) {
		return value == null ? new CxSqlNull(java.sql.Types.TIMESTAMP) : value;
	}

	public void registerAccessors(PersistentSession s) throws PersistentSessionException {
		registerAccessors(s, false);
	}

	/** Registers each accessor that has SQL; with replace, over an earlier one of that name. */
	public void registerAccessors(PersistentSession s, boolean replace) throws PersistentSessionException {
		String[][] pairs = {{WRITE, WRITE_ACCESSOR}, {UPDATE, UPDATE_ACCESSOR}, {RETRIEVE, RETRIEVE_ACCESSOR},
				{DELETE, DELETE_ACCESSOR}, {PREDICATE_RETRIEVE, RETRIEVE_ACCESSOR_WITH_PREDICATE},
				{FIND_QIDS_FAILED_EVENTS_SORTED, FIND_QIDS_FAILED_EVENTS_SORTED_ACCESSOR}};
		for (String[] pair : pairs) {
			if (pair[0] == null || pair[1] == null)
				continue;
			if (replace)
				s.replaceAccessor(pair[0], pair[1]);
			else if (!s.isAccessorRegistered(pair[0]))
				s.registerAccessor(pair[0], pair[1]);
		}
	}

	/** Records the version of a table, replacing the one recorded before. */
	public void insertVersion(String table, CxVersion version) throws InterchangeExceptions {
		ReposVersion v = new ReposVersion(table, version.toString());
		PersistentSession s = EngineGlobals.getPersistentSession(2);
		try {
			v.update(s);
		} finally {
			s.release();
		}
	}

	/** The recorded version of a table, or null. */
	public CxVersion getVersion(String table) throws InterchangeExceptions {
		String version = ReposVersion.retrieve(table);
		return version == null ? null : new CxVersion(version);
	}

	public void deleteVersion(String table) throws InterchangeExceptions {
		PersistentSession s = EngineGlobals.getPersistentSession(2);
		try {
			CxVector params = new CxVector();
			params.add(table);
			s.executeImmediate("delete from " + ReposVersion.TABLE + " where entityName = ?", params);
		} finally {
			s.release();
		}
	}
}
