/*
 * Exercises the item commands from the main window and the trial limits through Ui. The helpers do
 * the following. day gives a date offset from today. ok fills the dialog's rows in order and
 * presses OK. add runs command 52 (New item) with a name and notes. cell reads the CellSpec that
 * the item list table holds. details collects every label and text area text in the details
 * window. Each test starts from preset 0. Some steps change Item fields directly and then send a
 * command, so the views have to show those changes.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.Test;
import dralarel.basics.*;
import dralarel.general.*;

/** The item jobs from the program's start, and the trial limits */
class ItemJobsTest {
	static CalendarDate day(int plus) {
		CalendarDate d = new CalendarDate();
		d.add(Calendar.DAY_OF_MONTH, plus);
		return d;
	}

	/** Fills the rows of the dialog showing and presses OK */
	static void ok(String... texts) throws Exception {
		QueryBox d = Ui.dialog();
		Ui.edt(() -> { for (int i = 0; i < texts.length; i++) d.setText(i, texts[i]); });
		Ui.press(0);
	}

	static Item add(String name, String notes) throws Exception {
		Ui.request(52, null);
		ok(name, notes);
		return Ui.item(name);
	}

	static String message() throws Exception {
		return Ui.dialog().getText(0);
	}

	static String selected() {
		return ((ItemListPanel) Ui.window(2)).selectedKey();
	}

	static JTable table() {
		return (JTable) ((ItemListPanel) Ui.window(2)).getViewport().getView();
	}

	static CellSpec cell(int row, int col) {
		return (CellSpec) table().getValueAt(row, col);
	}

	/** The texts the details window shows */
	static List<String> details() {
		return texts(((JFrame) Ui.window(4)).getContentPane(), new ArrayList<String>());
	}

