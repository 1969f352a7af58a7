/*
 * Builds the program's main frame around one ShopContentManager, which is created and handed to
 * the app before the organiser tree, item list and plan panel are constructed with it. The plan
 * panel sits on top and a horizontal split of tree and list fills the rest. The item list and plan
 * panel are attached to the app explicitly, while the tree reaches the window manager through
 * getSubWindow. Menu entries are CommandMenuItems that carry command numbers and send them through
 * this window, whose own handleCommand ignores them. A close request becomes command 1, and
 * disposing unregisters the panels before the frame itself goes.
 */
package dralarel.shop;

import java.awt.BorderLayout;

import javax.swing.JMenu;
import javax.swing.JSplitPane;

import dralarel.basics.CommandMenuItem;
import dralarel.general.AppWindow;
import dralarel.general.ManagedWindow;

/**
 * The main window: the plan panel (mode and filters) on top, the organiser tree on the left and
 * the item list of the organiser selection on the right. The three panels share one store.
 * Closing the window saves and exits (command 1).
 */
public class ShopWindow extends AppWindow
{
	/** Selection and filters of this window's views */
	ShopContentManager store;

	private final ItemTreePanel tree;
	private final ItemListPanel itemList;
	private final ShopPlanPanel plan;

	ShopWindow(ShopApp app, Item item)
	{
		super(app);
		// The store has to exist, and be registered with the app, before the panels below are
		// built, because each panel is constructed with it.
		store = new ShopContentManager("Organiser", this);
		app.setStore(store);

		tree = new ItemTreePanel(store, this, this);
		itemList = new ItemListPanel(store, this, this);
		plan = new ShopPlanPanel(store, this, this);
		// the tree is attached by the window manager as this window's sub-window
		app.attachWindow(this, itemList);
		app.attachWindow(this, plan);

		// Resize weight 0.35 gives the tree 35% of any extra width when the frame is resized, and
		// the list gets the other 65%; continuous layout redraws both sides while the divider is
		// dragged.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, itemList);
		split.setResizeWeight(0.35);
		split.setContinuousLayout(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plan, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);

		buildMenus();

		// a window opened for an item shows it
		if (item != null && item.code != null && ModelRegistry.itemTree.find(0, item.code) != null)
		{
			tree.handleCommand(13, item);
			itemList.handleCommand(13, item);
		}
	}

	private void buildMenus()
	{
		// Each label is passed as an English and German pair, and ShopStrings picks one of them,
		// so both texts must change together.
		JMenu file = new JMenu(ShopStrings.text("File", "Datei"));
		addCommand(file, "Save and exit", "Sichern und beenden", 1);
		addCommand(file, "Cancel/Exit", "Abbrechen/Beenden", 3);
		file.addSeparator();
		addCommand(file, "Import", "Importieren", 48);
		addCommand(file, "Options", "Einstellungen", 28);
		addCommand(file, "Synchronise", "Synchronisieren", 8);
		file.addSeparator();
		addCommand(file, "Licence status", "Lizenzstatus", 31);
		addCommand(file, "Help", "Hilfe", 14);

		JMenu items = new JMenu(ShopStrings.text("Items", "Waren"));
		addCommand(items, "New item", "Neue Ware", 52);
		addCommand(items, "Find item", "Ware suchen", 118);
		addCommand(items, "Expand organiser", "Organiser aufklappen", 100);
		addCommand(items, "Find in organiser", "Im Organiser suchen", 119);
		items.addSeparator();
		addCommand(items, "Shopping mode", "Einkaufsmodus", 94);
		addCommand(items, "Recipe check", "Rezept pr\u00fcfen", 125);
		items.addSeparator();
		addCommand(items, "Item list in organiser order", "Warenliste wie Organiser", 130);
		addCommand(items, "Item list alphabetical", "Warenliste alphabetisch", 131);

		JMenu attributes = new JMenu(ShopStrings.text("Attributes", "Eigenschaften"));
		addCommand(attributes, "Define attribute", "Eigenschaft definieren", 12);
		addCommand(attributes, "Edit attribute", "Eigenschaft editieren", 13);

		JMenu ikEat = new JMenu("IK-Eat");
		addCommand(ikEat, "Paste from planner", "Vom Planer einf\u00fcgen", 156);
		addCommand(ikEat, "Export recipe", "Kochrezept exportieren", 157);

		JMenu windows = new JMenu(ShopStrings.text("Window", "Fenster"));
		addCommand(windows, "Search", "Suchen", 15);
		addCommand(windows, "Size settings", "Fenstergr\u00f6\u00dfen", 16);
		addCommand(windows, "Hint for next function", "Hinweis f\u00fcr n\u00e4chste Funktion", 29);

		// The file menu goes in separately, and the other four menus follow in the order of this
		// array.
		setJMenuBar(buildMenuBar(file, new JMenu[] {items, attributes, ikEat, windows}, this, this));
	}

