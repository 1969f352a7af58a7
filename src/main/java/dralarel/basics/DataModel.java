package dralarel.basics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A keyed list of records. Records are found by key (column 0) or by the value of another column,
 * walked with cursors in the order of a column, added through the subclass's rules (add) and kept
 * in the data file with the other lists of the program (writeAll, readAll).
 */
public abstract class DataModel {
	/** Version written with every record; Item reads its filter positions from version 4 on */
	public static final int VERSION = 4;
	private static final String FILE_TAG = "#SHOPDATA";

	private final Vector<DataEntry> entries;
	private final HashMap<String, DataEntry> byKey = new HashMap<String, DataEntry>();
	protected final int[] columns;

	public DataModel(int size, int[] columns) {
		entries = new Vector<DataEntry>(size);
		this.columns = columns;
	}

	// ------------------------------------------------------------------ hooks

	/** Adds a record by the list's rules; false when it cannot be added */
	protected boolean add(DataEntry e) {
		return tryInsert(keyColumn(), e);
	}

	/** A blank record of the list's type, to be read from a file */
	protected abstract DataEntry createEntry();

	/** The key source of the list's records */
	protected IdGenerator idGenerator() {
		return null;
	}

	/** The column whose values must be unique */
	protected int keyColumn() {
		return 0;
	}

	protected int indexCount() {
		return columns == null ? 1 : columns.length;
	}

	// ------------------------------------------------------------------ changing

	/**
	 * Inserts the record when no other record holds its value in the column (column 0: its key).
	 * A record without a key gets one.
	 */
	public boolean tryInsert(int column, DataEntry e) {
		if (e.key == null && idGenerator() != null)
			e.key = idGenerator().next();
		if (e.key == null || byKey.containsKey(e.key))
			return false;
		if (column != 0 && find(column, e.getField(column)) != null)
			return false;
		put(e);
		markModified();
		return true;
	}

	/** Puts a record in as it is, replacing the one with the same key */
	public void put(DataEntry e) {
		DataEntry old = byKey.put(e.key, e);
		if (old != null)
			entries.remove(old);
		entries.add(e);
		e.updateKey();
	}

	public void remove(DataEntry e) {
		if (e != null && entries.remove(e)) {
			byKey.remove(e.key);
			markModified();
		}
	}

	public void clear() {
		entries.clear();
		byKey.clear();
	}

	public DataEntry newEntry() {
		return createEntry();
	}

	/** The data file is written whole, so a list keeps no changed state of its own */
	public void markModified() {
	}

	/** Indexes are built when they are asked for, so there is nothing to rebuild */
	public void refresh() {
	}

	// ------------------------------------------------------------------ finding

	public int count() {
		return entries.size();
	}

	public Vector<DataEntry> entries() {
		return entries;
	}

	/** The record with the key (column 0), or the first whose column holds the value */
	public DataEntry find(int column, Object value) {
		if (column == 0)
			return value == null ? null : byKey.get(value);
		for (DataEntry e : entries)
			if (e.compareValue(column, value) == 0)
				return e;
		return null;
	}

	private Comparator<DataEntry> order(int column) {
		if (column == 0)
			return (a, b) -> DataEntry.compareStrings(a.key, b.key);
		return (a, b) -> a.compareField(column, b);
	}

	/** Starts the cursor on all records in the order of the column */
	public DataEntry first(int column, UIDIterator cursor) {
		List<DataEntry> all = new ArrayList<DataEntry>(entries);
		Collections.sort(all, order(column));
		cursor.reset(all);
		return next(cursor);
	}

	/** Starts the cursor on the records whose column holds the key, in the order of their names */
	public DataEntry first(int column, UIDIterator cursor, Object key) {
		List<DataEntry> matching = new ArrayList<DataEntry>();
		for (DataEntry e : entries)
			if (column == 0 ? e.key.equals(key) : e.compareValue(column, key) == 0)
				matching.add(e);
		Collections.sort(matching, (a, b) -> DataEntry.compareStrings(String.valueOf(a), String.valueOf(b)));
		cursor.reset(matching);
		return next(cursor);
	}

