/*
 * Shows the shopping list in a ShoppingListTable whose rows come from the ShopContentManager
 * store, and turns commands into filter changes on that store. In shopping mode the store's shop
 * filter is cleared so every item is listed, while currentShop keeps the chosen shop; leaving the
 * mode puts that shop back as the filter. Popup and menu requests are wrapped with the current
 * shop and mode and passed on to the app's session state.
 */
package dralarel.shop;

import java.awt.Color;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import dralarel.basics.CommandMenuItem;
import dralarel.basics.CalendarDate;
import dralarel.basics.Log;
import dralarel.basics.RequestListener;
import dralarel.basics.UiController;
import dralarel.general.AppWindow;
import dralarel.general.ManagedWindow;

/**
 * Panel class for managing shopping lists.
 *
 */
public class ShoppingListPanel extends AppWindow implements RequestListener {
	/**
	 * The table reads its debug flag to append each item's filter value for the current shop.
	 */
	Log log  = new Log("Shopping List Panel");
	private RequestListener listener;
	private boolean listVisible = true;
	private ShoppingListTable itemTable;
	/**
	 * Set once when the panel is built; the table compares buy and update dates with it.
	 */
	CalendarDate today = new CalendarDate();

	/**
	 * Outside shopping mode this matches the store's shop filter; inside it, it keeps the shop
	 * while the filter is null.
	 */
	ShopItem currentShop = null;
	boolean shoppingMode = false;
	
	ShopContentManager store;

	/**
	 * Colour for items with no due date or a due date after today.
	 */
	static final Color PURCHASED_COLOR = new Color(369434);

	private ShopApp app;
	/**
	 * Set by ShoppingListTable to its number of heading columns.
	 */
	int columnCount;

	public ShoppingListPanel(ShopApp owningApp) {
		super(owningApp);
		ModelRegistry.currentSelection.setWindowType(getWindowType());
		listener = owningApp.getSessionState();
		app = owningApp;

		store = new ShopContentManager("Shopcont", context);
		// A store with no saved status filter starts filtered on status 1.
		if (!store.hasStatusFilter()) {
			store.filterByStatus(1);
		}
		currentShop = store.getShopFilter();

		buildMenus();
		//  Set up the table display on the window
		itemTable = new ShoppingListTable (this);
		getContentPane().add (itemTable);
		// Command 32 announces the starting shop, which may be null.
		app.sendCommandData (32, currentShop);
	}
	
	//	**** Boilerplate from here. ****
	
	@Override
	public int getWindowId() {
		return 3;
	}

	@Override
	public int[] getDefaultBounds() {
		// A new array on each call, so callers may change it freely.
		return new int[] {600, 250, 500, 500, -1, -1};
	}
	
	@Override
	public int getWindowType() {
		return 2;
	}
	
	@Override
	public boolean canClose () {
		// Leaving shopping mode first restores the store's shop filter.
		if (shoppingMode)
			leaveShoppingMode();

		// Bought-today display is switched off in the store when the panel closes.
		if (store.isIncludeBoughtToday())
			store.toggleIncludeBoughtToday();

		ManagedWindow skWindow = app.findWindow (6);
		// Window 6, if open, gets command 33; closing is never refused.
		if (skWindow != null)
			skWindow.handleCommand (33, null);

		return true;	
	}
	
	@Override
	public String getHelpText() {
		return ShopStrings.text ("The panel shows the current shopping list. " + 
									"Use this panel when actually in a shop (or shopping online). " +
									"Click an item to indicate that it has been purchased. " + 
									"Select the shop from the menu fucntion \"Shopping\"/\"Choose shop\" or \"All shops\". " +
									"The selected shop is shown in the status panel. " +
									"All items marked for purchase that might be available in the shop " +
									"chosen are shown in the list. The default behaviour is that purchased items " +
									"are not shown. Use the menu item of this panel \"Shopping\"/\"Show/Hide purchased\"" +
									" to change this. Items purchased from the current shop on the current day " +
									"are then shown coloured green." +
									" To canel a purchase, click a green item." +
									" Further functions, are " +
									"available by a right click on any line of the table. See the " +
									"User Manual for details of further options." +
									"\nTo leave shopping mode, just click on a different window or " +
									"execute a function from the menu of a different window. To close the " +
									"shopping window, use the system close button for the window. The shopping " +
									"status is retained and is available when shopping mode is re-entered.",
									"Die Anzeige enth\u00e4lt die aktuelle Einkaufsliste. " + 
									"Verwenden Sie diese bei Ihrem Einkauf. " +
									"W\u00e4hlen Sie das Gesch\u00e4ft, in dem Sie sich gerade befinden, vom Men\u00fc " +
									"\"Einkaufen\"/\"Gesch\u00e4ft ausw\u00e4hlen\" bzw. \"Einkaufen\"/\"Alle Gesch\u00e4fte\" " +
									"Die Einkaufsliste wird dann auf die Waren begrenzt, die in diesem " +
									"Gesch\u00e4gt zu finden sind." +
									" Das ausgew\u00e4hlten Gesch\u00e4ft wird im Status-Panel angezeigt. " +
									"Auf einer Ware tippen, wenn Sie sie ins Einkaufskorb legen. Per Voreinstellung, " +
									"werden gekauften Waren aus der Liste entfernt. " +
									"Verwenden Sie die Men\u00fc-Funktion  \"Einkaufen\"/\"Eink\u00e4ufe zeigen/verbergen\"" +
									", um dieses Verhalten zu \u00e4ndern. " +
									"Dann werden die Waren, die im aktuellen Gesch\u00e4ft am heutigen Tag gekauft wurden, " +
									"grun angezeigt. " +
									"Weitere warenspezifische Funktionen werden durch Rechtsklick " +
									"auf eine Zeile der Liste angeboten." +
									"\nUm dem Einkaufen-Modus zu verlassen, gen\u00fcgt es, auf einem anderen Fenster " +
									"zu klicken oder eine Funktion in einem anderen Fenster auszuf\u00fchren. " +
									"Das Einkaufsfenster kann mit dem System \"Close\" Schaltflache geschlossen " +
									"werden, was auch den Einkaufsmodus beendet. " +
									"Wird der Einkaufsmodus verlassen, bleibt der letzte Einkausstatus erhalten.");
	}

