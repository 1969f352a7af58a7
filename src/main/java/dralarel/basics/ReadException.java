package dralarel.basics;

/**
 * A parse error in a data file, an import file or pasted text, with its line and column.
 */
public class ReadException extends Exception {
	private final int line;
	private final int column;

	public ReadException(int line, int column, String message) {
		super(message);
		this.line = line;
		this.column = column;
	}

	/** The message with its position, as shown to the user */
	public String message() {
		return line > 0 ? getMessage() + " (line " + line + ", column " + column + ")" : getMessage();
	}

	public int line() {
		return line;
	}
}
