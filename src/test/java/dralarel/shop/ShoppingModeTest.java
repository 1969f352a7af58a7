/*
 * Tests window 3, the shopping list, and the requests its menus, rows and popup send. open builds
 * a fixed set of shops and items straight into ModelRegistry on the event thread, then request 94
 * opens window 3. send calls the window's handleRequest directly, as its own controls do, instead
 * of going through Ui.request. Rows are read from the ShoppingListTable that is the first
 * component of window 3's content pane; purchases, sort positions and settings are read from the
 * models.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import dralarel.basics.CalendarDate;
import dralarel.basics.DataEntry;
import dralarel.basics.PopupSpec;
import dralarel.basics.QueryBox;
import dralarel.general.Repeater;

/** Shopping mode: window 3 and the InventoryMenu functions its menus, rows and popup send */
class ShoppingModeTest {
	/**
	 * Window 3 as open found it. The reference stays usable after the window closes, which lets
	 * closingLeavesShoppingAndLearnMode read its flags.
	 */
	ShoppingListPanel w;
	ShopItem aldi;
	Item milk, tea, soap;

	/** Shop Aldi; due Milk, Tea (Drinks, in Aldi), Soap (Household); Beer due tomorrow; then 94 */
	void open() throws Exception {
		Ui.start(0);
		// Items are added before request 94, so the list it builds holds them. Beer, due a day
		// later, is left out, as the first test's rows show.
		Ui.edt(() -> {
			aldi = new ShopItem();
			aldi.name = "Aldi";
			ModelRegistry.shopsModel.add(aldi);
			milk = item("Milk", "Drinks", 0, aldi);
			tea = item("Tea", "Drinks", 0, aldi);
			soap = item("Soap", "Household", 0, null);
			item("Beer", "Drinks", 1, aldi);
		});
		Ui.request(94, null);
		w = (ShoppingListPanel) Ui.window(3);
	}

	static Item item(String title, String entry, int days, ShopItem shop) {
		Item i = new Item();
		i.title = title;
		// The item's code is its organiser entry's key. A given shop's key is added to
		// primaryFilters, which is what makes the item belong to that shop.
		i.code = Ui.entry(entry).key;
		i.buyDate = day(days);
		ModelRegistry.attributeModel.add(i);
		if (shop != null)
			i.primaryFilters.findOrCreate(shop.key);
		return i;
	}

	static CalendarDate day(int days) {
		CalendarDate d = new CalendarDate();
		// A date the given number of days from today; negative counts give past days, as
		// buyingKeepsThePurchase uses.
		d.add(Calendar.DAY_OF_YEAR, days);
		return d;
	}

	/** A request as the window's menus (no data) and its rows and popup (the item) send it */
	void send(int command, Item item) throws Exception {
		// w.context is passed just as the window's own controls would pass it.
		Ui.edt(() -> w.handleRequest(command, null, item, w.context));
	}

	ShoppingListTable table() {
		// Assumes the table is component 0 of the content pane.
		return (ShoppingListTable) w.getContentPane().getComponent(0);
	}

	List<String> rows() {
		return rows(table().rows());
	}

	static List<String> rows(List<DataEntry> entries) {
		List<String> r = new ArrayList<String>();
		entries.forEach(e -> r.add(e.toString()));
		return r;
	}

	void chooseShop() throws Exception {
		chooseShop(0);
	}

	/** 140: the shop at the index of the shop list */
	void chooseShop(int index) throws Exception {
		// Request 140 lists the shops in row 1 of its dialog, and the index picks one in list
		// order; with no shops a message shows instead.
		send(140, null);
		QueryBox d = Ui.dialog();
		Ui.edt(() -> ((JList<?>) d.getField(1)).setSelectedIndex(index));
		Ui.press(0);
	}

	/** 90: list mode for the shop Aldi */
	static void listMode() throws Exception {
		// After the first shop is picked, the second press takes the editor's preset action, which
		// opens list mode.
		Ui.request(90, null);
		QueryBox d = Ui.dialog();
		Ui.edt(() -> ((JList<?>) d.getField(0)).setSelectedIndex(0));
		Ui.press(0);
		Ui.press(0);
	}

