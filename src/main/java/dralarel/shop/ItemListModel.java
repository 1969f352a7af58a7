package dralarel.shop;

import java.util.Vector;

import javax.swing.AbstractListModel;

import dralarel.basics.EntryListModel;
import dralarel.basics.UIDIterator;

/**
 * List model over a ShopItemList (shops, checklists or recipes) for dialog list rows: shows the
 * names in name order; entryAt gives the ShopItem behind a row. The content is taken when the
 * model is made.
 */
class ItemListModel extends AbstractListModel<String> implements EntryListModel
{
	private final Vector<ShopItem> entries = new Vector<ShopItem>(10);

	ItemListModel(ShopItemList list)
	{
		this(list, true);
	}

	/** The flag has no effect; it is kept for the callers that pass it */
	ItemListModel(ShopItemList list, boolean unused)
	{
		if (list != null)
		{
			UIDIterator cursor = new UIDIterator();
			ShopItem entry = (ShopItem) list.first(1, cursor);
			while (entry != null)
			{
				entries.add(entry);
				entry = (ShopItem) list.next(cursor);
			}
		}
	}

	@Override
	public int getSize()
	{
		return entries.size();
	}

	@Override
	public String getElementAt(int index)
	{
		return entries.elementAt(index).name;
	}

	@Override
	public Object entryAt(int index)
	{
		return (index < 0 || index >= entries.size()) ? null : entries.elementAt(index);
	}
}
