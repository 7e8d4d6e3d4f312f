package Server.metadata.progress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The progress records of running services, by service id. */
public class ProgressInfoCacheTable {

	private static final ProgressInfoCacheTable table = new ProgressInfoCacheTable();
	private final Map<String, ProgressInfoRecord> entries = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger();

	public static ProgressInfoCacheTable getCacheTable() {
		return table;
	}

	/** Keeps the record and returns its service id. */
	public String registerEntry(ProgressInfoRecord record) {
		String id = "service-" + ids.incrementAndGet();
		entries.put(id, record);
		return id;
	}

	public ProgressInfoRecord getEntry(String serviceID) {
		return entries.get(serviceID);
	}
}