	@Override
	public void handleCommand (int commandType, Object data) {
		switch (commandType) {
			// These commands only redraw the rows.
			case 14:
			case 16:
			case 26: {
					itemTable.refreshRows();
					break;
				}
			case 19: {
					store.clearFilters();
					break;
				}
			case 24: {
					// Data is a ShopItem, or null for all shops.
					setShop((ShopItem) data);
					break;
				}
			case 27: {
					store.toggleIncludeBoughtToday();
					itemTable.refreshRows();
					break;
				}
			case 28: {
					if (shoppingMode)
						leaveShoppingMode();
					else {
						// Entering: the current filter is saved as currentShop and then cleared,
						// so items from every shop are listed; the table greys those whose
						// primaryFilters lack currentShop's key.
						shoppingMode = true;
						currentShop = store.getShopFilter();
						store.filterByShop (null);
						itemTable.refreshRows();
					}
					break;
				}
		}
	}

	void setShop (ShopItem newShop) {
		// learn mode needs a specific shop (143), so all shops ends it
		if (newShop == null)
			shoppingMode = false;
		// A shop chosen during shopping mode becomes the filter at once and is the one restored on
		// leaving.
		currentShop = newShop;
		store.filterByShop(currentShop);
		itemTable.refreshRows();
	}

	void leaveShoppingMode () {
	
		shoppingMode = false;
		// Restores the filter saved on entry or set later by setShop.
		store.filterByShop (currentShop);
		itemTable.refreshRows();
	}

	void buildMenus() {
		JMenuBar menuBarLocal;
		JMenu[] addMenus = new JMenu [2];

//  Create the Shopping menu
		JMenu shoppingMenu = new JMenu (ShopStrings.text ("Shopping", "Einkaufen"));

		// Each menu item carries its request code with this panel as listener.
		shoppingMenu.add (new CommandMenuItem (ShopStrings.menuText ("Select shop", "Gesch\u00e4ft ausw\u00e4hlen", null),
		                              140, this, context));
		shoppingMenu.add (new CommandMenuItem (ShopStrings.menuText ("All shops", "Alle Gesch\u00e4fte", null),
		                              141, this, context));
		shoppingMenu.add (new CommandMenuItem (ShopStrings.menuText ("Show/hide purchases", "Eink\u00e4ufe zeigen/verbergen", null),
		                              142, this, context));
		shoppingMenu.add (new CommandMenuItem (ShopStrings.menuText ("Set/Clear learn mode", "Teach-Modus setzen", null),
		                              143, this, context));
		addMenus [0] = shoppingMenu;		

//  Create the sort menu
		JMenu displayMenuItems = new JMenu (ShopStrings.text ("Sort display", "Anzeige sortieren"));
		
		displayMenuItems.add (new CommandMenuItem (ShopStrings.menuText ("Sort shopping list as organiser", "Einkaufsliste wie Organiser sortieren", null),
			                              132, this, context));
		displayMenuItems.add (new CommandMenuItem (ShopStrings.menuText ("Sort shopping list alphabetically", "Einkaufsliste alphabetisch sortieren", null),
			                              133, this, context));
		displayMenuItems.add (new CommandMenuItem (ShopStrings.menuText ("Sort shopping list for shop", "Einkaufsliste f\u00fcr Gesch\u00e4ft sortieren", null),
			                              134, this, context));

		addMenus[1] = displayMenuItems;			

//  Assemble the menu bar with the additional menus
		menuBarLocal = buildMenuBar(null, addMenus, context, this);
		setJMenuBar(menuBarLocal);
	}

	@Override
	public void handleRequest (int requestType, String label, Object item, UiController callback) {
		// The item must be an Item or null; ListNode adds the current shop and whether shopping
		// mode is on.
		ListNode listNode = new ListNode();
		listNode.element = (Item) item;
		listNode.entry = currentShop;
		listNode.active = shoppingMode;

		// The receiver is the session state taken from the app in the constructor.
		listener.handleRequest (requestType, label, listNode, callback);
	}
}
