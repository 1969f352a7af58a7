package dralarel.shop;

import java.util.Vector;

import dralarel.basics.CalendarDate;
import dralarel.basics.DialogListener;
import dralarel.basics.MessageBox;
import dralarel.basics.QueryBox;
import dralarel.basics.UiController;
import dralarel.general.ActionCallback;

/**
 * Decides which items a view lists: the organiser selection (the element and everything below
 * it) and the filters. An item is accepted when it passes every filter that is set: the status
 * filter (due items, optionally also items bought today, and then in the shop of the shop filter
 * when one is set), the shop filter, the list filter and the three selection filters (shops,
 * checklists, recipes).
 * One store belongs to the main window, one to each shopping window.
 */
class ShopContentManager
{
	/** Name of the store (for the log) */
	final String name;

	/** Window that owns the filter dialogs */
	UiController frame;

	/** Titles of the selection filters by their index: 1 shops, 2 checklists, 3 recipes */
	String[] filterNames;

	/** The selection filters; filters[i - 1] has index i */
	private final SelectionFilter[] filters;

	/** Key of the selected organiser element; null = the root */
	private String selectedKey = null;

	/** Status filter: 0 off, 1 items due today or earlier */
	private int status = 0;

	/** With the status filter: also list the items bought today */
	private boolean includeBoughtToday = false;

	/** Shop filter: only items available in this shop; null = off */
	private ShopItem shop = null;

	/** List filter: only items in this shop, checklist or recipe; null = off */
	private ShopItem list = null;

	ShopContentManager(String name, UiController frame)
	{
		this.name = name;
		this.frame = frame;
		filterNames = new String[] {
			ShopStrings.text("Organiser selection", "Organiser-Auswahl"),
			ShopStrings.text("Shops", "Gesch\u00e4fte"),
			ShopStrings.text("Checklists", "Checklisten"),
			ShopStrings.text("Recipes", "Kochrezepte")};
		filters = new SelectionFilter[] {
			new TertiaryFilter(this),
			new PrimaryFilter(this),
			new SecondaryFilter(this)};
	}

	// ---- organiser selection

	/** Selects the organiser element with the key (null: the root) */
	void selectKey(String orgKey)
	{
		selectedKey = orgKey;
	}

	void selectEntry(OrganisationEntry e)
	{
		setSelected(e);
	}

	void setSelected(OrganisationEntry e)
	{
		selectedKey = (e == null ? null : e.key);
	}

	/** Back to the root */
	void clearSelection()
	{
		selectedKey = null;
	}

	/**
	 * The selected organiser element; the root when nothing (or an element that no longer
	 * exists) is selected.
	 */
	OrganisationEntry getSelected()
	{
		OrganisationList tree = ModelRegistry.itemTree;
		if (tree == null)
			return null;
		OrganisationEntry e = null;
		if (selectedKey != null)
			e = (OrganisationEntry) tree.find(0, selectedKey);
		if (e == null)
			e = (OrganisationEntry) tree.find(1, null);
		return e;
	}

	// ---- listing

	/** Iterates the accepted items of the selected element and the elements below it */
	NameFilterIterator createListing()
	{
		validateFilters();
		return new NameFilterIterator(this, getSelected());
	}

	/** True when the item passes every filter that is set */
	boolean accepts(Item item)
	{
		if (item == null)
			return false;
		if (status == 1)
		{
			CalendarDate today = new CalendarDate();
			boolean due = item.buyDate != null && item.buyDate.compareDay(today) <= 0;
			boolean boughtToday = includeBoughtToday && item.updated != null && item.updated.compareDay(today) == 0
					&& (shop == null || shop.key.equals(item.source));
			if (!due && !boughtToday)
				return false;
		}
		if (shop != null && !inList(item.primaryFilters, shop.key))
			return false;
		if (list != null
				&& !inList(item.primaryFilters, list.key)
				&& !inList(item.secondaryFilters, list.key)
				&& !inList(item.tertiaryFilters, list.key))
			return false;
		for (SelectionFilter f : filters)
		{
			if (!f.accepts(item))
				return false;
		}
		return true;
	}

	/** True when the item passes the filters, so that its organiser element stays open */
	boolean isSelected(Item item)
	{
		return accepts(item);
	}

	private static boolean inList(FilterList filterList, String key)
	{
		return filterList != null && key != null && filterList.contains(key);
	}

	// ---- status, shop and list filters

	/** Sets the status filter: 1 = items due today or earlier, 0 = off */
	void filterByStatus(int status)
	{
		this.status = status;
	}

	/** True when a status filter is set */
	boolean hasStatusFilter()
	{
		return status != 0;
	}

	/** Switches the listing of items bought today on or off (with the status filter) */
	void toggleIncludeBoughtToday()
	{
		includeBoughtToday = !includeBoughtToday;
	}

	boolean isIncludeBoughtToday()
	{
		return includeBoughtToday;
	}

	/** Lists only items available in the shop; null switches the shop filter off */
	void filterByShop(ShopItem shop)
	{
		this.shop = shop;
	}

	/** The shop of the shop filter, or null */
	ShopItem getShopFilter()
	{
		return shop;
	}

	/** Lists only the items that name the list (a shop, checklist or recipe); null = off */
	void selectList(ShopItem list)
	{
		this.list = list;
	}

