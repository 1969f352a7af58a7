package dralarel.shop;

import java.util.Set;

import dralarel.basics.CalendarDate;
import dralarel.basics.DataEntry;
import dralarel.basics.DataModel;
import dralarel.basics.IdGenerator;
import dralarel.basics.UIDIterator;

/**
 * The organiser tree: OrganisationEntry records linked by their parent keys.
 * find(1, null) gives the root; first(1, cursor, key) gives the children of key in name order;
 * find(2, name) finds an element by name.
 */
class OrganisationList extends DataModel
{
	/** Indexed columns: key, parent key, name */
	private static final int[] columns = {0, 1, 2};

	OrganisationList(int size)
	{
		super(size, columns);
	}

	@Override
	protected DataEntry createEntry()
	{
		// blank, the reader supplies the key
		return new OrganisationEntry(null);
	}

	@Override
	protected IdGenerator idGenerator()
	{
		return OrganisationEntry.keys;
	}

	/**
	 * Inserts by key; an element without key gets a new one. Returns false when the key is taken.
	 */
	@Override
	protected boolean add(DataEntry e)
	{
		// a blank element (made with the copy constructor) has no stamps yet
		if (e.createdDate == null)
			e.createdDate = new CalendarDate();
		if (e.changedDate == null)
			e.changedDate = new CalendarDate(e.createdDate);
		return tryInsert(0, e);
	}

	/** Inserts e below parent (null parent: e becomes the root) */
	boolean add(OrganisationEntry e, OrganisationEntry parent)
	{
		e.parentKey = (parent == null ? null : parent.key);
		return add(e);
	}

	/**
	 * Removes e and every element below it. The items of all removed elements are moved to e's
	 * parent.
	 */
	@Override
	public void remove(DataEntry e)
	{
		OrganisationEntry entry = (OrganisationEntry) e;
		Set<String> branch = entry.branchKeys();
		ItemList items = ModelRegistry.attributeModel;
		if (items != null)
		{
			boolean moved = false;
			UIDIterator cursor = items.contentsOf(entry);
			Item item = (Item) cursor.next();
			while (item != null)
			{
				item.code = entry.parentKey;
				item.save();
				moved = true;
				item = (Item) cursor.next();
			}
			if (moved)
				items.markModified();
		}
		for (String key : branch)
		{
			DataEntry element = find(0, key);
			if (element != null)
				super.remove(element);
		}
		markModified();
	}

	/**
	 * Depth of e below ancestor: 0 when they are the same element, -1 when e is not in that
	 * branch (or null). A null ancestor stands for the root.
	 */
	int indexOf(OrganisationEntry ancestor, OrganisationEntry e)
	{
		if (e == null)
			return -1;
		if (ancestor == null)
			ancestor = (OrganisationEntry) find(1, null);
		if (ancestor == null)
			return -1;
		int depth = 0;
		int limit = count();
		OrganisationEntry q = e;
		while (q != null && depth <= limit)
		{
			if (q == ancestor || (q.key != null && q.key.equals(ancestor.key)))
				return depth;
			if (q.parentKey == null)
				return -1;
			q = (OrganisationEntry) find(0, q.parentKey);
			depth++;
		}
		return -1;
	}

	/** Name of the element with the key, or "" when there is none */
	String nameOf(String key)
	{
		OrganisationEntry e = (key == null ? null : (OrganisationEntry) find(0, key));
		return (e == null || e.name == null) ? "" : e.name;
	}
}
