package dralarel.shop;

/**
 * A single entry within a filter list
 */

class FilterEntry 
{
	/** Name */
	String name;

	/** Value */
	int value;

	/** Owning item */
	final Item owner;
	
	/** Basic constructor */
	FilterEntry(Item theOwner)
	{
		this.owner = theOwner;
		this.name = null;
		// A value of 0 means no position has been assigned in setFilterPosition.
		this.value = 0;
	}
}
