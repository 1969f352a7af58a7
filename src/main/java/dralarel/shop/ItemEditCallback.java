/*
 * Handles the outcome of the item edit dialog opened by Item.edit. onResult checks the entered
 * name, shows an input error or writes title and notes back, saves and tells the parent view; done
 * reopens the dialog or marks the item deleted.
 */
package dralarel.shop;

import dralarel.basics.QueryBox;

class ItemEditCallback extends dralarel.general.ActionCallback implements dralarel.basics.DialogListener
{
	dralarel.general.ActionCallback parent;
	ItemList list;
	final Item item;

	ItemEditCallback(Item item, dralarel.general.ActionCallback parent, ItemList list)
	{
		super();
		this.item = item;
		this.parent = parent;
		this.list = list;
	}
	
  /** Method to handle completion of the edit view */
	@Override
	public void onResult(int outcome, QueryBox finalView)
	{
		// Outcome -1 is a cancel, so the parent is told and the item stays unchanged.
		if (outcome == -1) { this.parent.done(-1); return; }
		String theName = finalView.getText(0);
		String theNotes = finalView.getText(1);
		String messages = "";
		boolean hasErrors = false;
		if (theName == null)
		{
			hasErrors = true;
			messages += ShopStrings.pick(ShopStrings.itemNameRequired);
		}
		if (this.list != null)
		{
			// Looks the name up by index 1 (title); a match with another key is a duplicate, a
			// match with this item's own key is allowed.
			Item originalItem = (Item) this.list.find(1, theName);
			if (originalItem != null)
			{
				if (!originalItem.key.equals(this.item.key))
				{
					hasErrors = true;
					messages += ShopStrings.pick(ShopStrings.itemNameDuplicate);
				}
			}
		}
		if (hasErrors)
		{
			new dralarel.basics.InputError
			(
				finalView,
				this.parent,
				messages
			);
		}
		else
		{
			// Only a real rename marks the list modified; with per-language names, the current
			// language's slot is updated as well.
			if (this.item.title == null || !this.item.title.equals(theName))
			{
				this.item.title = theName;
				if (this.item.names != null)
				{
					int position = ShopStrings.currentLanguage();
					this.item.names[position] = this.item.title;
				}
				if (this.list != null)
				{
					this.list.markModified();
				}
			}
			this.item.notes = theNotes;
			this.item.trackingMode = 1;
			this.item.save();
			this.parent.done(0);
		}
	}
	
	/** Method to handle completion of a Mark Deleted view */
	@Override
	public void done(int outcome)
	{
		QueryBox dialog = this.getDialog();
		// Outcome -1 reopens the dialog without touching the item.
		if (outcome == -1)
		{
			dialog.show();
		}
		else
		{
			// Do mark the item as deleted
			this.item.trackingMode = 0;

			// Clear remarks, expiry and image
			this.item.remarks = null;
			this.item.buyDate = null;
			this.item.repeater = null;
			
			// Mark as changed
			this.item.save();

			// Display new version of list view
			this.parent.done(0);
		}
	}
	
}
