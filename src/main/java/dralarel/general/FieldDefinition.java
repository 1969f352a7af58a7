package dralarel.general;

import dralarel.basics.CalendarDate;
import dralarel.basics.DataEntry;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;

/**
 * The definition of a user-defined attribute (a custom field): its name. Records keep their
 * values in CustomFields that refer to the definition by key. A new definition has no key; the
 * AttributeList gives it one (prefix "A") when it is inserted.
 */
public class FieldDefinition extends DataEntry {
	/** Name shown for the attribute */
	public String name;

	/** A new definition with the given name, made now, not yet in a list (no key yet) */
	public FieldDefinition(String name) {
		super();
		this.name = name;
		createdDate = new CalendarDate();
		changedDate = new CalendarDate(createdDate);
	}

	/** A blank definition, to be read from a file */
	FieldDefinition() {
		super();
	}

	@Override
	public void copyFrom(DataEntry e) {
		this.name = ((FieldDefinition) e).name;
		copyBase(e);
	}

	@Override
	public String toString() {
		return name;
	}

	/** Columns: 0 key, 1 name */
	@Override
	protected int cardinality() {
		return 2;
	}

	@Override
	protected Object getField(int column) {
		return column == 1 ? name : null;
	}

	@Override
	protected int compareField(int column, DataEntry other) {
		int result = 9;
		if (column == 1) {
			result = compareStrings(name, ((FieldDefinition) other).name);
			// Equal names are ordered by key, so distinct definitions never compare as equal.
			if (result == 0)
				result = compareStrings(key, other.key);
		}
		return result;
	}

	@Override
	protected int compareValue(int column, Object value) {
		return column == 1 ? compareStrings(name, (String) value) : 9;
	}

	@Override
	protected void updateKey() {
		AttributeList.keys.reserve(key);
	}

	/** Writes one line: the header, then the name */
	@Override
	public int write(String separator, String header, RecordFile out) {
		out.writeLine(header + RecordFile.textField(separator, name) + "\n");
		return 1;
	}

	@Override
	public void read(RecordFile in, int version, int code, int lineNo) throws ReadException {
		if (code != 0)
			throw new ReadException(lineNo, 1, "Invalid format: Unrecognised control");
		name = in.readText(false);
	}
}
