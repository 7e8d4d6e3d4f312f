package Server.metadata.progress;

/** The progress records of running services, by service id. */
public class ProgressInfoCacheTable {

	private static final ProgressInfoCacheTable table = new ProgressInfoCacheTable();

	public static ProgressInfoCacheTable getCacheTable() {
		return table;
	}

	public String registerEntry(ProgressInfoRecord record) {
		throw new UnsupportedOperationException("ProgressInfoCacheTable.registerEntry [deploy]");
	}
}
