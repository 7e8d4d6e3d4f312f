package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.PersistentServices.PersistentSession;

/**
 * A row of the repository's version table: the schema version of one entity's table.
 */
public class ReposVersion {

	public static final String TABLE = "CxReposVersions";
	public static final String CREATE = "create table " + TABLE + " (entityName varchar(255) not null primary key, version varchar(40))";

	private final String entityName;
	private String version;

	public ReposVersion(String entityName, String version) {
		this.entityName = entityName;
		this.version = version;
	}

	public void setEntityVersion(CxVersion version) {
		this.version = version.toString();
	}

	/** Writes this version, inserting the row when the entity has none. */
	public void update(PersistentSession s) throws InterchangeExceptions {
		CxVector params = new CxVector();
		params.add(version);
		params.add(entityName);
		s.executeImmediate("update " + TABLE + " set version = ? where entityName = ?", params);
		if (s.getUpdateCount() == 0)
			s.executeImmediate("insert into " + TABLE + " (version, entityName) values (?, ?)", params);
	}

	/** The version recorded for the entity, or null. */
	public static String retrieve(String entityName) throws InterchangeExceptions {
		PersistentSession s = EngineGlobals.getPersistentSession(2);
		try {
			CxVector params = new CxVector();
			params.add(entityName);
			s.executeImmediate("select version from " + TABLE + " where entityName = ?", params);
			String version = s.hasMoreElements() ? (String) ((CxVector) s.nextElement()).get(0) : null;
			s.flush();
			return version;
		} finally {
			s.release();
		}
	}
}
