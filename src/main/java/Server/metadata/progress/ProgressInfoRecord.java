/*
 * Tracks one deploy or compile run so other threads can poll it. The worker sets the total, then
 * wraps each item in beginNextItem and finishCurItem, while readers fetch counts, status and
 * report. Every method synchronizes on the record, so readers see consistent values.
 */
package Server.metadata.progress;

import PrineVel.metadata.client.ServiceRunReport;

/**
 * The progress of a deploy or compile: the item that runs, how many of the planned items are
 * finished, the report and the status (1 running, 2 ended).
 */
public class ProgressInfoRecord {

	private final int operationType;
	private ServiceRunReport report;
	private String curItemName;
	private String curItemDescription;
	private int finishedItems;
	private int totalItems;
	/**
	 * A new record starts with status 1, running.
	 */
	private int status = 1;

	public ProgressInfoRecord(int operationType) {
		this.operationType = operationType;
	}

	public synchronized void setReport(ServiceRunReport report) {
		this.report = report;
	}

	public synchronized ServiceRunReport getReport() {
		return report;
	}

	public synchronized void beginNextItem(String name, String description) {
		// Changes only the current item's name and description; the count moves in finishCurItem.
		setCurItemInfo(name, description);
	}

	public synchronized void finishCurItem() {
		finishedItems++;
		// Reaching the planned total ends the record automatically, so with a total of 0 the first
		// finished item already ends it.
		if (finishedItems >= totalItems)
			status = 2;
	}

	public synchronized void setCurItemInfo(String name, String description) {
		curItemName = name;
		curItemDescription = description;
	}

	public synchronized int getFinishedItemsNum() {
		return finishedItems;
	}

	public synchronized int getTotalItem() {
		return totalItems;
	}

	public synchronized void setTotalItem(int total) {
		totalItems = total;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public synchronized int getStatus() {
		return status;
	}
}
