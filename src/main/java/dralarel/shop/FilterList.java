package dralarel.shop;

import java.util.ListIterator;
import java.util.Vector;

/**
 * A list of filter entries
 */

class FilterList extends Vector<FilterEntry>
{
	/** Owning item */
	final Item owner;
	
	/** Basic constructor */
	FilterList(Item theOwner)
	{
		super(5);
		this.owner = theOwner;
	}
	
	/** Finds the required specific entry within, or returns null if none */
	FilterEntry find(String forKey)
	{
		FilterEntry result = null;
		boolean found = false;
		ListIterator iter = this.listIterator();
		while (iter.hasNext())
		{
			FilterEntry entry = (FilterEntry) iter.next();
			// Entry names must be non-null, or the search throws NullPointerException.
			if (entry.name.equals(forKey))
  			{
    				result = entry;
   				found = true;
   				break;
  			}
		}
		return found ? result : null;
	}
	
	/** Method to find the required entry or create a new one */
	FilterEntry findOrCreate(String forKey)
	{
		FilterEntry newEntry = find(forKey);
		if (newEntry == null)
		{
			// The owner is marked changed only when a new entry is created.
			newEntry = new FilterEntry(this.owner);
			newEntry.name = forKey;
			this.add(newEntry);
			this.owner.save();
		}
		return newEntry;
	}
	
	/** Finds and removes the required entry within; returns true if found */
	boolean removeKey(String forKey)
	{
		boolean result = false;
		FilterEntry theEntry = find(forKey);
		if (theEntry != null)
  		{
  			// Only the first match is removed. Duplicates do not arise, because findOrCreate never
  			// adds a name that is already present.
  			this.remove(theEntry);
  			result = true;
  			this.owner.save();
  		}
		return result;
	}

	/** Removes the entry if present, otherwise adds it */
	void toggle(String forKey)
	{
		if (!removeKey(forKey))
		{
			findOrCreate(forKey);
		}
	}

	/** Finds the required entry; returns true if found */
	boolean contains(String forKey)
	{
		// A String argument selects this overload, which matches entries by name rather than by
		// equals.
		return find(forKey) != null;
	}

}
