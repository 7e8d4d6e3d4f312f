package PrineVel.SystemManagement;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.PersistentServices.PersistentSession;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A task that persists the statistics of one domain member: it puts rows on the statistics queue,
 * which is written to the rows' tables after each run.
 */
public abstract class PersistTask implements Runnable {

	public static final String CREATE_SERVER_TABLE = "create table CxPersistentMonitorServer (statTime timestamp,"
		+ " serverName varchar(255), serverVersion varchar(40), numFailedAccessEvents int, numAccessEvents int,"
		+ " numFailedEvents int, numEvents int)";

	private static final ConcurrentLinkedQueue<Object[]> queue = new ConcurrentLinkedQueue<>();

	DomainMember domainMember = new DomainMember();

	void enqueueStatistics(String table, CxVector row) {
		queue.add(new Object[] {table, row});
	}

	/** Runs the server's statistics task every interval seconds (none for 0). */
	public static Timer start(long intervalSeconds) {
		if (intervalSeconds <= 0)
			return null;
		PersistTask task = new ServerPersistTask();
		Timer timer = new Timer("Statistics", true);
		timer.schedule(new TimerTask() {
			public void run() {
				task.run();
				writeQueue();
			}
		}, intervalSeconds * 1000, intervalSeconds * 1000);
		return timer;
	}

	/** Writes the queued rows, each into its table. */
	static void writeQueue() {
		for (Object[] entry; (entry = queue.poll()) != null;) {
			CxVector row = (CxVector) entry[1];
			StringBuilder sql = new StringBuilder("insert into ").append(entry[0]).append(" values (");
			for (int i = 0; i < row.size(); i++)
				sql.append(i == 0 ? "?" : ", ?");
			PersistentSession s = null;
			try {
				s = EngineGlobals.getPersistentSession(0);
				s.executeImmediate(sql.append(")").toString(), row);
			} catch (InterchangeExceptions e) {
				CxContext.log.logMsg(e.getExceptionObject());
			} finally {
				if (s != null)
					s.release();
			}
		}
	}
}
