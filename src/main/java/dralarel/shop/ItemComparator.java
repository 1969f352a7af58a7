package dralarel.shop;

import java.util.Comparator;

/*******************************************************************************************
 * Java comparator to enable comparison of items by a given filter
 ******************************************************************************************/

class ItemComparator implements Comparator
{
	/** Private storage for the key to be used */
	private String key;

	/** Owning list */
	final ItemList owner;
	
 	/** Default constructor */
	ItemComparator(ItemList theOwner, String forKey)
	{
		this.owner = theOwner;
		this.key = forKey;
	}

	/** Comparison method by filter */
	public int compareByFilter(dralarel.basics.DataEntry argument1, dralarel.basics.DataEntry argument2)
	{
		FilterEntry first = ((Item) argument1).primaryFilters.find(this.key);
		FilterEntry second = ((Item) argument2).primaryFilters.find(this.key);
		int outcome = 9;
		// Items lacking the filter sort before items that have it, and two such items compare
		// equal.
		if (first == null || second == null)
		{
			if (first == null && second == null)
			{
				outcome = 0;
			}
			else
			{
				outcome = first == null ? -1 : 1;
			}
		}
		else
		{
			outcome = 2;
		}
		if (outcome == 2)
		{
			int delta = first.value - second.value;
			// The difference is reduced to -1, 0 or 1.
			outcome = delta == 0 ? 0 : (delta > 0 ? 1 : -1);
		}
		return outcome;
	}
	
	/** Java  equals method */
	@Override
  	public boolean equals(Object o)
  	{
   	// Always returns false, so no instance equals any object, not even itself.
   	return false;
  	}
  
  	/** Standard Java comparator method */
	@Override
  	public int compare(Object c1, Object c2)
  	{
  		// Both arguments must be Items, or the casts throw ClassCastException.
  		return compareByFilter((dralarel.basics.DataEntry) c1, (dralarel.basics.DataEntry) c2);
  	}
  
}
