package dralarel.shop;

import java.util.ListIterator;
import java.util.Vector;

import dralarel.basics.QueryBox;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.general.CustomFieldList;

/**
 * Representation of an item within the application model.
 */

public class Item extends dralarel.basics.DataEntry 
{
	/**
	 * One key shared by every Item; guids read or assigned through updateKey are registered
	 * against it.
	 */
	static dralarel.basics.IdGenerator keys = new dralarel.basics.IdGenerator ("I");
	static dralarel.general.AttributeList cachedBundle = null;

	/** Title shown for this item */
	String title = null;

	/** String[] Titles in alternate languages */
	String[] names = null;

	/** String Code used to identify this item internally */
	String code = null;

	/** Notes */
	String notes = null;

	/** String remarks associated */
	String remarks = null;

	/** String requirement by entire menu */
	String requirement = null;

	/** String extra text */
	String extraText = null;

	/** Status flag */
	int trackingMode = 1;

	/** Best before date */
	dralarel.basics.CalendarDate buyDate = null;

	/** Second date */
	dralarel.basics.CalendarDate updated = null;

	/** Optional source text */
	String source = null;

	/** Optional location details */
	String location = null;

	/** List of categories */
	Vector<String> categories = null;

	/** Optional repeater to be associated with this item */
	dralarel.general.Repeater repeater = null;

	/** List of links */
	Vector<ItemLink> links = new Vector<ItemLink> (5);

	/** Attribute values attached to this item */
	CustomFieldList customFields = new CustomFieldList();

	/** Primary filter values */
	FilterList primaryFilters = new FilterList(this);

	/** Second filter values */
	FilterList secondaryFilters = new FilterList(this);

	/** Third filter values */
	FilterList tertiaryFilters = new FilterList(this);

	/** Keys of the items which require this one */
	Vector<String> tags = null;

	/** True for a custom field whose attribute definition no longer exists */
	static final java.util.function.Predicate<dralarel.general.CustomField> deletedAttributeCheck =
		field -> cachedBundle.find(0, field.key) == null;

	/** Flag, set by default */
	boolean enabled = true;

	/** Index levels supported by the item list */
	static final int[] levels =
	{
		0, 1, 5
	};

	/** Constructor */
	Item()
	{
		// Registers with the shared type key and starts with no linked objects.
		super(keys);
		this.customFields = new CustomFieldList();
		primaryFilters = new FilterList(this);
	}

	/** Constructor */
	Item(Item copyThis)
	{
		// Passing null leaves every field at its default. A non-null source also shares its key,
		// so the copy has the same identity as the original.
		super();
		if (copyThis != null)
		{
			this.key = copyThis.key;
			this.copyFrom(copyThis);
		}
	}

	/** Support for duplicate method */
	@Override
	public void copyFrom(dralarel.basics.DataEntry copyThis)
	{
		// Names, categories, links and repeater are shared with the source by reference, so changing
		// them in place affects both items. Tags are not copied.
		this.code = ((Item) copyThis).code;
		this.title = ((Item) copyThis).title;
		this.names = ((Item) copyThis).names;
		this.notes = ((Item) copyThis).notes;
		this.remarks = ((Item) copyThis).remarks;
		this.requirement = ((Item) copyThis).requirement;
		this.extraText = ((Item) copyThis).extraText;
		this.trackingMode = ((Item) copyThis).trackingMode;
		this.buyDate = ((Item) copyThis).buyDate;
		this.location = ((Item) copyThis).location;
		this.categories = ((Item) copyThis).categories;
		this.updated = ((Item) copyThis).updated;
		this.source = ((Item) copyThis).source;
		this.repeater = ((Item) copyThis).repeater;
		this.links = ((Item) copyThis).links;
		// The filter lists are cloned, but Vector.clone is shallow, so the FilterEntry objects are
		// still shared.
		this.primaryFilters = (FilterList) ((Item) copyThis).primaryFilters.clone();
		this.secondaryFilters = (FilterList) ((Item) copyThis).secondaryFilters.clone();
		this.tertiaryFilters = (FilterList) ((Item) copyThis).tertiaryFilters.clone();
  		this.copyBase(copyThis);
	}

