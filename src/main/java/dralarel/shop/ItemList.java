package dralarel.shop;

import java.util.Collections;
import java.util.Vector;

import dralarel.basics.DataModel;
import dralarel.basics.IdGenerator;

/*****************************************************************************************
 * List of items, indexed for lookup and sorting.
 *****************************************************************************************/

class ItemList extends dralarel.basics.DataModel 
{
	/** Context used for filtered views */
	private OrganisationList context;

	/** Method to construct a list structure */
	ItemList(int size, OrganisationList thisContext)
	{
		super(size, Item.levels);
		this.context = thisContext;
	}
	
	/** Method to return supported cardinality */
	@Override
	protected int indexCount()
	{
		return 4;
	}
	
	/** Method to create a new item */
	protected Item newItem()
	{
		return new Item(null);
	}
	
	/** Method to return the key used to identify objects of this type */
	@Override
	protected IdGenerator idGenerator()
	{
		return Item.keys;
	}
	
	/** Method to return textual description */
	@Override
	public String toString()
	{
		return "Item list";
	}
	
	/** Method to give the item a title that is unique within the list and add it */
	protected boolean applyMatchingTitle(Item newitem)
	{
		boolean criteriaMet = false;
		// Tries each candidate title until the title index (1) accepts the item. It returns false
		// when the generator runs out, leaving the last candidate as the item's title.
		dralarel.basics.UniqueNames titles = new dralarel.basics.UniqueNames(this, newitem.title);
		String newTitle = titles.nextCandidate();
		while (newTitle != null)
		{
			newitem.title = newTitle;
			if (tryInsert(1, newitem))
			{
				newitem.save();
				this.markModified();
				criteriaMet = true;
				break;
			}
			newTitle = titles.nextCandidate();
		}
		return criteriaMet;
	}

	/** Method to count the number of expired items held */
	protected int countListed()
	{
		int result = 0;
		if (!ModelRegistry.currentSelection.expiryDisabled)
		{
			dralarel.basics.CalendarDate today = new dralarel.basics.CalendarDate();
			dralarel.basics.UIDIterator cursor = new dralarel.basics.UIDIterator();
			Item item = (Item) this.first(0, cursor);
			while (item != null)
			{
				// Counts items whose expiry is on or before today. It is always 0 when expiry is
				// disabled.
				if (item.buyDate != null && item.buyDate.compareDay(today) <= 0)
				{
					result++;
				}
				item = (Item) this.next(cursor);
			}
		}
		return result;
	}

	/** Method to return a filtered list (as view) */
	public DataModel newFilteredView(OrganisationEntry filterBy)
	{
		return this.createView(this.context, filterBy, 2);
	}

	/** Method to set the sort position of an item for a particular filter */
	void setFilterPosition(Item atItem, String filterName, int toPosition)
	{
		// Positions start at 1 and 0 means unset. A missing entry is created at 0.
		int fromPosition = atItem.primaryFilters.findOrCreate(filterName).value;
		if (fromPosition != toPosition)
		{
			boolean moveUp, counting;
			// Shift others up if required position is less than current, or the item had no position yet
			counting = fromPosition == 0;
			// moveUp holds when the target is lower than the current position, or when the item
			// had no position.
			moveUp = !(fromPosition <= toPosition && !counting);
			// Walk the list and adjust all positions in between
			dralarel.basics.UIDIterator cursor = new dralarel.basics.UIDIterator();
			Item currentItem = (Item) this.first(0, cursor);
			while (currentItem != null)
  			{
  				int nextPosition = currentItem.getFilterValue(filterName);
				if (moveUp)
				{
					if (counting)
					{
						// Inserting a new item opens a gap. For example, putting it at 2 in 1,2,3
						// turns 2,3 into 3,4.
						if (nextPosition >= toPosition)
						{
							currentItem.adjustFilterValue(filterName, 1);
						}
					}
	   				else if (nextPosition < fromPosition && nextPosition >= toPosition)
					{
	      				currentItem.adjustFilterValue(filterName, 1);
					}
				}
  				else if (nextPosition > fromPosition && nextPosition <= toPosition)
  				{
  					currentItem.adjustFilterValue(filterName, -1);
  				}
				currentItem = (Item) this.next(cursor);
  			}
			// Apply the proposed value directly after all movements have been done
			atItem.setFilterValue(filterName, toPosition);
		}
	}
	
	/** Method to sort by a given filter type */
	void sortBy(Vector<dralarel.basics.DataEntry> basisList, String filterKey)
	{
		Collections.sort(basisList, new ItemComparator(this, filterKey));
	}

	/** Adds the specified object to the set and returns true or returns false if already
		added */
	@Override
	protected boolean add(dralarel.basics.DataEntry anItem)
	{
		// Insertion renames the item to a free title rather than rejecting it. It fails only when
		// no candidate is accepted.
		return this.applyMatchingTitle((Item) anItem);
	}
	
	/** Returns a new instance of an item */
	@Override
	protected dralarel.basics.DataEntry createEntry()
	{
		return this.newItem();
	}
	
}