	static List<String> texts(Container c, List<String> out) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel || k instanceof JTextArea)
				out.add(k instanceof JLabel ? ((JLabel) k).getText() : ((JTextArea) k).getText());
			texts((Container) k, out);
		}
		return out;
	}

	static void find(String text) throws Exception {
		Ui.request(118, null);
		ok(null, text);
	}

	@Test
	void job1ClickListsUnlistsOrRepeats() throws Exception {
		Ui.start(0);
		Item milk = add("Milk", null);
		Ui.Step click = () -> {
			// The click lands 2 pixels inside the first cell of row 0, so the table handles it as
			// a click on that row.
			Rectangle r = table().getCellRect(0, 0, true);
			table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		};
		// The first click puts Milk on the list and colours its name; the second takes it off and
		// clears buyDate. With a repeater starting today, a click off and a click on leave buyDate
		// seven days ahead.
		Ui.edt(click);
		assertEquals("*** Buy now ***", cell(0, 1).text);
		assertNotEquals(Color.BLACK, cell(0, 0).colour);
		Ui.edt(click);
		assertEquals("Not needed", cell(0, 1).text);
		assertNull(milk.buyDate);
		milk.repeater = new Repeater(day(0));
		Ui.edt(click);
		Ui.edt(click);
		assertEquals(0, milk.buyDate.compareDay(day(7)));
		assertEquals(day(7).display(), cell(0, 1).text);
	}

	@Test
	void job2NewItemTakesEntryAttributesAndSettings() throws Exception {
		Ui.start(0);
		FieldDefinition brand = new FieldDefinition("Brand");
		OrganisationEntry drinks = Ui.entry("Drinks");
		Ui.edt(() -> {
			// The entry's attribute value must be copied into the new item as a separate
			// CustomField and not shared.
			OrganisationEntry.attributes.tryInsert(0, brand);
			drinks.fields.add(new CustomField(brand.key, "Local"));
		});
		ShopApplication settings = ModelRegistry.currentSelection;
		// With both settings on, a new item gets today as buy date and tracking mode 2; with both
		// off, it gets no date and mode 1.
		settings.listNewItems = settings.trackNewItems = true;
		Ui.request(40, drinks);
		Item tea = add("Tea", "green");
		assertEquals(drinks.key, tea.code);
		assertEquals("Local", tea.customFields.get(0).value);
		assertNotSame(drinks.fields.get(0), tea.customFields.get(0));
		assertEquals(0, tea.buyDate.compareDay(day(0)));
		assertEquals(2, tea.trackingMode);
		assertTrue(details().containsAll(List.of("Details - Tea", "Drinks", "green", "Brand", "Local")));
		settings.listNewItems = settings.trackNewItems = false;
		Item rum = add("Rum", null);
		assertNull(rum.buyDate);
		assertEquals(1, rum.trackingMode);
	}

	@Test
	void nameChecksRejectEmptyAndUsedNames() throws Exception {
		Ui.start(0);
		add("Milk", null);
		Ui.request(52, null);
		ok(null, "note");
		// An empty name is refused. A used name raises an InputError, and after it is dismissed
		// the dialog returns with Milk still in row 0.
		assertEquals("An identifying name for the item must be given", message());
		Ui.press(0);
		ok("Milk");
		assertTrue(Ui.dialog() instanceof InputError);
		assertEquals(ShopStrings.pick(ShopStrings.itemNameDuplicate), message());
		Ui.press(0);
		assertEquals("Milk", Ui.dialog().getText(0));
		ok("Bread");
		Item bread = Ui.item("Bread");
		// The notes from the first, refused attempt are still in the dialog when Bread is
		// accepted.
		assertEquals("note", bread.notes);
		Ui.request(53, bread);
		// OK on the unchanged name closes the edit dialog, because an item's own name does not
		// count as a duplicate.
		Ui.press(0);
		assertNull(Ui.dialog());
		Ui.request(53, bread);
		ok("Milk");
		assertEquals(ShopStrings.pick(ShopStrings.itemNameDuplicate), message());
	}

	@Test
	void job3EditDeleteAndNoSelection() throws Exception {
		Ui.start(0);
		Item bread = add("Bread", null);
		Ui.request(53, bread);
		ok("Rolls", "six");
		assertEquals("Rolls", cell(0, 0).text);
		assertEquals("General", cell(0, 3).text);
		assertTrue(details().contains("Details - Rolls"));
		Ui.request(54, bread);
		// Button 1 declines the delete and keeps the item; button 0 deletes it, which empties the
		// table and leaves the details showing No record.
		Ui.press(1);
		assertSame(bread, Ui.item("Rolls"));
		Ui.request(54, bread);
		assertTrue(message().contains("Rolls"));
		Ui.press(0);
		assertNull(Ui.item("Rolls"));
		assertEquals(0, table().getRowCount());
		assertEquals(List.of("No record"), details());
		// With no item given, both the edit and delete commands ask for a selection.
		for (int command : new int[] {53, 54}) {
			Ui.request(command, null);
			assertEquals("Select an item before using this function", message());
			Ui.press(0);
		}
	}

	@Test
	void job4DetailsShowTheItem() throws Exception {
		Ui.start(0);
		Ui.request(40, Ui.entry("Food"));
		Item bread = add("Bread", "wholemeal");
		Ui.request(96, bread);
		ok("Corner shop");
		bread.buyDate = day(3);
		bread.remarks = "for the party";
		bread.repeater = new Repeater(day(0));
		bread.trackingMode = 2;
		ItemLink link = bread.addLink();
		// A sequence of 249 with label kg must appear as 2.49 / kg, that is, in hundredths.
		link.sequence = 249;
		link.label = "kg";
		link.date = day(0);
		Ui.request(50, bread);
		List<String> shown = details();
		assertTrue(shown.containsAll(List.of("Details - Bread", "Food", "wholemeal", "With purchase history record",
				"Buy on or after " + day(3).display(), "for the party", "Repeats automatically", "Corner shop",
				"No checklists assigned", "No recipes assigned", "2.49 / kg")), shown.toString());
	}

	@Test
	void job5FindSelectsEntryAndRowOrErrs() throws Exception {
		Ui.start(0);
		Ui.request(40, Ui.entry("Drinks"));
		add("Green tea", null);
		Item tea = add("Tea", null);
		Ui.request(40, Ui.entry("Meat"));
		Item ham = add("Ham", null);
		Ui.request(40, Ui.entry("Vegitables"));
		// Tea is also contained in Green tea, yet the item named Tea is expected. Finding Ham by
		// hA shows that case is ignored. Each search also selects the owning entry in the tree.
		find("Tea");
		assertEquals("Drinks", Ui.app.store.getSelected().name);
		JTree tree = ((ItemTreePanel) Ui.window(1)).tree;
		assertEquals("Drinks", ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject().toString());
		assertEquals(tea.key, selected());
		find("hA");
		assertEquals("Meat", Ui.app.store.getSelected().name);
		assertEquals(ham.key, selected());
		// A missing search text is refused. After OK the dialog comes back, and coffee matches
		// nothing.
		find(null);
		assertEquals("Specify an item to search for", message());
		Ui.press(0);
		ok(null, "coffee");
		assertEquals("The specified item could not be found", message());
	}

	@Test
	void job6ColumnsAndGreyRowsInListMode() throws Exception {
		Ui.start(0);
		Item apples = add("Apples", "red");
		add("Butter", null);
		apples.remarks = "two kilos";
		apples.repeater = new Repeater(day(0));
		Ui.request(96, apples);
		ok("Corner shop");
		Ui.request(90, null);
		QueryBox shops = Ui.dialog();
		Ui.edt(() -> ((JList<?>) shops.getField(0)).setSelectedIndex(0));
		Ui.press(0);
		Ui.press(0);
		String[] row = {"Apples", "Not needed", "Weekly", "General / This purchase", "Butter", "Not needed", "No repeat", "None"};
		// The expected texts run four columns per row: i / 4 gives the row and i % 4 the column,
		// so i = 5 is Butter's Not needed.
		for (int i = 0; i < row.length; i++)
			assertEquals(row[i], cell(i / 4, i % 4).text);
		// Apples, assigned to a shop, stay black, while Butter, with no shop (None), is drawn
		// light grey.
		assertEquals(Color.BLACK, cell(0, 0).colour);
		assertEquals(Color.LIGHT_GRAY, cell(1, 0).colour);
	}

	@Test
	void job7ShoppingListNotes() throws Exception {
		Ui.start(0);
		Item apples = add("Apples", "red ones");
		apples.remarks = "for the pie";
		Ui.request(94, null);
		ShoppingListPanel list = (ShoppingListPanel) Ui.window(3);
		// Commands 147 and 148 on the shopping list show the item's notes and its remarks.
		Ui.edt(() -> list.handleRequest(147, null, apples, list));
		assertEquals("red ones", message());
		Ui.press(0);
		Ui.edt(() -> list.handleRequest(148, null, apples, list));
		assertEquals("for the pie", message());
	}

	@Test
	void trialLimitsRefuse21stListedAnd301stItem() throws Exception {
		Ui.start(0);
		Item last = null;
		// Twenty listed items are added straight to the model, so the limit is already full before
		// any command runs.
		for (int n = 0; n < 20; n++) {
			last = new Item();
			last.title = "Listed " + n;
			last.buyDate = day(0);
			ModelRegistry.attributeModel.add(last);
		}
		Item extra = add("Extra", null);
		Ui.request(41, extra);
		// The 21st listing exceeds the limit by 1 and is refused, leaving no buy date. After the
		// same command on the last listed item frees a place, Extra is accepted.
		assertTrue(message().contains("shopping list to be exceeded by 1 item(s)"), message());
		Ui.press(0);
		assertNull(extra.buyDate);
		Ui.request(41, last);
		Ui.request(41, extra);
		assertNotNull(extra.buyDate);
		// The items are filled up to 299 so that the 300th can be added through the dialog. The
		// 301st is refused before any dialog opens, and the count stays at 300 while the licence
		// stays unregistered.
		while (ModelRegistry.attributeModel.count() < 299) {
			Item it = new Item();
			it.title = "Item " + it.key;
			ModelRegistry.attributeModel.add(it);
		}
		add("Number 300", null);
		Ui.request(52, null);
		assertTrue(message().contains("item list to be exceeded by 1 item(s)"), message());
		Ui.press(0);
		assertNull(Ui.dialog());
		assertEquals(300, ModelRegistry.attributeModel.count());
		assertFalse(ModelRegistry.currentSelection.registered);
	}
}