	static String text(Object c) {
		// A text component's text replaces the label part, and every container, labels included,
		// is descended into.
		String t = c instanceof JLabel ? ((JLabel) c).getText() + "|" : "";
		if (c instanceof JTextComponent)
			t = ((JTextComponent) c).getText() + "|";
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				t += text(k);
		return t;
	}

	@Test
	void shoppingModeListsTheDueItemsAndShowsTheShoppingRow() throws Exception {
		open();
		assertNull(Ui.dialog());
		// Only due items, in organiser order.
		assertEquals(List.of("Milk", "Tea", "Soap"), rows());
		assertTrue(text(Ui.window(6)).contains("Shopping|in all shops|"));
		Ui.edt(() -> Ui.app.closeWindow(w));
		listMode();
		// From list mode, request 94 asks first; only after button 0 does list mode end and window
		// 3 open.
		Ui.request(94, null);
		assertNull(Ui.window(3));
		Ui.press(0);
		assertEquals(0, Ui.session().listMode);
		assertNotNull(Ui.window(3));
	}

	@Test
	void aShopListsOnlyItsItems() throws Exception {
		open();
		// With no shop defined, request 140 refuses. Once the shop is added back, choosing it
		// lists only its members and the plan names it; request 141 returns to all three.
		Ui.edt(() -> ModelRegistry.shopsModel.remove(aldi));
		send(140, null);
		assertEquals("No shops are defined", Ui.dialog().getText(0));
		Ui.press(0);
		Ui.edt(() -> ModelRegistry.shopsModel.add(aldi));
		chooseShop();
		assertEquals(List.of("Milk", "Tea"), rows());
		assertTrue(text(Ui.window(6)).contains("in Aldi|"));
		send(141, null);
		assertEquals(3, rows().size());
	}

	@Test
	void buyingKeepsThePurchase() throws Exception {
		open();
		chooseShop();
		milk.trackingMode = 2;
		milk.remarks = "2 bottles";
		tea.buyDate = day(-10);
		tea.repeater = new Repeater(day(-10));
		soap.trackingMode = 3;
		ItemLink last = soap.addLink();
		last.sequence = 199;
		last.label = "kg";
		last.date = day(-7);
		JTable t = (JTable) table().getViewport().getView();
		Rectangle r = t.getCellRect(0, 0, true);
		// A click on row 0, milk, buys it. Milk leaves the list and its due date, today becomes
		// its update date and the shop its source, its shopping remark moves into location, and it
		// gains a link holding the shop's key.
		Ui.edt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals(List.of("Tea"), rows());
		assertNull(milk.buyDate);
		assertEquals(0, milk.updated.compareDay(day(0)));
		assertEquals(aldi.key, milk.source);
		assertEquals("2 bottles", milk.location);
		assertNull(milk.remarks);
		assertEquals(aldi.key, milk.links.lastElement().value);
		send(144, tea);
		// Tea's repeater, started ten days ago, sets the next due date four days ahead on
		// purchase.
		assertEquals(0, tea.buyDate.compareDay(day(4)));
		send(144, soap);
		QueryBox d = Ui.dialog();
		// Tracking mode 3 asks for a price prefilled from the last link: sequence 199 shows as
		// 1.99 with the label kg, and the entered 4.99 appears in the details as "4.99 / kg".
		assertEquals("1.99 kg", d.getText(0) + " " + d.getText(1));
		Ui.edt(() -> d.setText(0, "4.99"));
		Ui.press(0);
		send(51, soap);
		assertTrue(text(Ui.window(4)).contains("4.99 / kg|"));
	}

