/*
 * Plays the menu planner's side of a clipboard exchange. The test writes text whose fields are
 * separated by " § " to the system clipboard, sends request 156 to read it, and reads the
 * application's reply back from the clipboard. The first field names the message (SHOP_LIST,
 * CHECK_RECP, DEF_RECP or RETURN_RECP); in the first two the second field is a count. CHECK_RECP
 * opens window 5, an ItemSelectWindow, and holds the session in list mode 5 until a return or a
 * close ends it. The helpers act on the showing dialog and on window 5 through the event thread.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.event.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;
import dralarel.basics.CalendarDate;
import dralarel.basics.QueryBox;

/** The clipboard exchange with the menu planner; the test plays the planner. */
class PlannerExchangeTest {
	/**
	 * The machine's shared clipboard: every paste and reply in these tests overwrites what it
	 * held.
	 */
	static final Clipboard CLIP = Toolkit.getDefaultToolkit().getSystemClipboard();

	static void paste(String planner) throws Exception {
		CLIP.setContents(new StringSelection(planner), null);
		// Request 156 reads the text just placed on the clipboard.
		Ui.request(156, null);
	}

	static String clip() throws Exception {
		// The reply is read as a string; it replaces whatever paste last wrote.
		return (String) CLIP.getData(DataFlavor.stringFlavor);
	}

	static Item newItem(String title) throws Exception {
		Ui.request(52, null);
		on(d -> d.setText(0, title));
		Ui.press(0);
		return Ui.item(title);
	}

	/** Acts on the dialog showing now */
	static void on(java.util.function.Consumer<QueryBox> act) throws Exception {
		QueryBox d = Ui.dialog();
		Ui.edt(() -> act.accept(d));
	}

	/** Title and text of the showing message, which is closed */
	static String message() throws Exception {
		String[] t = new String[1];
		// The title comes from the Dialog holding field 0, giving texts such as "Recipe Selection:
		// No recipes are defined".
		on(d -> t[0] = ((Dialog) SwingUtilities.getWindowAncestor(d.getField(0))).getTitle() + ": " + d.getText(0));
		Ui.press(0);
		return t[0];
	}

	static ItemSelectWindow select() {
		return (ItemSelectWindow) Ui.window(5);
	}