	// ---- selection filters

	/** Sets a filter: choose the kind, then edit that filter. cb gets the filter's result. */
	void setFilter(final ActionCallback cb)
	{
		Vector<SelectionFilter> all = new Vector<SelectionFilter>(3);
		for (SelectionFilter f : filters)
			all.add(f);
		chooseFilter(all, ShopStrings.text("Set filter", "Filter setzen"), cb, new FilterAction() {
			@Override
			public void run(SelectionFilter f)
			{
				f.edit(cb);
			}
		});
	}

	/** Edits one of the filters that are set */
	void editFilter(final ActionCallback cb)
	{
		chooseFilter(activeFilters(), ShopStrings.text("Edit filter", "Filter \u00e4ndern"), cb, new FilterAction() {
			@Override
			public void run(SelectionFilter f)
			{
				f.edit(cb);
			}
		});
	}

	/** Clears one of the filters that are set; cb gets 0 */
	void clearFilter(final ActionCallback cb)
	{
		chooseFilter(activeFilters(), ShopStrings.text("Clear filter", "Filter l\u00f6schen"), cb, new FilterAction() {
			@Override
			public void run(SelectionFilter f)
			{
				f.clear();
				cb.done(0);
			}
		});
	}

	/** Clears the three selection filters and the organiser selection */
	void clearFilters()
	{
		for (SelectionFilter f : filters)
			f.clear();
		clearSelection();
	}

	/**
	 * After the models were replaced (import, synchronisation): the filters use the new lists,
	 * and filters, shop and list are looked up again by key; what no longer exists is dropped.
	 */
	void reload()
	{
		filters[0].list = ModelRegistry.shopsModel;
		filters[1].list = ModelRegistry.checklistModel;
		filters[2].list = ModelRegistry.recipesModel;
		for (SelectionFilter f : filters)
		{
			if (f.isActive() && !f.validate())
				f.clear();
		}
		if (shop != null)
			shop = (ModelRegistry.shopsModel == null ? null : (ShopItem) ModelRegistry.shopsModel.find(0, shop.key));
		if (list != null)
			list = findList(list.key);
		if (selectedKey != null && ModelRegistry.itemTree != null && ModelRegistry.itemTree.find(0, selectedKey) == null)
			selectedKey = null;
	}

	/** Descriptions of the filters that are set, joined by " : "; null when none is set */
	String getFilterDescription()
	{
		validateFilters();
		String result = null;
		for (SelectionFilter f : filters)
		{
			String d = f.description();
			if (d != null)
				result = (result == null ? d : result + " : " + d);
		}
		return result;
	}

	// ---- helpers

	/** What to do with the chosen filter */
	private interface FilterAction
	{
		void run(SelectionFilter f);
	}

	/** Drops the entries of the set filters that were deleted; a filter left with none is cleared */
	private void validateFilters()
	{
		for (SelectionFilter f : filters)
		{
			if (f.isActive() && !f.validate())
				f.clear();
		}
	}

	private Vector<SelectionFilter> activeFilters()
	{
		validateFilters();
		Vector<SelectionFilter> result = new Vector<SelectionFilter>(3);
		for (SelectionFilter f : filters)
		{
			if (f.isActive())
				result.add(f);
		}
		return result;
	}

	/** Index of a selection filter (its title in filterNames) */
	private int indexOf(SelectionFilter f)
	{
		for (int i = 0; i < filters.length; i++)
		{
			if (filters[i] == f)
				return i + 1;
		}
		return 0;
	}

	/** Finds a shop, checklist or recipe by key */
	private static ShopItem findList(String key)
	{
		ShopItemList[] lists = {ModelRegistry.shopsModel, ModelRegistry.checklistModel, ModelRegistry.recipesModel};
		for (ShopItemList l : lists)
		{
			ShopItem e = (l == null ? null : (ShopItem) l.find(0, key));
			if (e != null)
				return e;
		}
		return null;
	}

	/**
	 * Lets the user choose one of the candidates by name and runs the action on it. No candidate:
	 * a message, and cb gets -1; cancel: cb gets -1.
	 */
	private void chooseFilter(final Vector<SelectionFilter> candidates, String title, final ActionCallback cb, final FilterAction action)
	{
		if (candidates.isEmpty())
		{
			new MessageBox(ShopStrings.pick(ShopStrings.CONTINUE), null, title,
					ShopStrings.text("No filter is set", "Kein Filter ist gesetzt"), null, frame);
			cb.done(-1);
			return;
		}
		String[] names = new String[candidates.size()];
		int[] codes = new int[candidates.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = filterNames[indexOf(candidates.elementAt(i))];
			codes[i] = i;
		}
		QueryBox dialog = new QueryBox(
				new String[] {ShopStrings.text("Filter", "Filter")},
				ShopStrings.labels(ShopStrings.CONTINUE, ShopStrings.CANCEL),
				null,
				title,
				null,
				new DialogListener() {
					@Override
					public void onResult(int result, QueryBox d)
					{
						int choice = (result == -1 ? -1 : d.getChoice(0));
						if (choice < 0 || choice >= candidates.size())
							cb.done(-1);
						else
							action.run(candidates.elementAt(choice));
					}
				},
				frame);
		dialog.setChoice(0, names, 0, codes);
		dialog.show();
	}
}
