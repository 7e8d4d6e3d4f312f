package Server.metadata.progress;

import PrineVel.metadata.client.ServiceRunReport;

/** The progress of a deploy or compile: its items, report and status. */
public class ProgressInfoRecord {

	public ProgressInfoRecord(int operationType) {
		throw new UnsupportedOperationException("ProgressInfoRecord [deploy]");
	}

	public void setReport(ServiceRunReport report) {
	}

	public ServiceRunReport getReport() {
		return null;
	}

	public void beginNextItem(String name, String description) {
	}

	public void finishCurItem() {
	}

	public void setCurItemInfo(String name, String description) {
	}

	public int getFinishedItemsNum() {
		return 0;
	}

	public int getTotalItem() {
		return 0;
	}

	public void setTotalItem(int total) {
	}

	public void setStatus(int status) {
	}
}
