package dralarel.basics;

/**
 * Hands out record keys of one type: the prefix followed by a running number. Keys read from a file are
 * reserved so that they are not handed out again.
 */
public class IdGenerator {
	private final String prefix;
	private long last = 0;

	public IdGenerator(String prefix) {
		this.prefix = prefix;
	}

	public synchronized String next() {
		last++;
		return prefix + last;
	}

	/** Keeps the running number above a key of this type */
	public synchronized void reserve(String key) {
		if (key == null || !key.startsWith(prefix))
			return;
		try {
			long n = Long.parseLong(key.substring(prefix.length()));
			if (n > last)
				last = n;
		} catch (NumberFormatException e) {
			// a key of another form cannot collide with the generated ones
		}
	}
}