	/** Method required to summarise an objects content as a String */
	@Override
	public String toString()
	{
		return title;
	}

	/** Method to return default (static) resource bundle for this class */
	public dralarel.general.AttributeList getBundle()
	{
		return cachedBundle;
	}
	
	/** Method to register the key of this item */
	@Override
	protected void updateKey()
	{
		keys.reserve(key);
	}

	/** Method to get status string */
	String purchaseSummary()
	{
		// Status must be 0 to 3 to index the four texts. Mark-deleted sets 0 and a saved edit sets
		// 1.
		return ShopStrings.labels
		(
			ShopStrings.organisationOnlyHelp,
			ShopStrings.noPurchaseHistory,
			ShopStrings.withPurchaseHistory,
			ShopStrings.recordPricesHistory
		)[trackingMode];
	}

	/** Method to get various filter texts */
	String textFor(int code)
	{
		// Code must be 0 to 2, the same range filterFor accepts.
		return ShopStrings.labels
		(
			ShopStrings.notNeeded,
			ShopStrings.buyNow,
			ShopStrings.buyLater
		)[code];
	}

	/** Private method to return string persisted data */
	private String serialize()
	{
		String separator = " § ";
		String namesSerialized = null;
		if (this.names != null)
  		{
  			// Names are written as a count followed by each name, for example 2, "Apple", "Apfel".
  			// The reader takes a count of 0 to mean that only the title follows.
  			namesSerialized = Integer.toString(this.names.length) + separator;
  			for (int pos = 0; pos < this.names.length; pos++)
  			{
  				namesSerialized += RecordFile.field(separator, this.names[pos]);
  			}
  		}
  		else
  		{
  			// With no names array, a count of 0 and the title are written instead.
  			namesSerialized = "0" + separator + RecordFile.field(separator, this.title);
  		}
		// Field order here must match case 0 of read exactly. Guid, version and dates are not
		// written here.
		return
			RecordFile.field(separator, this.code) + 
			namesSerialized +
			RecordFile.textField(separator, this.notes) +
			RecordFile.textField(separator, this.remarks) +
			this.trackingMode + separator +
			RecordFile.field(separator, this.buyDate) + 
			RecordFile.field(separator, this.updated) + 
			RecordFile.field(separator, this.source) + 
			serializeList(separator, this.primaryFilters) +
			serializeList(separator, this.secondaryFilters) +
			serializeList(separator, this.tertiaryFilters) +
			RecordFile.textField(separator, this.location) +
			RecordFile.field(separator, this.tags) +
			RecordFile.field(separator, this.categories) +
			RecordFile.textField(separator, this.requirement) +
			RecordFile.textField(separator, this.extraText);
	}

	/** Private method to return string persisted data for filter list */
	private String serializeList(String separator, Vector<FilterEntry> theList)
	{
		String theResult = null;
		// A null list becomes a lone separator, which readList reads back as null.
		if (theList == null)
  		{
  			theResult = separator;
  		}
  		else
  		{
  			// Names must never equal the end marker, because the reader stops at the first one it
  			// meets.
  			theResult = "%blist" + separator;
  			ListIterator lIter = theList.listIterator();
  			while (lIter.hasNext())
  			{
  				FilterEntry theEntry = (FilterEntry) lIter.next();
  				theResult += theEntry.name + separator + theEntry.value + separator;
  			}  			
  			theResult += "%elist" + separator;
  		}
  		return theResult;
	}

