package dralarel.basics;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over a list. A list's first(...) fills it with the entries in the order asked for and
 * next() walks them; lists also hand out ready-filled cursors (itemsIn, contentsOf). The entries are
 * taken at the start, so records may be changed or removed while walking.
 */
public class UIDIterator {
	private List<? extends Object> entries = new ArrayList<Object>();
	private int position = 0;

	public UIDIterator() {
	}

	void reset(List<? extends Object> snapshot) {
		entries = snapshot;
		position = 0;
	}

	/** Back to the first entry (a list's first(...) has already handed it out) */
	void rewind() {
		position = 0;
	}

	/** The next entry, or null at the end */
	public Object next() {
		return position < entries.size() ? entries.get(position++) : null;
	}
}