	public DataEntry next(UIDIterator cursor) {
		return (DataEntry) cursor.next();
	}

	/** A cursor over the records that sit directly in the container (column 2 holds its key) */
	public UIDIterator itemsIn(Object container) {
		UIDIterator c = new UIDIterator();
		first(2, c, ((DataEntry) container).key);
		c.rewind();
		return c;
	}

	/** A cursor over the records in the branch and every level below it, level by level in the branch's order; null gives all records */
	public UIDIterator contentsOf(Object branch) {
		List<DataEntry> matching = new ArrayList<DataEntry>();
		Set<String> keys = branch == null ? null : ((Branch) branch).branchKeys();
		for (DataEntry e : entries)
			if (keys == null || keys.contains(e.getField(2)))
				matching.add(e);
		Collections.sort(matching, (a, b) -> DataEntry.compareStrings(String.valueOf(a), String.valueOf(b)));
		if (keys != null) {
			// grouped by level in the branch's order (the sort is stable: by name within a level)
			List<Object> levels = new ArrayList<Object>(keys);
			matching.sort(Comparator.comparingInt(e -> levels.indexOf(e.getField(2))));
		}
		UIDIterator c = new UIDIterator();
		c.reset(matching);
		return c;
	}

	/** Sorts the rows by the column */
	public void sort(Vector<DataEntry> rows, int column) {
		Collections.sort(rows, order(column));
	}

	/** A separate list holding the records whose column matches the filter record's key */
	public DataModel createView(Object context, Object filter, int column) {
		DataModel owner = this;
		DataModel view = new DataModel(entries.size(), columns) {
			@Override
			protected DataEntry createEntry() {
				return owner.createEntry();
			}
		};
		for (DataEntry e : entries)
			if (filter == null || e.compareValue(column, ((DataEntry) filter).key) == 0)
				view.put(e);
		return view;
	}

	// ------------------------------------------------------------------ the data file

	/** Writes every record of the lists, each list under its slot number */
	public static void writeAll(DataModel[] models, RecordFile out) {
		String sep = RecordFile.SEPARATOR;
		out.writeLine(FILE_TAG + sep + 1 + sep + "\n");
		for (int slot = 0; slot < models.length; slot++)
			for (DataEntry e : models[slot].entries) {
				String header = "R" + sep + slot + sep + VERSION + sep + RecordFile.field(sep, e.key)
						+ stamp(e.createdDate) + sep + stamp(e.changedDate) + sep;
				e.write(sep, header, out);
			}
	}

	private static String stamp(CalendarDate d) {
		return (d == null ? new CalendarDate() : d).stamp();
	}

	/** Reads a data file into the lists, which are emptied first */
	public static void readAll(DataModel[] models, RecordFile in) throws ReadException {
		for (DataModel m : models)
			m.clear();
		DataEntry last = null;
		int lastVersion = VERSION;
		while (in.nextRecord()) {
			String tag = in.nextToken();
			int line = in.lineNumber();
			if (tag.equals(FILE_TAG))
				continue;
			if (tag.equals("R")) {
				int slot = in.nextInt();
				if (slot < 0 || slot >= models.length)
					throw new ReadException(line, 2, "Unknown list " + slot);
				lastVersion = in.nextInt();
				DataEntry e = models[slot].newEntry();
				e.key = in.nextToken();
				e.createdDate = in.nextDate();
				e.changedDate = in.nextDate();
				e.read(in, lastVersion, 0, line);
				models[slot].put(e);
				last = e;
			} else if (tag.equals(".") && last != null) {
				last.read(in, lastVersion, in.nextInt(), line);
			} else
				throw new ReadException(line, 1, "Unknown record type " + tag);
		}
		in.close();
	}
}
