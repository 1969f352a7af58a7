package dralarel.basics;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits one line of text into fields at a separator (surrounding blanks are dropped) and reads them
 * one by one. Errors carry the line and the field number.
 */
public class FieldParser {
	private final String[] fields;
	private final int line;
	private int position = 0;

	public FieldParser(String text, int line, String separator, NumberFormat numbers, DateFormat dates) {
		this.line = line;
		String source = text == null ? "" : text.trim();
		if (source.isEmpty()) {
			fields = new String[0];
		} else {
			String[] raw = source.split(java.util.regex.Pattern.quote(separator), -1);
			for (int i = 0; i < raw.length; i++)
				raw[i] = raw[i].trim();
			// a trailing separator leaves no field behind it
			int n = raw.length;
			if (n > 1 && raw[n - 1].isEmpty())
				n--;
			fields = java.util.Arrays.copyOf(raw, n);
		}
	}

	/** True when the line holds no field at all */
	public boolean isEmpty() {
		return fields.length == 0;
	}

	/** The next field; a missing or empty field is an error */
	public String nextToken() throws ReadException {
		String t = nextText(true);
		if (t == null)
			throw new ReadException(line, position, "Field " + position + " missing");
		return t;
	}

	/** The next field, or null when it is empty or missing and optional is set */
	public String nextText(boolean optional) throws ReadException {
		if (position >= fields.length) {
			if (optional)
				return null;
			throw new ReadException(line, position + 1, "Field " + (position + 1) + " missing");
		}
		String t = fields[position++];
		if (t.isEmpty()) {
			if (optional)
				return null;
			throw new ReadException(line, position, "Field " + position + " empty");
		}
		return t;
	}

	public int nextInt() throws ReadException {
		String t = nextToken();
		try {
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			throw new ReadException(line, position, "Number expected, found " + t);
		}
	}

	/** A count followed by that many fields; with optional set an empty count gives no list (null) */
	public String[] nextTokenList(boolean optional) throws ReadException {
		if (optional && position < fields.length && fields[position].isEmpty()) {
			position++;
			return null;
		}
		int n = nextInt();
		if (n < 0)
			throw new ReadException(line, position, "Negative count " + n);
		String[] result = new String[n];
		for (int i = 0; i < n; i++)
			result[i] = nextText(optional);
		return result;
	}

	/** Every field not read yet; empty fields give null */
	public String[] remainingTokens() {
		List<String> rest = new ArrayList<String>();
		while (position < fields.length) {
			String t = fields[position++];
			rest.add(t.isEmpty() ? null : t);
		}
		return rest.toArray(new String[rest.size()]);
	}

	/** The parts, each followed by the delimiter; null parts give empty fields and a null array nothing */
	public static String join(String delimiter, String[] parts) {
		StringBuilder b = new StringBuilder();
		if (parts != null)
			for (String p : parts)
				b.append(p == null ? "" : p).append(delimiter);
		return b.toString();
	}
}