	/** Persistence method to read the filter list */
	private FilterList readList(int inVersion, RecordFile inFile) throws ReadException
	{
		String line = inFile.readToken(true);
		if (line == null)
  		{
  			return null;
  		}
		else if (!line.equals("%blist"))
		{
			throw new ReadException
			(
				inFile.lineNumber(),
				inFile.column(),
				"Property list start not found"
			);
		}
		FilterList result = new FilterList(this);
		boolean finished = false;
		while (!finished)
  		{
  			line = inFile.nextToken();
  			if (line.equals("%elist"))
  			{
  				finished = true;
  			}
  			else
  			{
  				FilterEntry newEntry = new FilterEntry(this);
  				newEntry.name = line;
  				// Values are only stored from version 4 on. Older records leave every entry at 0.
  				if (inVersion > 3)
				{
  					newEntry.value = inFile.nextInt();
				}
  				result.add(newEntry);
  			}
  		}
		return result;
	}

	/** Method to persist an element */
	@Override
	public int write(String hdr, String clsid, RecordFile outFile)
	{
		int cnt = 0;
		outFile.writeLine(clsid + this.serialize() + "\n");
		cnt++;
		ListIterator iter = customFields.listIterator();
		while (iter.hasNext())
		{
			dralarel.general.CustomField element = (dralarel.general.CustomField) iter.next();
			// Child codes 1, 2 and 3 written here must match the inCode cases in read. Case 0 must
			// come first, because it resets the children.
			outFile.writeLine("." + hdr + 1 + hdr + element.serialize(hdr) + "\n");
			cnt++;
		}
		iter = this.links.listIterator();
		while (iter.hasNext())
		{
			ItemLink theLink = (ItemLink) iter.next();
			outFile.writeLine("." + hdr + 2 + hdr + theLink.serialize() + "\n");
			cnt++;
		}
		if (this.repeater != null)
		{
			outFile.writeLine("." + hdr + 3 + hdr + this.repeater.serialize(hdr) + "\n");
			cnt++;
		}
		// Counts the item line plus one line per child. For example, two links and an repeater give
		// 4.
		return cnt;
	}

	/** Method to read an element */
	@Override
	public void read (RecordFile inFile, int inVersion, int inCode, int lineNo) throws ReadException 
	{
  		boolean setOwnGuid = false;
  		// A negative version marks a stand-alone record. Its control code, real version and key
  		// come from the stream, and its created and changed dates come at the end.
  		if (inVersion < 0) { inCode = inFile.nextInt(); setOwnGuid = true; }
  		switch(inCode)
  		{
  			case 0:
  				// Persisted instance
  				if (setOwnGuid)
				{
  					inVersion = inFile.nextInt();
 					this.key = inFile.nextToken();
					keys.reserve(this.key);
				}
  				this.code = inFile.readToken(true);
  				int nLanguages = inFile.nextInt();
  				if (nLanguages == 0)
  				{
  					this.title = inFile.nextToken();
  				}
  				else
  				{
  					// Read in array
  					int nLanguagesSupported = ShopStrings.languages().length;
  					int currentLanguage = ShopStrings.currentLanguage();
  					// The array is sized to the supported languages, so only the first
  					// nLanguagesSupported names are stored.
  					this.names = new String[nLanguagesSupported];
  					this.names[0] = inFile.nextToken();
  					for (int pos = 1; pos < nLanguages; pos++)
  					{
  						// Every stored name is read, so the fields after them stay in place.
  						String name = inFile.readToken(true);
  						if (pos < nLanguagesSupported)
  						{
  							this.names[pos] = name;
  						}
  					}
  					// Falls back to the first name when the current language has no entry.
  					this.title = (this.names[currentLanguage] == null) ? this.names[0] : this.names[currentLanguage];
  				}
  				this.notes = inFile.readText(true);
  				this.remarks = inFile.readText(true);
  				this.trackingMode = inFile.nextInt();
  				this.buyDate = inFile.readDate(true);
  				this.updated = inFile.readDate(true);
  				this.source = inFile.readToken(true);
  				this.primaryFilters = readList(inVersion, inFile);
  				this.secondaryFilters = readList(inVersion, inFile);
  				this.tertiaryFilters = readList(inVersion, inFile);
  				this.location = inFile.readText(true);
  				this.tags = inFile.readList(true);
  				this.categories = inFile.readList(true);
  				// Requirement and extra text exist only from version 2.
  				if (inVersion > 1)
  				{
  					this.requirement = inFile.readText(true);
  					this.extraText = inFile.readText(true);
  				}
				if (setOwnGuid)
				{
  					this.createdDate = inFile.nextDate();
  					this.changedDate = inFile.nextDate();
					// A freshly loaded item starts with no snapshot and not dirty, so it does not
					// count as changed.
					this.cache = null;
					this.edited = false;
				}
  				// Children are cleared here so that the records with codes 1 to 3 that follow
  				// build them afresh.
  				this.customFields = new CustomFieldList();
  				this.links = new Vector<ItemLink>(5);
  				this.repeater = null;
  				break;

  			case 1:
  				// Linked object
				this.customFields.read (inFile, this.getBundle());
  				break;

  			case 2:
	  			// Link
  				ItemLink theLink = new ItemLink(this);
  				theLink.sequence = inFile.readInt(true);
  				theLink.label = inFile.readToken(true);
  				theLink.value = inFile.readToken(true);
  				theLink.date = inFile.nextDate();
  				this.links.add(theLink);
  				break;

  			case 3:
	  			// Image
  				this.repeater = new dralarel.general.Repeater(inFile);
  				break;

  			default:
				throw new ReadException(lineNo, 1, "Invalid format: Unrecognised control");
  		}
 	}

