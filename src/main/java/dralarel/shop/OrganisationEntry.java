package dralarel.shop;

import java.util.LinkedHashSet;
import java.util.Set;

import dralarel.basics.Branch;
import dralarel.basics.CalendarDate;
import dralarel.basics.DataEntry;
import dralarel.basics.DataModel;
import dralarel.basics.DialogListener;
import dralarel.basics.IdGenerator;
import dralarel.basics.InputError;
import dralarel.basics.QueryBox;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UIDIterator;
import dralarel.general.ActionCallback;
import dralarel.general.AttributeList;
import dralarel.general.CustomField;
import dralarel.general.CustomFieldList;

/**
 * An element of the organiser tree. Items belong to an element by its key (Item.code); the root
 * is the one element without a parent key.
 * Columns: 0 key, 1 parent key (children sort by name within it), 2 name.
 */
public class OrganisationEntry extends DataEntry implements Branch
{
	/** Attribute definitions shared with the items (set by ModelRegistry.initModels) */
	static AttributeList attributes;

	/** Key source for new elements */
	static IdGenerator keys = new IdGenerator("O");

	/** Name shown in the tree */
	String name;

	/** Key of the element above; null for the root */
	String parentKey;

	/** General notes, may be null */
	String notes;

	/** Custom fields; new items and new child elements start with a copy */
	CustomFieldList fields = new CustomFieldList();

	/** The tree node showing this element (set by ItemTreePanel) */
	Object treeNode;

	/** Validity range (kept in memory only) */
	CalendarDate validFrom, validTo;

	/** Whether the element is shown expanded in the tree */
	private boolean expanded = true;

	/** A new element with a fresh key */
	OrganisationEntry()
	{
		super(keys);
	}

	/** A copy of an element, sharing its key; null gives a blank element without key */
	OrganisationEntry(OrganisationEntry copy)
	{
		super();
		if (copy != null)
		{
			this.key = copy.key;
			copyFrom(copy);
		}
	}

	@Override
	public void copyFrom(DataEntry e)
	{
		OrganisationEntry other = (OrganisationEntry) e;
		name = other.name;
		parentKey = other.parentKey;
		notes = other.notes;
		fields = (other.fields == null ? new CustomFieldList() : other.fields.clone());
		validFrom = other.validFrom;
		validTo = other.validTo;
		expanded = other.expanded;
		copyBase(e);
	}

	@Override
	public String toString()
	{
		return name;
	}

	boolean isExpanded()
	{
		return expanded;
	}

	void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	/**
	 * This element's key and the keys of every element below it in ModelRegistry.itemTree, in
	 * organiser order (as the tree shows them: depth first, children by name).
	 */
	@Override
	public Set<String> branchKeys()
	{
		Set<String> result = new LinkedHashSet<String>();
		result.add(key);
		OrganisationList tree = ModelRegistry.itemTree;
		if (tree != null)
			addBranch(tree, key, result);
		return result;
	}

	/** Adds the keys below parent in organiser order */
	private static void addBranch(OrganisationList tree, String parent, Set<String> result)
	{
		UIDIterator cursor = new UIDIterator();
		OrganisationEntry child = (OrganisationEntry) tree.first(1, cursor, parent);
		while (child != null)
		{
			// the set guards against a (corrupt) cycle
			if (child.key != null && result.add(child.key))
				addBranch(tree, child.key, result);
			child = (OrganisationEntry) tree.next(cursor);
		}
	}

	@Override
	protected void updateKey()
	{
		keys.reserve(key);
	}

	@Override
	protected int cardinality()
	{
		return 3;
	}

	@Override
	protected Object getField(int column)
	{
		switch (column)
		{
		case 1:
			return parentKey;
		case 2:
			return name;
		default:
			return null;
		}
	}

	@Override
	protected int compareField(int column, DataEntry other)
	{
		OrganisationEntry o = (OrganisationEntry) other;
		int result = 9;
		switch (column)
		{
		case 1:
			// children of one parent follow each other in name order
			result = compareStrings(parentKey, o.parentKey);
			if (result == 0)
				result = compareStrings(name, o.name);
			if (result == 0)
				result = compareStrings(key, o.key);
			break;
		case 2:
			result = compareStrings(name, o.name);
			if (result == 0)
				result = compareStrings(key, o.key);
			break;
		}
		return result;
	}