	@Test
	void aPurchaseShownCanBeCancelled() throws Exception {
		open();
		milk.trackingMode = 2;
		milk.remarks = "2 bottles";
		send(144, milk);
		// Request 142 adds today's purchases, coloured PURCHASED_COLOR and with a shorter popup.
		// Buying the same item again asks first, and confirming cancels the purchase: the due date
		// and remark come back and the link goes.
		send(142, null);
		assertEquals(ShoppingListPanel.PURCHASED_COLOR, table().cellFor(milk, 0).colour);
		assertArrayEquals(new int[] {144, 149, 51}, table().popupFor(milk).commands);
		send(144, milk);
		Ui.press(0);
		assertEquals(0, milk.buyDate.compareDay(day(0)));
		assertEquals("2 bottles", milk.remarks);
		assertTrue(milk.links.isEmpty());
	}

	@Test
	void doNotBuyBuyLaterFindAndDetails() throws Exception {
		open();
		// The popup of a due row. Request 145 on an item with a repeater asks first, then clears
		// both the repeater and the due date; 146 moves soap to tomorrow, so only milk is left.
		assertArrayEquals(new int[] {144, 146, 145, 149, 51, 147, 148}, table().popupFor(tea).commands);
		tea.repeater = new Repeater(day(0));
		send(145, tea);
		Ui.press(0);
		assertNull(tea.repeater);
		assertNull(tea.buyDate);
		send(146, soap);
		assertEquals(0, soap.buyDate.compareDay(day(1)));
		assertEquals(List.of("Milk"), rows());
		listMode();
		// Request 149 from list mode leaves it, selects the item in window 2 and restores the plan
		// text; 51 opens its details in window 4.
		send(149, milk);
		assertEquals(0, Ui.session().listMode);
		assertEquals(milk.key, ((ItemListPanel) Ui.window(2)).selectedKey());
		assertTrue(text(Ui.window(6)).contains("Make shopping list|"));
		send(51, milk);
		assertTrue(text(Ui.window(4)).contains("Milk"));
	}

	@Test
	void thePopupShowsTheNotesAndShoppingNotes() throws Exception {
		open();
		tea.notes = "Loose leaf";
		tea.remarks = "2 packs";
		PopupSpec popup = table().popupFor(tea);
		// Entries 5 and 6 of the popup show the item's notes and its shopping notes, each in a
		// message.
		assertEquals(List.of("Show notes", "Show shopping notes"), List.of(popup.texts).subList(5, 7));
		send(popup.commands[5], tea);
		assertEquals("Loose leaf", Ui.dialog().getText(0));
		Ui.press(0);
		send(popup.commands[6], tea);
		assertEquals("2 packs", Ui.dialog().getText(0));
	}

	@Test
	void purchasesShownInAShopAreThoseMadeThere() throws Exception {
		open();
		Ui.edt(() -> {
			ShopItem boots = new ShopItem();
			boots.name = "Boots";
			ModelRegistry.shopsModel.add(boots);
			tea.primaryFilters.findOrCreate(boots.key);
		});
		// Tea is bought in the second shop and milk in the first; in the first shop only the
		// purchases made there are shown.
		chooseShop(1);
		send(144, tea);
		chooseShop(0);
		send(144, milk);
		send(142, null);
		assertEquals(List.of("Milk"), rows());
	}

	@Test
	void learnModeGreysItemsNotInTheShop() throws Exception {
		open();
		// Request 143 needs a specific shop. In one, it lists every due item and greys the item
		// outside the shop, and buying that item adds the shop to it.
		send(143, null);
		assertEquals("Learn mode requires that a specific shop be set", Ui.dialog().getText(0));
		Ui.press(0);
		chooseShop();
		send(143, null);
		assertEquals(List.of("Milk", "Tea", "Soap"), rows());
		assertEquals(Color.lightGray, table().cellFor(soap, 0).colour);
		send(144, soap);
		assertTrue(soap.primaryFilters.contains(aldi.key));
		// After request 141 returns to all shops, the shoppingMode flag is false.
		send(141, null);
		assertFalse(w.shoppingMode);
	}

