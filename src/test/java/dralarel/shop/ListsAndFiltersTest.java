/*
 * Drives the shop, list and filter functions end to end. Ui sends numbered requests to a freshly
 * started application, the helpers fill and press whatever QueryBox is showing, and the asserts
 * read the model registries and the windows. Every test first calls setUp, which builds three
 * items and two shops that each hold one of them. Each helper acts on the dialog showing at the
 * moment of the call, so it must follow the request or press that opens that dialog. Results are
 * read from window 2's rows and cell colours and from the text in window 6's viewport.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import dralarel.basics.MessageBox;
import dralarel.basics.MultiSelectList;
import dralarel.basics.QueryBox;

class ListsAndFiltersTest {
	/**
	 * Filled by setUp, which each test calls itself before anything else, so these belong to the
	 * application that test started.
	 */
	Item milk, soap, eggs;

	/** Milk in Aldi, Soap in Lidl, Eggs in neither */
	void setUp() throws Exception {
		// Each test starts its own application here, so no shop, item or filter carries over from
		// another test.
		Ui.start(0);
		milk = add("Milk");
		soap = add("Soap");
		eggs = add("Eggs");
		// Request 96 with an item creates a shop with the typed name; filterRules shows that the
		// item's primaryFilters then holds the new shop's key.
		addList(96, milk, "Aldi");
		addList(96, soap, "Lidl");
	}

	static Item add(String title) throws Exception {
		// Request 52 with no data opens a form whose row 0 takes the title. Button 0 confirms it,
		// and the item is then looked up by title, so titles must differ within a test.
		Ui.request(52, null);
		fill(0, title);
		Ui.press(0);
		return Ui.item(title);
	}

	/**
	 * The command picks the kind of list created: 96 for shops here and 98 in the recipe test.
	 * Both are named from row 0 of the form.
	 */
	static void addList(int command, Item item, String name) throws Exception {
		Ui.request(command, item);
		fill(0, name);
		Ui.press(0);
	}

	static void fill(int row, String text) throws Exception {
		// The dialog is fetched on the test thread but edited through Ui.edt on the event thread,
		// like every Swing change in these tests.
		QueryBox d = Ui.dialog();
		Ui.edt(() -> d.setText(row, text));
	}

	static void pick(int row, int index) throws Exception {
		QueryBox d = Ui.dialog();
		// Assumes the given row of the showing dialog is a JList; the index counts from 0 in the
		// order the list shows.
		Ui.edt(() -> ((JList<?>) d.getField(row)).setSelectedIndex(index));
	}

	/** Selects exactly the names in the dialog's multi-select list */
	static void choose(String... names) throws Exception {
		// Fails with a ClassCastException when row 0 of the showing dialog is not a
		// MultiSelectList.
		MultiSelectList l = (MultiSelectList) Ui.dialog().getField(0);
		Ui.edt(() -> {
			l.clearSelection();
			l.preselect(new Vector<String>(List.of(names)));
		});
	}

	static List<String> chosen() throws Exception {
		return ((MultiSelectList) Ui.dialog().getField(0)).getSelected();
	}

	/** Opens the shop editor (90) on shop number index */
	static void editShop(int index) throws Exception {
		Ui.request(90, "mode");
		pick(0, index);
		Ui.press(0);
	}

	/**
	 * Walks the tree depth first, appending each label's and text component's text followed by
	 * '|', so asserts can search the result with contains. Labels and text components are not
	 * searched further; every other container is descended into.
	 */
	static String texts(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component x : c.getComponents()) {
			if (x instanceof JLabel)
				b.append(((JLabel) x).getText()).append('|');
			else if (x instanceof JTextComponent)
				b.append(((JTextComponent) x).getText()).append('|');
			else if (x instanceof Container)
				b.append(texts((Container) x));
		}
		return b.toString();
	}

	static String plan() {
		// Window 6's viewport carries the plan text, which shows the current mode and the filter
		// description, as the asserts on it check.
		return texts(((ShopPlanPanel) Ui.window(6)).getViewport());
	}

	static String shown() {
		// The titles of window 2's rows in the order shown, formatted like List.toString, for
		// example "[Milk, Soap]".
		return ((ItemListPanel) Ui.window(2)).rows().stream().map(r -> ((Item) r).title).toList().toString();
	}

	static Color colour(Item item) {
		// The colour of the item's cell in column 0, which list mode sets to light grey for items
		// outside the shop being edited.
		return ((ItemListPanel) Ui.window(2)).cellFor(item, 0).colour;
	}

	@Test
	void editShopsRefusesNoChoiceAndNamesInUseThenDeletes() throws Exception {
		setUp();
		Ui.request(90, "mode");
		Ui.press(0);
		assertEquals("Specify a shop, or cancel", Ui.dialog().getText(0));
		Ui.press(0);
		pick(0, 0);
		Ui.press(0);
		fill(0, "Lidl");
		Ui.press(0);
		assertTrue(Ui.dialog().getText(0).startsWith("The identifying name has already been used"));
		Ui.press(0);
		fill(0, "Aldi Nord");
		QueryBox editor = Ui.dialog();
		Ui.edt(() -> editor.setChoice(2, new String[] {"Finish", "Members", "Add"}, 0, null));
		Ui.press(0);
		assertNotNull(ModelRegistry.shopsModel.find(1, "Aldi Nord"));
		Ui.request(90, "mode");
		pick(0, 1);
		Ui.press(1);
		assertTrue(Ui.dialog() instanceof MessageBox);
		Ui.press(0);
		assertNull(ModelRegistry.shopsModel.find(1, "Lidl"));
		assertTrue(soap.primaryFilters.isEmpty());
	}

	@Test
	void listModeGreysNonMembersAndClicksToggleMembership() throws Exception {
		setUp();
		editShop(0);
		Ui.press(0); // "Edit list members" is the preset action
		assertTrue(plan().contains("Set shop content for Aldi"), plan());
		assertEquals(Color.LIGHT_GRAY, colour(soap));
		assertNotEquals(Color.LIGHT_GRAY, colour(milk));
		// Request 43 toggles an item's membership of the shop being edited: soap, outside it,
		// stops being grey, and milk, inside it, turns grey.
		Ui.request(43, soap);
		assertNotEquals(Color.LIGHT_GRAY, colour(soap));
		Ui.request(43, milk);
		assertEquals(Color.LIGHT_GRAY, colour(milk));
		editShop(1);
		QueryBox editor = Ui.dialog();
		// Choice 2 of row 2 adds items to the second shop instead of opening list mode; afterwards
		// both milk and eggs hold that shop's key.
		Ui.edt(() -> editor.setChoice(2, new String[] {"Finish", "Members", "Add"}, 2, null));
		Ui.press(0);
		String lidl = ModelRegistry.shopsModel.find(1, "Lidl").key;
		assertTrue(milk.primaryFilters.contains(lidl) && eggs.primaryFilters.contains(lidl));
		// Request 93 leaves list mode, so the plan returns to making a shopping list and eggs is
		// no longer greyed.
		Ui.request(93, "mode");
		assertTrue(plan().contains("Make shopping list"), plan());
		assertEquals(Color.BLACK, colour(eggs));
	}

	@Test
	void filtersSetEditReverseRemoveAndClear() throws Exception {
		setUp();
		// The first press keeps the preset kind. The second confirms an empty selection, which is
		// refused with a message that the next press closes.
		Ui.request(112, "filtr");
		Ui.press(0); // the kind: Shops
		Ui.press(0);
		assertEquals("At least one elment must be selected", Ui.dialog().getText(0));
		Ui.press(0);
		// Filtering on both shops keeps milk and soap and drops eggs, which is in neither; the
		// plan shows the shop names joined by " : ".
		choose("Aldi", "Lidl");
		Ui.press(0);
		assertEquals("[Milk, Soap]", shown());
		assertTrue(plan().contains("Aldi : Lidl"), plan());
		// Request 113 reopens the filter with its current choices preselected. Ticking row 1
		// reverses it, so only items outside the second shop show: eggs and milk.
		Ui.request(113, "filtr");
		Ui.press(0);
		assertEquals(List.of("Aldi", "Lidl"), chosen());
		choose("Lidl");
		QueryBox d = Ui.dialog();
		Ui.edt(() -> d.setCheckbox(1, true)); // Reverse selection
		Ui.press(0);
		assertEquals("[Eggs, Milk]", shown());
		// Request 114 removes the filter, restoring all three rows and the no-filter text.
		Ui.request(114, "filtr");
		Ui.press(0);
		assertEquals("[Eggs, Milk, Soap]", shown());
		assertTrue(plan().contains("No filters set"), plan());
		Ui.request(112, "filtr");
		Ui.press(0);
		choose("Aldi");
		Ui.press(0);
		// With a filter on the first shop set, selecting the Food entry through request 40 leaves
		// no rows. After request 110 all three items are back.
		Ui.request(40, Ui.entry("Food"));
		assertEquals("[]", shown());
		Ui.request(110, "filtr");
		assertEquals("[Eggs, Milk, Soap]", shown());
	}

	@Test
	void recipeCheckListsTickedIngredientsForTheRecipe() throws Exception {
		setUp();
		// Request 125 refuses while no recipe exists. Request 98 on eggs then creates the recipe
		// Cake, and list mode for it through request 92 lets request 44 put flour into it.
		Ui.request(125, null);
		assertEquals("No recipes are defined", Ui.dialog().getText(0));
		Ui.press(0);
		addList(98, eggs, "Cake");
		Item flour = add("Flour");
		Ui.request(92, "mode");
		pick(0, 0);
		Ui.press(0);
		Ui.press(0); // list members of Cake
		Ui.request(44, flour);
		Ui.request(93, "mode");
		Ui.request(41, flour); // flour is due
		Ui.request(125, null);
		// Row 1 of the check dialog lists the recipes. The next dialog preticks only the
		// ingredients already due, here flour, and ticking eggs too makes eggs due today.
		pick(1, 0);
		Ui.press(0);
		assertEquals(List.of("Flour"), chosen());
		choose("Eggs", "Flour");
		Ui.press(0);
		assertEquals(0, eggs.buyDate.compareDay(new dralarel.basics.CalendarDate()));
		Ui.request(50, eggs); // "Show details"
		// The details window of eggs then names the recipe that needs it.
		assertTrue(texts(((ItemDetailsFrame) Ui.window(4)).getContentPane()).contains("Required for Cake"));
	}

	@Test
	void filterRules() throws Exception {
		setUp();
		// allFound(selected, itemKeys, reverse), as the asserts trace it: with no shop selected it
		// is true unless reversed. With only the first shop selected, milk (in it) passes
		// unreversed and fails reversed, and soap (in the second shop) does the opposite.
		TertiaryFilter f = new TertiaryFilter(Ui.app.store);
		String aldi = ModelRegistry.shopsModel.find(1, "Aldi").key;
		Vector<String> none = new Vector<String>(), onlyAldi = new Vector<String>(List.of(aldi));
		assertTrue(f.allFound(none, milk.primaryFilters, false));
		assertFalse(f.allFound(none, milk.primaryFilters, true));
		assertTrue(f.allFound(onlyAldi, milk.primaryFilters, false));
		assertFalse(f.allFound(onlyAldi, milk.primaryFilters, true));
		assertFalse(f.allFound(onlyAldi, soap.primaryFilters, false));
		assertTrue(f.allFound(onlyAldi, soap.primaryFilters, true));
		// a deleted shop drops out of the filter; with none left the filter goes
		Ui.request(112, "filtr");
		Ui.press(0);
		choose("Aldi", "Lidl");
		Ui.press(0);
		// Each pass deletes the last shop in the list. Deleting the second shop leaves the filter
		// on the first shop, so only milk shows. Deleting the first shop empties the filter, so it
		// is dropped, all three items show, and no description remains.
		for (String expected : new String[] {"[Milk]", "[Eggs, Milk, Soap]"}) {
			Ui.request(90, "mode");
			pick(0, ModelRegistry.shopsModel.count() - 1);
			Ui.press(1);
			Ui.press(0);
			assertEquals(expected, shown());
		}
		assertNull(Ui.app.store.getFilterDescription());
	}
}
