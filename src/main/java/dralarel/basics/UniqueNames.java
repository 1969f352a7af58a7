package dralarel.basics;

/**
 * Candidate names for a new record: the name itself, then "name (2)", "name (3)" and so on.
 */
public class UniqueNames {
	private final String base;
	private int count = 0;

	public UniqueNames(DataModel list, String base) {
		this.base = base;
	}

	/** The next candidate, or null when none is left */
	public String nextCandidate() {
		count++;
		if (count > 99)
			return null;
		return count == 1 ? base : base + " (" + count + ")";
	}
}
