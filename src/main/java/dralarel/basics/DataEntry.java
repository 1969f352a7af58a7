package dralarel.basics;

import dralarel.general.ActionCallback;

/**
 * A stored record: its key, the stamps of its creation and last change, copying, comparison by
 * column (column 0 is the key) and reading and writing in a RecordFile.
 */
public abstract class DataEntry {
	/** Unique key of the record within its list */
	public String key;
	public CalendarDate createdDate;
	public CalendarDate changedDate;
	/** Data derived from the record, dropped when it is loaded */
	protected Object cache;
	/** Set once the record was changed after loading */
	protected boolean edited;

	/** A record without a key yet (a copy, or one about to be read) */
	public DataEntry() {
	}

	/** A new record with a fresh key */
	public DataEntry(IdGenerator generator) {
		key = generator.next();
		createdDate = new CalendarDate();
		changedDate = new CalendarDate(createdDate);
	}

	/** Marks the record changed now */
	public void save() {
		changedDate = new CalendarDate();
		edited = true;
	}

	protected void copyBase(DataEntry e) {
		createdDate = e.createdDate;
		changedDate = e.changedDate;
		edited = e.edited;
	}

	public abstract void copyFrom(DataEntry e);

	/** The number of columns the record can be compared by */
	protected int cardinality() {
		return 1;
	}

	protected Object getField(int column) {
		return null;
	}

	/** Compares two records by a column other than the key */
	protected int compareField(int column, DataEntry other) {
		return 9;
	}

	/** Compares a column other than the key with a value */
	protected int compareValue(int column, Object value) {
		return 9;
	}

	/** Null first, then alphabetical ignoring case, then exact */
	protected static int compareStrings(String a, String b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		int r = a.compareToIgnoreCase(b);
		return r != 0 ? r : a.compareTo(b);
	}

	/** Reserves the key with the key source of the record's type */
	protected void updateKey() {
	}

	/** Writes the record after the header; returns the number of lines */
	public abstract int write(String separator, String header, RecordFile out);

	/** Reads the record's fields (code 0) or one of its child lines (other codes) */
	public abstract void read(RecordFile in, int version, int code, int lineNo) throws ReadException;

	/** Opens the dialog that edits the record; the host is called back with the result */
	public void edit(ActionCallback host, DataModel list) {
	}
}