	@Test
	void sortOrdersAreKept() throws Exception {
		open();
		// Request 133 orders the rows by title; 132 goes back to organiser order.
		send(133, null);
		assertEquals(List.of("Milk", "Soap", "Tea"), rows());
		send(132, null);
		assertEquals(List.of("Milk", "Tea", "Soap"), rows());
		chooseShop();
		// In a shop, request 134 orders by each item's stored position there: milk, set to 2,
		// comes after tea.
		Ui.edt(() -> milk.setFilterValue(aldi.key, 2));
		send(134, null);
		assertEquals(List.of("Tea", "Milk"), rows());
		ItemListPanel items = (ItemListPanel) Ui.window(2);
		// In window 2, request 131 sorts by title and 130 puts Tea before Soap as the organiser
		// does; selectKey finds the key within the sorted rows.
		Ui.request(131, null);
		assertEquals(List.of("Beer", "Milk", "Soap", "Tea"), rows(items.rows()));
		// the sorted list selects the row of the key asked for
		Ui.edt(() -> items.selectKey(Ui.item("Tea").key));
		assertEquals("Tea", items.selectedItem().title);
		Ui.request(130, null);
		assertEquals(List.of("Beer", "Milk", "Tea", "Soap"), rows(items.rows()));
		Ui.request(131, null);
		// The chosen orientation and organiser layout are stored and read back after the restart.
		Ui.restart();
		assertEquals(2, ModelRegistry.currentSelection.orientation);
		assertEquals(1, ModelRegistry.currentSelection.organiserLayout);
	}

	@Test
	void closingLeavesShoppingAndLearnMode() throws Exception {
		open();
		chooseShop();
		send(143, null);
		send(142, null);
		// Closing through a window event leaves shopping and learn mode, stops including today's
		// purchases, and removes the shopping text from the plan.
		Ui.edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		assertNull(Ui.window(3));
		assertFalse(w.shoppingMode || w.store.isIncludeBoughtToday());
		assertFalse(text(Ui.window(6)).contains("Shopping"));
	}

	@Test
	void buyingInWalkingOrderLearnsTheShopOrder() throws Exception {
		open();
		chooseShop();
		Item juice = item("Juice", "Drinks", 0, aldi);
		Ui.edt(() -> {
			milk.setFilterValue(aldi.key, 5);
			juice.setFilterValue(aldi.key, 3);
		});
		// Buying in walking order learns the shop's order. Tea, bought first, gets 1; milk's 5
		// already lies after it and is kept; juice's 3 would come before milk, so it moves to 7,
		// after milk.
		send(144, tea);
		send(144, milk);
		send(144, juice);
		assertEquals(List.of(1, 5, 7), List.of(tea.getFilterValue(aldi.key), milk.getFilterValue(aldi.key), juice.getFilterValue(aldi.key)));
	}

	@Test
	void setFilterPositionMovesTheItemsBetween() throws Exception {
		open();
		ItemList list = ModelRegistry.attributeModel;
		Item[] i = {milk, tea, soap, item("Juice", "Drinks", 0, null), item("Rice", "Food", 0, null)};
		// Start under key S: milk 1, tea 2, soap 3, juice 4. Juice to 2 gives milk 1, juice 2, tea
		// 3, soap 4. Milk to 3 closes its gap first, giving juice 1, tea 2, milk 3, soap 4. Rice,
		// with no value, to 2 pushes the rest up: juice 1, rice 2, tea 3, milk 4, soap 5.
		for (int n = 0; n < 4; n++)
			i[n].setFilterValue("S", n + 1);
		list.setFilterPosition(i[3], "S", 2);
		list.setFilterPosition(i[0], "S", 3);
		list.setFilterPosition(i[4], "S", 2);
		int[] at = new int[6];
		// at maps each position to the index of the item holding it; at[0] is never written, so it
		// stays 0.
		for (Item x : i)
			at[x.getFilterValue("S")] = List.of(i).indexOf(x);
		assertArrayEquals(new int[] {0, 3, 4, 1, 0, 2}, at);
	}
}