	/** Adds a command entry that sends its command through this window */
	private void addCommand(JMenu menu, String en, String de, int command)
	{
		// The menu text comes from ShopStrings.menuText with no third argument, and the item sends
		// its command number through this window.
		menu.add(new CommandMenuItem(ShopStrings.menuText(en, de, null), command, this, this));
	}

	/** The organiser tree is the sub-window the window manager attaches */
	@Override
	public ManagedWindow getSubWindow()
	{
		return tree;
	}

	/** The panels leave the window manager together with the window */
	@Override
	public void dispose()
	{
		// A panel is unregistered only when the owner still maps that panel's id to that same
		// object, so a different window registered under the same id stays. Null panels are
		// skipped. The frame is disposed last, after its panels have left the window manager.
		ManagedWindow[] panels = {tree, itemList, plan};
		for (ManagedWindow panel : panels)
		{
			if (panel != null && owner.findWindow(panel.getWindowId()) == panel)
				owner.unregisterWindow(panel);
		}
		super.dispose();
	}

	/** Closing the main window saves and exits */
	@Override
	protected void requestClose()
	{
		// This is the same request that the Save and exit menu entry sends, so closing the frame
		// and choosing that entry take one path.
		commands.handleRequest(1, ShopStrings.text("Save and exit", "Sichern und beenden"), null, this);
	}

	@Override
	public int getWindowId()
	{
		return 0;
	}

	@Override
	public int getWindowType()
	{
		return 1;
	}

	@Override
	public int[] getDefaultBounds()
	{
		return new int[] {40, 40, 900, 600, -1, -1};
	}

	@Override
	public void handleCommand(int command, Object data)
	{
		// the panels handle the commands themselves
	}

	@Override
	public String getHelpText()
	{
		// The English and German help texts are separate arguments, so any change to the help has
		// to be made in both.
		return ShopStrings.text(
				"The main window. The organiser on the left arranges the items in groups; "
				+ "click an element to list its items (and those of the elements below it) on the right. "
				+ "Right click an element for its functions (new element, rename, delete, cut and paste, attach item). "
				+ "Click an item in the list to put it on the shopping list or take it off again; "
				+ "right click it for further functions. "
				+ "The panel on top sets the mode (plan shopping, edit shops, checklists or recipes) and the filters. "
				+ "Use \"Items\"/\"Shopping mode\" to open the shopping list.",
				"Das Hauptfenster. Der Organiser links ordnet die Waren in Gruppen; "
				+ "ein Element anklicken, um seine Waren (und die der Elemente darunter) rechts aufzulisten. "
				+ "Rechtsklick auf ein Element zeigt seine Funktionen (neues Element, umbenennen, l\u00f6schen, ausschneiden und einf\u00fcgen, Ware anh\u00e4ngen). "
				+ "Eine Ware in der Liste anklicken, um sie in die Einkaufsliste aufzunehmen oder wieder zu entfernen; "
				+ "Rechtsklick zeigt weitere Funktionen. "
				+ "Das Feld oben setzt den Modus (Eink\u00e4ufe planen, Gesch\u00e4fte, Checklisten oder Kochrezepte editieren) und die Filter. "
				+ "Mit \"Waren\"/\"Einkaufsmodus\" wird die Einkaufsliste ge\u00f6ffnet.");
	}
}