	/** The component inside c whose text starts with text, or null */
	static Component find(Container c, String text) {
		for (Component k : c.getComponents()) {
			String t = k instanceof AbstractButton ? ((AbstractButton) k).getText() : k instanceof JLabel ? ((JLabel) k).getText() : null;
			// A button or label whose text starts with text matches; anything else is searched
			// inside, so the first match in depth-first order wins.
			Component f = t != null && t.startsWith(text) ? k : k instanceof Container ? find((Container) k, text) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** Clicks the row or button of window 5 whose text starts with text */
	static void click(String text) throws Exception {
		Ui.edt(() -> {
			Component k = find(select().getContentPane(), text);
			// Rows of window 5 are not buttons, so they get a left click dispatched at (1, 1)
			// inside the row's component.
			if (k instanceof AbstractButton)
				((AbstractButton) k).doClick();
			else
				k.dispatchEvent(new MouseEvent(k, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A click on the item's row of the item list */
	static void clickItem(Item item) throws Exception {
		Ui.edt(() -> {
			ItemListPanel list = (ItemListPanel) Ui.window(2);
			JTable table = (JTable) list.getViewport().getView();
			// The rectangle of column 0 in the item's row; the click lands 2 pixels inside it.
			Rectangle r = table.getCellRect(list.rows().indexOf(item), 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void shopListListsTheTickedItemsWithTheirText() throws Exception {
		Ui.start(0);
		Item milk = newItem("Milk"), eggs = newItem("Eggs");
		Ui.request(41, eggs);
		// Three pairs of key and text; the key I99 matches no item. Milk, not yet due, shows
		// unticked with its text in brackets; eggs, already due, shows ticked.
		paste("SHOP_LIST § 3 § " + milk.key + " § Pancakes on Sunday § " + eggs.key + " § Cake § I99 § Tea");
		JCheckBox first = assertInstanceOf(JCheckBox.class, Ui.dialog().getField(0), "the 155 dialog");
		assertEquals("Milk (Pancakes on Sunday)", first.getText());
		assertFalse(first.isSelected());
		assertTrue(Ui.dialog().isChecked(1));
		// Ticking milk makes it due today. Eggs takes its pair's text as its requirement, and
		// milk's requirements name the menu text.
		on(d -> d.setCheckbox(0, true));
		Ui.press(0);
		assertEquals(0, milk.buyDate.compareDay(new CalendarDate()));
		assertEquals("Cake", eggs.requirement);
		assertTrue(milk.describeRequirements(ModelRegistry.recipesModel).contains("Required for menus for \nPancakes on Sunday"));
		// A list whose only key matches nothing cannot be processed.
		paste("SHOP_LIST § 1 § I99 § Tea");
		assertTrue(message().endsWith("the list cannot be processed"));
	}

	@Test
	void recipeCheckMatchesNamesAndReturnsThem() throws Exception {
		Ui.start(0);
		Item milk = newItem("Milk"), eggs = newItem("Eggs");
		// Count 3, then three names, then three keys. Eggs has no key but matches by name, flour
		// matches nothing and stays null, and milk comes with its key.
		paste("CHECK_RECP § 3 § Eggs § Flour § Milk §  §  § " + milk.key + " § ");
		assertEquals(5, Ui.session().listMode);
		assertNotNull(find((Container) Ui.window(6), "Shopping list for IK-Eat"));
		assertArrayEquals(new String[] {eggs.key, null, milk.key}, select().choiceIds);
		assertNotNull(find(select().getContentPane(), "Eggs \u2192 Eggs"));
		// Clicking the unmatched row selects row 1. New item then prefills the item form with that
		// row's name, and clicking the new item in window 2 assigns it to the row.
		click("Flour \u2192 (no match)");
		assertEquals(1, select().selectedRow);
		click("New item");
		Ui.request(52, null);
		assertEquals("Flour", Ui.dialog().getText(0));
		Ui.press(0);
		Item flour = Ui.item("Flour");
		clickItem(flour);
		assertEquals(flour.key, select().choiceIds[1]);
		click("Return to IK-Eat");
		// The reply lists the names and then the resolved keys, each followed by " § ". Returning
		// ends mode 5, closes window 5 and restores the plan text.
		assertEquals("RETURN_RECP § Eggs § Flour § Milk § " + eggs.key + " § " + flour.key + " § " + milk.key + " § ", clip());
		assertEquals(0, Ui.session().listMode);
		assertNull(select());
		assertNotNull(find((Container) Ui.window(6), "Make shopping list"));
	}

	@Test
	void returningWithUnmatchedNamesAsksFirst() throws Exception {
		Ui.start(0);
		paste("CHECK_RECP § 1 § Flour §  § ");
		// With a name unresolved, Return asks first. Button 1 keeps the mode and the window;
		// confirming with button 0 sends the reply with an empty key.
		click("Return to IK-Eat");
		Ui.press(1);
		assertEquals(5, Ui.session().listMode);
		assertNotNull(select());
		click("Return to IK-Eat");
		assertTrue(message().contains("1 items are still not resolved"));
		assertEquals("RETURN_RECP § Flour §  § ", clip());
		assertEquals(0, Ui.session().listMode);
	}

	@Test
	void itemListFormReturnsItsItemsAndClosingEndsTheMode() throws Exception {
		Ui.start(0);
		Item milk = newItem("Milk"), eggs = newItem("Eggs");
		// An empty count makes window 5 a form of items rather than name matches. The reply keeps
		// the first text, "Sunday", and then the item keys: eggs, clicked in the item list, is in
		// it, and milk, whose row was clicked, is not.
		paste("CHECK_RECP §  § Sunday § For four § " + milk.key + " § ");
		clickItem(eggs);
		click("Milk");
		click("Return");
		assertEquals("RETURN_RECP § Sunday § " + eggs.key + " § ", clip());
		paste("CHECK_RECP §  § Sunday § For four § ");
		// Closing window 5 through a window event ends mode 5 and removes the window.
		Ui.edt(() -> select().dispatchEvent(new WindowEvent(select(), WindowEvent.WINDOW_CLOSING)));
		assertEquals(0, Ui.session().listMode);
		assertNull(select());
	}

	@Test
	void exportSendsTheRecipeAndItsIngredients() throws Exception {
		Ui.start(0);
		Ui.request(157, null);
		// Request 157 exports a recipe; with none defined it shows this message.
		assertEquals("Recipe Selection: No recipes are defined", message());
		Item milk = newItem("Milk");
		newItem("Eggs");
		Ui.request(98, milk);
		on(d -> d.setText(0, "Pancakes"));
		Ui.press(0);
		Ui.request(157, null);
		on(d -> ((JList<?>) d.getField(1)).setSelectedIndex(0));
		Ui.press(0);
		String recipe = ModelRegistry.recipesModel.find(1, "Pancakes").key;
		// DEF_RECP carries the recipe name and its ingredient names, then the recipe key and the
		// ingredient keys.
		assertEquals("DEF_RECP § Pancakes § Milk § " + recipe + " § " + milk.key + " § ", clip());
		// the planner's reply carries the exported names and keys back
		paste(clip().replace("DEF_RECP", "CHECK_RECP § 2"));
		// Inserting the count 2 after CHECK_RECP turns the export into a check of two names whose
		// keys arrive already resolved.
		assertArrayEquals(new String[] {"Pancakes", "Milk"}, select().choices);
		assertArrayEquals(new String[] {recipe, milk.key}, select().choiceIds);
	}

	@Test
	void badTextShowsThePasteErrorAndChangesNothing() throws Exception {
		Ui.start(0);
		// A blank text, a wrong message name and a count that is not a number all give the same
		// error and open no window.
		for (String bad : new String[] {" ", "SHOPLIST § 1 § I1 § x", "SHOP_LIST § two § I1 § x", "CHECK_RECP § x § Milk"}) {
			paste(bad);
			assertEquals("Paste from the clipboard failed: The clipboard does not hold data from IK-Eat. Copy the list in IK-Eat first, then paste it again.", message(), bad);
			assertNull(select());
		}
		// While window 5 is open, a shop list is refused and the window keeps its choices.
		paste("CHECK_RECP § 1 § Flour §  § ");
		paste("SHOP_LIST § 1 § I1 § x");
		assertTrue(message().startsWith("Operation not allowed"));
		assertArrayEquals(new String[] {"Flour"}, select().choices);
	}
}
