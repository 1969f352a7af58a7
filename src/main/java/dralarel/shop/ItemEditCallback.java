package dralarel.shop;

import dralarel.basics.FormView;

class ItemEditCallback extends dralarel.basics.View implements dralarel.basics.FormListener
{
	dralarel.basics.View parent;
	ItemList list;
	final Item item;

	ItemEditCallback(Item item, dralarel.basics.View parent, ItemList list)
	{
		super();
		this.item = item;
		this.parent = parent;
		this.list = list;
	}
	
  /** Method to handle completion of the edit view */
	@Override
	public void formClosed(int outcome, FormView finalView)
	{
		// An outcome of -1 means the form was cancelled.
		if (outcome == -1) { this.parent.complete(-1); return; }
		String theName = finalView.getValue(0);
		String theNotes = finalView.getValue(1);
		String messages = "";
		boolean hasErrors = false;
		if (theName == null)
		{
			hasErrors = true;
			messages += ShopStrings.localized(ShopStrings.nameMissing);
		}
		if (this.list != null)
		{
			Item originalItem = (Item) this.list.find(1, theName);
			if (originalItem != null)
			{
				// The edited item may keep its own name. Only another item holding it is rejected.
				if (!originalItem.guid.equals(this.item.guid))
				{
					hasErrors = true;
					messages += ShopStrings.localized(ShopStrings.nameInUse);
				}
			}
		}
		if (hasErrors)
		{
			new dralarel.basics.Alert
			(
				finalView,
				this.parent,
				messages
			);
		}
		else
		{
			if (this.item.title == null || !this.item.title.equals(theName))
			{
				this.item.title = theName;
				if (this.item.names != null)
				{
					// The current language slot is updated as well, because read rebuilds the
					// title from names.
					int position = ShopStrings.currentLanguage();
					this.item.names[position] = this.item.title;
				}
				if (this.list != null)
				{
					this.list.markModified();
				}
			}
			this.item.notes = theNotes;
			this.item.status = 1;
			this.item.markChanged();
			this.parent.complete(0);
		}
	}
	
	/** Method to handle completion of a Mark Deleted view */
	@Override
	public void complete(int outcome)
	{
		FormView finalParent = (FormView) this.getDialog();
		if (outcome == -1)
		{
			// A declined outcome shows the form again. Any other outcome sets status 0 and clears
			// remarks, expiry and image.
			finalParent.show();
		}
		else
		{
			// Do mark the item as deleted
			this.item.status = 0;

			// Clear remarks, expiry and image
			this.item.remarks = null;
			this.item.expiry = null;
			this.item.image = null;
			
			// Mark as changed
			this.item.markChanged();

			// Display new version of list view
			this.parent.complete(0);
		}
	}
	
}
