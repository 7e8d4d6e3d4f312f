/*
 * Keeps texts in a table named at construction, each under a numeric id from a counter held once
 * for the class. initAccessors sets the accessor names and SQL that the base class registers on
 * sessions. createBLOB and updateBLOB run them through doService and wrap session failures in
 * PersistentBlobException, while retrieveBLOB and deleteBLOB pass session failures through as they
 * come.
 */
package PrineVel.PersistentServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.PersistentBlobException;
import PrineVel.Exceptions.PersistentSessionException;

/**
 * Long texts kept in one table under numeric ids.
 */
public class PersistentBlob extends TemporaryPersistentEntity {

	/**
	 * Last id handed out, shared by every instance; -1 means it has not yet been seeded from the
	 * table.
	 */
	private static long lastId = -1;

	public PersistentBlob(String table) {
		myTableName = table;
		initAccessors();
	}

	public void initAccessors() {
		WRITE = "BlobWrite";
		UPDATE = "BlobUpdate";
		RETRIEVE = "BlobRetrieve";
		WRITE_ACCESSOR = "insert into " + myTableName + " (blobId, blobData) values (?, ?)";
		UPDATE_ACCESSOR = "update " + myTableName + " set blobData = ? where blobId = ?";
		RETRIEVE_ACCESSOR = "select blobData from " + myTableName + " where blobId = ?";
	}

	/** Stores the text under a new id and returns the id. */
	public long createBLOB(PersistentSession s, String text) throws PersistentBlobException {
		try {
			long id;
			// Seeding and incrementing under the class lock means two threads here never get the
			// same id; with max(blobId) 41 the ids go 42, 43 and on, and an empty table gives a
			// null max, so the first id is 1.
			synchronized (PersistentBlob.class) {
				if (lastId < 0) {
					s.executeImmediate("select max(blobId) from " + myTableName);
					Object max = ((CxVector) s.nextElement()).get(0);
					lastId = max == null ? 0 : ((Number) max).longValue();
				}
				id = ++lastId;
			}
			s.doService(WRITE, params(id, text));
			return id;
		} catch (PersistentSessionException e) {
			throw failure(e);
		}
	}

	public void updateBLOB(PersistentSession s, long id, String text) throws PersistentBlobException {
		try {
			s.doService(UPDATE, params(text, id));
		} catch (PersistentSessionException e) {
			throw failure(e);
		}
	}

	/** The text stored under the id, or null. */
	public String retrieveBLOB(PersistentSession s, long id) throws PersistentSessionException {
		s.doService(RETRIEVE, params(id));
		String text = s.hasMoreElements() ? (String) ((CxVector) s.nextElement()).get(0) : null;
		// Closing the statement leaves the session ready for its next one, with or without a row.
		s.flush();
		return text;
	}

	/** Deletes the texts whose id satisfies the predicate, e.g. " = (select ...)". */
	public void deleteBLOB(PersistentSession s, String idPredicate) throws PersistentSessionException {
		s.executeImmediate("delete from " + myTableName + " where blobId" + idPredicate);
	}

	private static CxVector params(Object... values) {
		CxVector v = new CxVector();
		for (Object value : values)
			v.add(value);
		return v;
	}

	private PersistentBlobException failure(PersistentSessionException e) {
		PersistentBlobException pbe = new PersistentBlobException(e.getExceptionObject());
		pbe.initCause(e);
		return pbe;
	}
}