	@Override
	protected int compareValue(int column, Object value)
	{
		int result = 9;
		switch (column)
		{
		case 1:
			result = compareStrings(parentKey, (String) value);
			break;
		case 2:
			result = compareStrings(name, (String) value);
			break;
		}
		return result;
	}

	/**
	 * Writes the element line (name, parent key, notes) and one child line (code 1) per custom
	 * field; returns the number of lines.
	 */
	@Override
	public int write(String separator, String header, RecordFile out)
	{
		int count = 1;
		out.writeLine(header
				+ RecordFile.field(separator, name)
				+ RecordFile.field(separator, parentKey)
				+ RecordFile.textField(separator, notes)
				+ "\n");
		for (CustomField field : fields)
		{
			out.writeLine("." + separator + 1 + separator + field.serialize(separator) + "\n");
			count++;
		}
		return count;
	}

	@Override
	public void read(RecordFile in, int version, int code, int lineNo) throws ReadException
	{
		switch (code)
		{
		case 0:
			name = in.nextToken();
			parentKey = in.readToken(true);
			notes = in.readText(true);
			// the child lines that follow rebuild the fields
			fields = new CustomFieldList();
			if (key != null)
				keys.reserve(key);
			break;
		case 1:
			fields.read(in, attributes);
			break;
		default:
			throw new ReadException(lineNo, 1, "Invalid format: Unrecognised control");
		}
	}

	/**
	 * Opens the dialog for name and notes. OK with an empty name, or a name that another element
	 * already has, shows an error over the dialog, which stays open; otherwise the values are
	 * taken, the element is saved and cb gets 0. Cancel gives cb -1.
	 */
	@Override
	public void edit(ActionCallback cb, DataModel list)
	{
		String[] prompts = {"Name", ShopStrings.text("Notes", "Notizen")};
		QueryBox dialog = new QueryBox(
				prompts,
				ShopStrings.labels(ShopStrings.OK, ShopStrings.CANCEL),
				new int[] {0, 1, 40},
				ShopStrings.text("Organiser element", "Organiser-Element"),
				null,
				new EditListener(this, cb, list),
				cb.getWindow());
		dialog.setText(0, name == null ? "" : name);
		if (notes == null)
			dialog.clearText(1);
		else
			dialog.setText(1, notes);
		dialog.show();
	}

	/** True when an element other than this one is called name */
	private boolean nameUsedElsewhere(String name, DataModel list)
	{
		if (list == null)
			return false;
		UIDIterator cursor = new UIDIterator();
		OrganisationEntry e = (OrganisationEntry) list.first(0, cursor);
		while (e != null)
		{
			if (e != this && name.equals(e.name) && (key == null || !key.equals(e.key)))
				return true;
			e = (OrganisationEntry) list.next(cursor);
		}
		return false;
	}

	/** Checks and applies the result of the edit dialog */
	private static class EditListener implements DialogListener
	{
		private final OrganisationEntry entry;
		private final ActionCallback cb;
		private final DataModel list;

		EditListener(OrganisationEntry entry, ActionCallback cb, DataModel list)
		{
			this.entry = entry;
			this.cb = cb;
			this.list = list;
		}

		@Override
		public void onResult(int result, QueryBox dialog)
		{
			if (result == -1)
			{
				cb.done(-1);
				return;
			}
			String newName = dialog.getText(0);
			String error = null;
			if (newName == null)
				error = ShopStrings.text("A name must be given for the organiser element",
						"Das Organiser-Element muss einen Namen haben");
			else if (entry.nameUsedElsewhere(newName, list))
				error = ShopStrings.text("The name has already been used in the organiser - choose a different name",
						"Dieser Name wird im Organiser schon verwendet - einen anderen Namen w\u00e4hlen");
			if (error != null)
			{
				new InputError(dialog, cb, error);
				return;
			}
			entry.name = newName;
			entry.notes = dialog.getText(1);
			entry.save();
			if (list != null)
				list.markModified();
			cb.done(0);
		}
	}
}
