package Server.metadata.progress;

/** Lets one deploy or compile run at a time. */
public class MMSManager {

	public static final int COMPILING = 2;
	public static final int DEPLOYING = 3;

	private static final MMSManager manager = new MMSManager();
	private int curOperationType;

	public static MMSManager getManager() {
		return manager;
	}

	/** Takes the deploy right, when no deploy or compile runs. */
	public synchronized boolean checkAllowDeploy() {
		return take(DEPLOYING);
	}

	/** Takes the compile right, when no deploy or compile runs. */
	public synchronized boolean checkAllowCompile() {
		return take(COMPILING);
	}

	private boolean take(int operation) {
		if (curOperationType != 0)
			return false;
		curOperationType = operation;
		return true;
	}

	/** The operation that runs: 2 compiling, 3 deploying, 0 none. */
	public synchronized int getCurOperationType() {
		return curOperationType;
	}

	public synchronized void endDeploy() {
		if (curOperationType == DEPLOYING)
			curOperationType = 0;
	}

	public synchronized void endCompile() {
		if (curOperationType == COMPILING)
			curOperationType = 0;
	}
}
