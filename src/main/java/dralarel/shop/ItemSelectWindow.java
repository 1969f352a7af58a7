/*
 * Shows a list for the user to pick from, in one of two modes fixed by setLists. With a choice
 * list, listA holds the texts and listB the matching ids, and an item delivered by command 30
 * writes its key into choiceIds at the selected row. With listA null, listB gives two titles
 * followed by item keys, which are resolved into selectedItems; command 29 then removes a row and
 * command 30 adds an item not yet present. Command 31 closes the window unless the search key's
 * index is 5.
 */
package dralarel.shop;

import java.awt.ScrollPane;
import java.util.Vector;

import dralarel.basics.RequestListener;
import dralarel.general.AppWindow;

/**
 * Window class for display of text list for user selection.
 *
 */
public class ItemSelectWindow extends AppWindow {
	RequestListener controller;
	int[] columnPositions = {10, 20, 150, 250, 350, 450, 550};
	
	private int[] windowSize =
		{ 250, 250, 555, 300, -1, -1};
	private boolean loaded = false;

	private ShopListPanel listView;

	String[] choices = null;
	String[] choiceIds = null;
	Vector<Item> selectedItems = null;

	String titleA = null;
	String titleB = null;
	private int missingCount = 0;

	int selectedRow = 0;

	String[][] lists = null;
		
	/**
	 * lists must hold at least two arrays; with lists[0] null, lists[1] needs its two titles
	 * first.
	 */
	public ItemSelectWindow (ShopApp owningApp, String lists[][]) {
		super(owningApp);
		controller = owner.getSessionState();
		listView = new ShopListPanel (this);
		ScrollPane scroller = new ScrollPane();
		scroller.add (listView);
		getContentPane().add(scroller);

		setLists (lists[0], lists[1]);
	}
	

	//	**** Boilerplate from here. ****

	@Override
	public int getWindowId() {
		return 5;
	}

	@Override
	public int getWindowType() {
		return 2;
	}

	@Override
	public int[] getDefaultBounds() {
		return windowSize;
	}

	@Override
	protected void requestClose() {
		commands.handleRequest (154, 
								   "clwin",
								   this, context);
	}

	@Override
	public void handleCommand (int commandType, Object data) {
		switch (commandType) {
		case 29: {
				// A null selectedItems marks choice mode, so a click selects a row instead of
				// removing one.
				if (selectedItems == null)
					selectRow (((Integer)data).intValue());
				else {
					selectedItems.removeElementAt (((Integer)data).intValue());
					listView.refresh(false);
				}
				break;
			}
		case 30: {
				if (selectedItems == null)
					choiceIds[selectedRow] = ((Item) data).key;
				else if (!selectedItems.contains((Item) data))
					selectedItems.add ((Item) data);
				listView.refresh(false);
				break;
			}
		case 31: {
				if (((SearchKey) data).index != 5)
					super.requestClose();
				break;
			}
		default: {
				return;
			}
		}
	}

//  Sets up the lists shown in the window
	void setLists (String[] listA, String[] listB) {
		lists = new String [2][];
		lists[0] = listA;
		lists[1] = listB;

//  No choices given: the second list holds two titles followed by item keys
		if (listA == null) {
			titleA = listB[0];
			titleB = listB[1];
			selectedItems = new Vector<Item> (5);
			// Keys not found are only counted: listB {t1, t2, k1, k2} with k2 unknown gives one
			// item and missingCount 1.
			missingCount = 0;
			for (int j = 2; j < listB.length; j++) {
				Item nextEntry = (Item) ModelRegistry.attributeModel.find(
						                   0, listB[j]);
				if (nextEntry == null)
					missingCount ++;
				else
					selectedItems.add (nextEntry);
			}
		}
//  Otherwise, a list of strings with corresponding ids specified and selection of one may be required
		else {
			choices = listA;
			choiceIds = listB;
		}
		listView.refresh (false);
	}

	void selectRow (int newSelectedRow) {
		selectedRow = newSelectedRow;
		listView.refresh(true);
	}

//	**** End of boilerplate. ****

	@Override
	public String getHelpText() {
		return "Help to be implemented";
	}
}
