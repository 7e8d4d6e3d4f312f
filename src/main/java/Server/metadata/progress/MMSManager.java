package Server.metadata.progress;

/** Lets one deploy or compile run at a time. */
public class MMSManager {

	private static final MMSManager manager = new MMSManager();

	public static MMSManager getManager() {
		return manager;
	}

	public boolean checkAllowDeploy() {
		throw new UnsupportedOperationException("MMSManager.checkAllowDeploy [deploy]");
	}

	public int getCurOperationType() {
		throw new UnsupportedOperationException("MMSManager.getCurOperationType [deploy]");
	}

	public void endDeploy() {
		throw new UnsupportedOperationException("MMSManager.endDeploy [deploy]");
	}

	public void endCompile() {
		throw new UnsupportedOperationException("MMSManager.endCompile [compile]");
	}
}
