package dralarel.basics;

import java.util.ArrayList;
import java.util.List;

/**
 * A named log. Every line is kept (an import's lines can be read back) and printed to the error stream.
 * Debug output is on when the system property "shoplist.debug" is set.
 */
public class Log {
	private final String name;
	private final List<String> lines = new ArrayList<String>();

	public Log(String name) {
		this.name = name;
	}

	public void log(String text) {
		lines.add(text);
		System.err.println(name + ": " + text);
	}

	public void warn(String text) {
		log("Warning: " + text);
	}

	public void error(String text) {
		log("Error: " + text);
	}

	public boolean isDebug() {
		return Boolean.getBoolean("shoplist.debug");
	}

	public List<String> lines() {
		return lines;
	}
}
