package dralarel.basics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * A data file of records, one line each, whose fields are separated by " § ". Reading walks the file
 * line by line (nextRecord) and the current line field by field; writing appends whole lines.
 * Backslashes, line breaks and section signs inside a field are escaped, so every record stays on
 * one line.
 */
public class RecordFile {
	public static final String SEPARATOR = " \u00a7 ";

	private String source;
	private BufferedReader reader;
	private Writer writer;
	private String separator = SEPARATOR;
	private String error;
	private String[] tokens = new String[0];
	private int position;
	private int lineNumber;

	/** A file or classpath resource to read; open() opens it */
	public RecordFile(String pathOrResource, UiController controller) {
		this.source = pathOrResource;
	}

	/** A file to read, opened at once; isOpen and error tell whether that worked */
	public RecordFile(File file) {
		this.source = file.getPath();
		open();
	}

	private RecordFile() {
	}

	public static RecordFile forWriting(File file) throws IOException {
		RecordFile f = new RecordFile();
		f.source = file.getPath();
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		f.writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		return f;
	}

	/** One line of text to read with another separator, already positioned on that line */
	public static RecordFile ofText(String text, String separator) {
		RecordFile f = new RecordFile();
		f.separator = separator;
		f.reader = new BufferedReader(new StringReader(text == null ? "" : text));
		f.nextRecord();
		return f;
	}

	public boolean open() {
		if (source == null) {
			error = "No file given";
			return false;
		}
		try {
			InputStream in = RecordFile.class.getClassLoader().getResourceAsStream(source);
			if (in == null)
				in = new FileInputStream(source);
			reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			error = "Cannot open " + source + ": " + e.getMessage();
			return false;
		}
	}

	public boolean isOpen() {
		return reader != null || writer != null;
	}

	public String error() {
		return error;
	}

	/** The next raw line, or null at the end */
	public String readLine() {
		try {
			String line = reader.readLine();
			if (line != null)
				lineNumber++;
			return line;
		} catch (IOException e) {
			error = e.getMessage();
			return null;
		}
	}

	/** Moves to the next line that is not blank; false at the end of the file */
	public boolean nextRecord() {
		String line;
		do {
			line = readLine();
			if (line == null) {
				tokens = new String[0];
				return false;
			}
		} while (line.trim().isEmpty());
		tokens = line.split(java.util.regex.Pattern.quote(separator), -1);
		if (separator.trim().length() > 0 && !separator.equals(separator.trim()))
			for (int i = 0; i < tokens.length; i++)
				tokens[i] = tokens[i].trim().isEmpty() ? "" : tokens[i];
		position = 0;
		return true;
	}

	public void close() {
		try {
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
		} catch (IOException e) {
			error = e.getMessage();
		}
		reader = null;
		writer = null;
	}

	public int lineNumber() {
		return lineNumber;
	}

	public int column() {
		return position;
	}

	// ------------------------------------------------------------------ reading fields

	/** The next field, null when it is empty and optional; a missing field is an error */
	public String readToken(boolean optional) throws ReadException {
		if (position >= tokens.length || (position == tokens.length - 1 && tokens[position].isEmpty() && !optional))
			throw new ReadException(lineNumber, position + 1, "Field " + (position + 1) + " missing");
		String t = unescape(tokens[position++]);
		return t.isEmpty() && optional ? null : t;
	}

	public String nextToken() throws ReadException {
		return readToken(false);
	}

	/** Multi-line text */
	public String readText(boolean optional) throws ReadException {
		return readToken(optional);
	}

	public int nextInt() throws ReadException {
		return readInt(false);
	}

	/** A whole number; an empty optional field gives 0 */
	public int readInt(boolean optional) throws ReadException {
		String t = readToken(optional);
		if (t == null)
			return 0;
		try {
			return Integer.parseInt(t.trim());
		} catch (NumberFormatException e) {
			throw new ReadException(lineNumber, position, "Number expected, found " + t);
		}
	}

	public CalendarDate nextDate() throws ReadException {
		return readDate(false);
	}

	public CalendarDate readDate(boolean optional) throws ReadException {
		String t = readToken(optional);
		if (t == null)
			return null;
		try {
			return CalendarDate.parse(t.trim());
		} catch (java.text.ParseException e) {
			throw new ReadException(lineNumber, position, "Date expected, found " + t);
		}
	}

	/** A list written by field(separator, list): its size, then the entries */
	public Vector<String> readList(boolean optional) throws ReadException {
		String count = readToken(optional);
		if (count == null)
			return null;
		int n;
		try {
			n = Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			throw new ReadException(lineNumber, position, "List size expected, found " + count);
		}
		Vector<String> list = new Vector<String>(Math.max(n, 1));
		for (int i = 0; i < n; i++)
			list.add(nextToken());
		return list;
	}

	/** Skips the record code and version that open a stand-alone record */
	public void skipHeader() throws ReadException {
		nextToken();
		nextToken();
	}

	// ------------------------------------------------------------------ writing

	/** Appends text as it is; the caller ends the line */
	public void writeLine(String text) {
		try {
			writer.write(text);
		} catch (IOException e) {
			error = e.getMessage();
		}
	}

	public static String field(String separator, String value) {
		return (value == null ? "" : escape(value)) + separator;
	}

	public static String field(String separator, CalendarDate value) {
		return (value == null ? "" : value.serialize()) + separator;
	}

	public static String field(String separator, Vector<String> values) {
		if (values == null)
			return separator;
		StringBuilder b = new StringBuilder().append(values.size()).append(separator);
		for (String v : values)
			b.append(field(separator, v));
		return b.toString();
	}

	/** Text that may span lines */
	public static String textField(String separator, String value) {
		return field(separator, value);
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\r", "").replace("\n", "\\n").replace("\u00a7", "\\p");
	}

	static String unescape(String s) {
		if (s.indexOf('\\') < 0)
			return s;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				b.append(n == 'n' ? '\n' : n == 'p' ? '\u00a7' : n);
			} else
				b.append(c);
		}
		return b.toString();
	}
}