	/** Method to open a dialog for user to edit details */
	@Override
	public void edit (dralarel.general.ActionCallback currentView, dralarel.basics.DataModel theList)
	{
		String[] fields = ShopStrings.pickList (ShopStrings.columnHeaders);
		String[] labels = ShopStrings.labels(ShopStrings.OK, ShopStrings.CANCEL);
		int[] lengths = new int[]{ 0, 5, 40 };
		QueryBox theView = new QueryBox
		(
			fields,
			labels,
			lengths,
			ShopStrings.pick(ShopStrings.defineItemTitle),
			null,
			new ItemEditCallback(this, currentView, (ItemList) theList),
			currentView.getFrame()
		);
		theView.setText(0, this.title);
		theView.setText(1, this.notes);
		theView.show();
	}

	/** Method to toggle a filter */
	private void toggleEntry(FilterList targetList, String forEntry)
	{
		// Removes the entry if present, otherwise adds it, so two calls in a row restore the
		// original state.
		if (!targetList.removeKey(forEntry))
		{
			targetList.findOrCreate(forEntry);
		}
		this.save();
	}

	/** Method to toggle a filter */
	void toggleFilter(String forEntry)
	{
		toggleEntry(this.primaryFilters, forEntry);
	}

	/** Method to toggle a second filter */
	void toggleSecondFilter(String forEntry)
	{
		toggleEntry(this.secondaryFilters, forEntry);
	}

	/** Method to toggle a third filter */
	void toggleThirdFilter(String forEntry)
	{
		toggleEntry(this.tertiaryFilters, forEntry);
	}
	
	/** Method to create and add a totally fresh item link */
	ItemLink addLink()
	{
		ItemLink newLink = new ItemLink(this);
		this.links.add(newLink);
		return newLink;
	}

	/** Method to add a tag to the list */
	public void addTag(String tagKey)
	{
		// Tags are created lazily and never duplicated.
		if (this.tags == null)
		{
			this.tags = new Vector<String> (5);
			this.tags.add(tagKey);
		}
		else if (!this.tags.contains(tagKey))
		{
			this.tags.add(tagKey);
		}
	}

	/** Method to describe requirements */
	public String describeRequirements(ShopItemList database)
	{
		String result = "";
		if (this.requirement != null)
		{
			result += ShopStrings.text("Required for menus for ", "Benötigt für Menüs für ") + "\n" + this.requirement + "\n";
		}
		if (this.tags != null)
		{
			ListIterator iter = this.tags.listIterator();
			while (iter.hasNext())
			{
				String nextTag = (String) iter.next();
				// Tags with no matching item in the database are skipped silently.
				ShopItem nextRequiredItem = (ShopItem) database.find(0, nextTag);
				if (nextRequiredItem != null)
				{
					result += 	ShopStrings.text("Required for ", "Benötigt für ") + nextRequiredItem.name + "\n";
				}
			}
		}
		if (this.remarks != null)
		{
			result += this.remarks;
		}
		return result;
	}

