package PrineVel.metadata;

/** One problem the compiler reported: its text, line and whether it is an error. */
public class CompileException extends Exception {

	private final int line;
	private final boolean isError;

	public CompileException(String message, int line, boolean isError) {
		super(message);
		this.line = line;
		this.isError = isError;
	}

	public int getLineNumber() {
		return line;
	}

	public boolean isError() {
		return isError;
	}
}
