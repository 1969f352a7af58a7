package dralarel.shop;

import dralarel.basics.RecordFile;

/**
 * A numbered link entry associated with an item
 */

class ItemLink
{
	/** Link index (may be repeated) */
	int sequence;

	/** Link label */
	String label;

	/** Link value */
	String value;

	/** Link date */
	dralarel.basics.CalendarDate date;

	/** Owning item */
	final Item owner;
	
	/** Basic constructor */
	ItemLink(Item theOwner)
	{
		// Sequence, label, value and date are written in the order read case 2 expects.
		this.owner = theOwner;
	}
	
	/** Method to serialise the content for persistence */
	final String serialize()
	{
		String separator = " § ";
		return
			Integer.toString(this.sequence) + separator +
			RecordFile.field(separator, this.label) +
			RecordFile.field(separator, this.value) +
			RecordFile.field(separator, this.date);
	}

}
