package dralarel.basics;

import java.util.UUID;

/**
 * Hands out record keys of one type: the prefix followed by a random UUID, so that records made on
 * different devices never share a key (synchronisation matches records by key). Keys read from a
 * file keep their form, running numbers (I1, I2, ...) included.
 */
public class IdGenerator {
	private final String prefix;

	public IdGenerator(String prefix) {
		this.prefix = prefix;
	}

	public synchronized String next() {
		return prefix + UUID.randomUUID();
	}

	/** Called for each key read from a file: a random key cannot collide with it, so nothing is kept */
	public void reserve(String key) {
	}
}