	/** Method to return true if some requirements are declared */
	public boolean hasRequirements()
	{
		// Must stay in step with the three sources that describeRequirements prints.
		return this.tags != null || this.remarks != null || this.requirement != null;
	}

	/** Method to find out whether specified filter has specified entry */
	boolean hasEntry(int filter, String key)
	{
		FilterEntry entry = this.filterFor(filter).find(key);
		return entry != null;
	}

	/** Method to remove specified entry from the specified filter */
	boolean removeEntry(int filter, String key)
	{
		boolean result = false;
		result = this.filterFor(filter).removeKey(key);
		return result;
	}

	/** Method to add specified entry to the specified filter */
	void addEntry(int filter, String key)
	{
		this.filterFor(filter).findOrCreate(key);
	}
	
	/** Method to associate a filter code with the corresponding filter list */
	private FilterList filterFor(int code)
	{
		FilterList result = null;
		switch (code)
		{
			case 0:
				result = this.primaryFilters;
				break;

			case 1:
				result = this.secondaryFilters;
				break;

			case 2:
				result = this.tertiaryFilters;
				break;

			// Any other code logs an error and returns null, so hasEntry, removeEntry and addEntry
			// then throw NullPointerException.
			default:
				ShopLog.error("Invalid filter vector access");
		}
		return result;
	}
	
	/** Method to get the value of a particular filter, or -1 if it is not set */
	int getFilterValue(String filterName)
	{
		FilterEntry theEntry = this.primaryFilters.find(filterName);
		// Only primary filters are checked. -1 means absent, while 0 means present but with no
		// position yet.
		return (theEntry == null) ? -1 : theEntry.value;
	}

	/** Method to set a value for a particular filter */
	void setFilterValue(String filter, int value)
	{
		this.primaryFilters.findOrCreate(filter).value = value;
		this.save();
	}
	
	/** Method to add a value to a particular filter, but only if already there */
	boolean adjustFilterValue(String filter, int delta)
	{
		boolean result = false;
		FilterEntry theEntry = this.primaryFilters.find(filter);
		// Never creates an entry. It returns false when the item lacks the filter.
		if (theEntry != null)
  		{
  			theEntry.value += delta;
  			this.save();
			result = true;
  		}
		return result;
	}

	/** Methods for sorting implementation */
  
	/** Methods to return the cardinality of the relation for a given index */
	@Override
	protected int cardinality()
	{
		return 3;
	}

	/** Method to extract a specific field */
	@Override
	protected Object getField(int fieldType)
	{
		Object result = null;
		switch (fieldType)
		{
			case 1:
				result = this.title;
				break;

			case 2:
				result = this.code;
				break;
		}
		return result;
	}

	/** Method to compare two objects */
	@Override
	protected int compareField(int fieldType, dralarel.basics.DataEntry theOtherItem)
	{
		int result = 9;
		switch (fieldType)
		{
			case 1:
				result = compareStrings(this.title, ((Item) theOtherItem).title);
				if (result == 0)
				{
					// Equal titles are ordered by key, so distinct items never compare as equal.
					result = compareStrings(this.key, ((Item) theOtherItem).key);
				}
				break;
	
			case 2:
				result = compareStrings(this.code, ((Item) theOtherItem).code);
				if (result == 0)
				{
					// Equal codes are ordered by title.
					result = compareStrings(this.title, ((Item) theOtherItem).title);
				}
				break;
		}
		return result;
	}
	
	/** Method to compare any object against a given value */
	@Override
	protected int compareValue(int fieldType, Object theValue)
	{
		// Field types other than 1 and 2 yield 9.
		int result = 9;
		switch (fieldType)
		{
			case 1:
				result = compareStrings(this.title, (String) theValue);
				break;
	
			case 2:
				result = compareStrings(this.code, (String) theValue);
				break;
		}
		return result;
	}
	
}
