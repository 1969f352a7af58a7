package dralarel.shop;

import java.awt.Color;
import java.util.Vector;

import dralarel.basics.CellSpec;
import dralarel.basics.DataEntry;
import dralarel.basics.ListTable;
import dralarel.basics.PopupSpec;
import dralarel.general.FormBuilder;

/**
 * Display table for keeping track of a shopping list
 *
 */
class ShoppingListTable extends ListTable {

	final ShoppingListPanel panel;

	protected ShoppingListTable (ShoppingListPanel owningPanel) {

		// The table sends its own requests through the panel, which adds the shop context to them.
		super(144, 144,
		      null, null, owningPanel, false, owningPanel.context);
		panel = owningPanel;


//  Set column headings and display formats
		String [] headingTexts =
 		{"Name", 
 		 ShopStrings.text ("Notes", "Notizen")};

		int [] attributes =
 		{2, 
 		 2};

		int [] alternativeWidths =
 		{100, 100};

		// The panel keeps this count, so it follows the length of the heading array.
		panel.columnCount = headingTexts.length;

//  And pass them on ...
		setColumns (headingTexts, alternativeWidths, attributes, null,
		          FormBuilder.BACKGROUND, FormBuilder.HEADER_BACKGROUND, Color.red,
				  FormBuilder.FOREGROUND, FormBuilder.HEADER_FOREGROUND,
				  FormBuilder.SELECT_BACKGROUND, FormBuilder.SELECT_FOREGROUND);

		// Rows are collected before the column widths are fixed.
		refreshRows();
		fixColumns();
	}

	//  Collects the rows of the shopping list; returns the row holding the entry with the given key, or -1
	@Override
	protected int collectRows (String orderSlotValue,
					  Vector<DataEntry> displayList) {

		// Counts the entries read before the matching key. After sorting, this becomes the
		// matching row's index, or -1.
		int itemCount = 0;		//  Keeps track of how many entries were read before the order specification

		// True while the key is still being looked for; it becomes false once an entry matches.
		boolean searching = (orderSlotValue != null);

		NameFilterIterator iterator;
		Item nextElement;

//  Add all items returned to the specified list at the same time
		iterator = panel.store.createListing();
		nextElement = iterator.nextMatch();
		while (nextElement != null) {
			displayList.add (nextElement);
//  Is this entry one that we have been looking for?
			if (searching && orderSlotValue.equals (nextElement.key)) {
				searching = false;
			}
			if (searching)
				itemCount ++;
			nextElement = iterator.nextMatch();
		}

		// Example: with rows A, B, C and the key of C, the count stops at 2. With no match or a
		// null key, the result is -1.
		if (searching || orderSlotValue == null)
			itemCount = -1;

		itemCount = sortItems (displayList, itemCount);

		return itemCount;
	}

	//  Re-sorts the rows for the current sort mode and returns the new position of the given row
	private int sortItems (Vector<DataEntry> displayList,
 							int currentOrderSlot ) {

		int orderSlot = currentOrderSlot;
		DataEntry orderSlotElement = null;

		if (ModelRegistry.currentSelection.orientation == 1) {
		//  Re-sort the items displayed
			if (orderSlot >= 0)
				orderSlotElement = displayList.elementAt(orderSlot);

			ModelRegistry.attributeModel.sort (displayList, 1);
		
			if (orderSlotElement == null)
				orderSlot = -1;
			else
				orderSlot = displayList.indexOf(orderSlotElement);
		}
		else if (ModelRegistry.currentSelection.orientation == 2
		         && panel.currentShop != null) {
		//  Re-sort the items displayed
			if (orderSlot >= 0)
				orderSlotElement = displayList.elementAt(orderSlot);

			ModelRegistry.attributeModel.sortBy (displayList, panel.currentShop.key);
		
			if (orderSlotElement == null)
				orderSlot = -1;
			else
				orderSlot = displayList.indexOf(orderSlotElement);
		}

		return orderSlot;
	}

	//  Utility method to get the display characteristics of a specified cell in the table
	@Override
	protected CellSpec cellFor (DataEntry itemAsEntry,
								  int column) {

		CellSpec cell = new CellSpec (this);
		Item nextElement = (Item) itemAsEntry;

	//  Default display settings
		cell.text = null;
		cell.colour = Color.black;

	//  For shopping list, display in grey if not yet bought and not applicable to choosen shop
		if (nextElement.buyDate != null
		    && nextElement.buyDate.compareDay (panel.today) <= 0) {

			if (panel.shoppingMode
			    && !nextElement.primaryFilters.contains(panel.currentShop.key))
				cell.colour = Color.lightGray;
			else
				cell.colour = Color.black;
		}
		else
			cell.colour = ShoppingListPanel.PURCHASED_COLOR;

		switch (column) {
		case 0: {
				cell.text = nextElement.title;
				break;
			}
		// Example: an item with notes and requirements shows "General / This purchase". An item
		// with neither shows the no-notes text.
		case 1: {
				if (nextElement.notes != null)
					cell.text = ShopStrings.text ("General", "Allgemein");

				if (nextElement.hasRequirements()) {
					if (cell.text != null)
						cell.text = cell.text + " / ";
					else
						cell.text = "";
					cell.text = cell.text + ShopStrings.text ("This purchase", "Einmalig");
				}

				if (cell.text == null)
					cell.text = ShopStrings.pick (ShopStrings.noNotes);

				if (panel.log.isDebug()
				    && panel.currentShop != null) {
					int testValue = nextElement.getFilterValue (panel.currentShop.key);
					cell.text = cell.text + " ** " + testValue + " **";
				}
				break;
			}
		// The cell is still returned, with a null text.
		default: {
				panel.log.error ("Invalid column request for col " + column);
			}
		}	

		return cell;
	}

	//  Popup menu for a row; items purchased today get the menu for cancelling the purchase
	@Override
	protected PopupSpec popupFor (DataEntry itemAsEntry) {


		String [][] popupMenuTexts =
		{{"Buy now",
		  "Buy later",
		  "Do not buy",
		  "Find in item list",
		  "Show details",
		  "Show notes",
		  "Show shopping notes"}
,
		 {"Jetzt kaufen",
		  "Sp\u00e4ter kaufen",
		  "Nicht kaufen",
		  "In Warenliste finden",
		  "Detailinfo zeigen",
		  "Notizen zeigen",
		  "Einkaufsnotizen zeigen"}
};

		int[] popupMenuTypes =
		{144,
		 146,
		 145,
		 149,
		 51,
		 147,
		 148};

		String [][] purchasedPopupMenuTexts =
		{{"Cancel purchase",
			"Find in item list",
			"Show details"}
,
		 {"Kaufen r\u00fcckg\u00e4ngig",
		  "In Warenliste finden",
		  "Detailinfo zeigen"}
};

		int[] purchasedPopupMenuTypes =
		{144,
		149,
		51};

		PopupSpec popupMenuSpecs = new PopupSpec (this);
		
		// Only an item updated exactly on today counts as purchased here.
		if (((Item) itemAsEntry).updated != null
		 && ((Item) itemAsEntry).updated.compareDay(panel.today) == 0) {
			popupMenuSpecs.commands = purchasedPopupMenuTypes;
			popupMenuSpecs.texts =  ShopStrings.pickList (purchasedPopupMenuTexts);
		}
		else {
			popupMenuSpecs.commands = popupMenuTypes;
			popupMenuSpecs.texts = ShopStrings.pickList (popupMenuTexts);
		}

		return popupMenuSpecs;
	}
}
