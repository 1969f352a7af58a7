package dralarel.general;

import dralarel.basics.DataEntry;
import dralarel.basics.DataModel;
import dralarel.basics.IdGenerator;

/**
 * The list of attribute definitions (FieldDefinitions). Column 0 is the key (prefix "A"),
 * column 1 the name; names are unique within the list.
 */
public class AttributeList extends DataModel {
	/** Key source shared by all definitions */
	static final IdGenerator keys = new IdGenerator("A");

	/** Columns the list is compared by */
	private static final int[] COLUMNS = {0, 1};

	/** Title of the list, English and German */
	private final String[] title;

	/**
	 * @param size	initial capacity
	 * @param title	title of the list, {English, German}
	 */
	public AttributeList(int size, String[] title) {
		super(size, COLUMNS);
		this.title = title;
	}

	@Override
	protected DataEntry createEntry() {
		return new FieldDefinition();
	}

	@Override
	protected IdGenerator idGenerator() {
		return keys;
	}

	/** Names must be unique */
	@Override
	protected int keyColumn() {
		return 1;
	}

	@Override
	public String toString() {
		return title == null ? "Attributes" : Localizer.pick(title);
	}
}
