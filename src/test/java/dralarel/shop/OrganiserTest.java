/*
 * Exercises the organiser tree of window 1 the way its clicks, popup menu and menu bar reach it:
 * mouse events are dispatched straight to the JTree, and numbered requests carry the entry they
 * act on. Each test starts a fresh application in the BeforeEach method; its tree already holds
 * entries such as All items, Food, Meat, Drinks, Household and Services. The helpers read window
 * 1's tree and window 2's rows, fill and press the showing dialog, and close messages after
 * reading them. Each helper must therefore follow the request that opens its dialog.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dralarel.basics.DataEntry;
import dralarel.basics.QueryBox;
import dralarel.general.CustomField;

/** The organiser's functions as the tree's clicks, its popup and the menu bar send them */
class OrganiserTest {

	@BeforeEach
	void start() throws Exception {
		Ui.start(0);
	}

	@Test
	void clickOnANameSelectsItAndListsItsBranch() throws Exception {
		// Items are placed in three entries. Clicking Food selects it in the store and in the
		// tree, and lists only the items under Food, Drinks before Meat as the organiser orders
		// them.
		newItem("Meat", "Steak");
		newItem("Drinks", "Water");
		newItem("Services", "Repair");
		Ui.edt(() -> mouse("Food", false));
		assertEquals("Food", Ui.mainWindow().store.getSelected().name);
		assertEquals("Food", tree().getLastSelectedPathComponent().toString());
		assertEquals(List.of("Water", "Steak"), rows(), "in organiser order: Drinks before Meat");
	}

	@Test
	void popupOffersTheEntryFunctionsForTheEntryClicked() throws Exception {
		// The popup trigger on Meat opens the popup without moving the tree selection, which stays
		// on the root.
		Ui.edt(() -> mouse("Meat", true));
		JPopupMenu[] popup = new JPopupMenu[1];
		// The lookup runs on the event thread because it reads isShowing across the window's
		// components.
		Ui.edt(() -> popup[0] = popup(Ui.mainWindow()));
		List<String> texts = new ArrayList<String>();
		for (Component c : popup[0].getComponents())
			texts.add(((JMenuItem) c).getText());
		assertEquals(List.of("New element", "Rename", "Delete", "Cut", "Paste", "Attach item"), texts.subList(0, 6));
		// the list's selection stays, and the tree shows it
		assertEquals("All items", tree().getLastSelectedPathComponent().toString());
		Ui.edt(() -> {
			((JMenuItem) popup[0].getComponent(1)).doClick();
			popup[0].setVisible(false);
		});
		assertEquals("Meat", Ui.dialog().getText(0));
	}

	@Test
	void newElementRefusesEmptyAndUsedNamesAndCopiesTheParentsAttributes() throws Exception {
		// Meat gets one custom field before request 82 adds a child to it.
		Ui.entry("Meat").fields.add(new CustomField("A1", "kg"));
		Ui.request(82, Ui.entry("Meat"));
		QueryBox form = Ui.dialog();
		// An empty name and a name already in use each raise a message in place of the form;
		// pressing 0 closes it and the same form shows again.
		for (String name : new String[] {"", "Drinks"}) {
			fill(form, name);
			assertNotSame(form, Ui.dialog());
			Ui.press(0);
			assertSame(form, Ui.dialog());
		}
		fill(form, "Beef");
		OrganisationEntry beef = Ui.entry("Beef");
		assertEquals(Ui.entry("Meat").key, beef.parentKey);
		assertEquals("kg", beef.fields.get(0).value);
		// The child copies the parent's field value into a new CustomField object and becomes the
		// selected entry in both the store and the tree.
		assertNotSame(Ui.entry("Meat").fields.get(0), beef.fields.get(0));
		assertSame(beef, Ui.mainWindow().store.getSelected());
		assertEquals("Beef", tree().getLastSelectedPathComponent().toString());
	}

	@Test
	void renameKeepsItsOwnNameAndRefusesAnother() throws Exception {
		Ui.request(83, Ui.entry("Meat"));
		QueryBox form = Ui.dialog();
		// Renaming to the unchanged name closes the form with no message. The used name Food is
		// refused, and after that message the same form takes Poultry.
		fill(form, "Meat");
		assertNull(Ui.dialog());
		Ui.request(83, Ui.entry("Meat"));
		form = Ui.dialog();
		fill(form, "Food");
		Ui.press(0);
		fill(form, "Poultry");
		assertEquals("Poultry", Ui.mainWindow().store.getSelected().name);
		assertNull(Ui.entry("Meat"));
	}

	@Test
	void deleteRefusesTheRootAndMovesTheItemsOfTheBranchToTheParent() throws Exception {
		// Request 84 on the root is refused.
		Ui.request(84, Ui.entry("All items"));
		assertTrue(Ui.dialog().getText(0).startsWith("You are not allowed to delete"));
		Ui.press(0);
		newItem("Meat", "Steak");
		Ui.request(82, Ui.entry("Meat"));
		fill(Ui.dialog(), "Beef");
		newItem("Beef", "Mince");
		// Deleting Meat also removes its child Beef. The message names Food as the entry that
		// receives their items; afterwards Food is selected, with Mince listed before Steak.
		Ui.request(84, Ui.entry("Meat"));
		assertTrue(Ui.dialog().getText(0).endsWith("attached to Food"));
		Ui.press(0);
		assertNull(Ui.entry("Meat"));
		assertNull(Ui.entry("Beef"));
		assertEquals("Food", Ui.mainWindow().store.getSelected().name);
		assertEquals(List.of("Mince", "Steak"), rows());
	}

	@Test
	void cutAndPasteMoveTheBranchAndRefuseTheRootNothingAndItsOwnBranch() throws Exception {
		// Paste (81) with nothing cut, and cut (80) on the root, are each refused. Cutting Food
		// and pasting it under Meat, inside its own branch, is refused too.
		Ui.request(81, Ui.entry("Food"));
		assertEquals("Nothing has been selected for the paste operation", message());
		Ui.request(80, Ui.entry("All items"));
		assertEquals("You cannot move the root element of the inventory tree", message());
		Ui.request(80, Ui.entry("Food"));
		Ui.request(81, Ui.entry("Meat"));
		assertEquals("You are trying to paste into an element of the branch you have selected", message());
		// Pasting into Household moves the whole branch: Food's parent changes, Meat stays under
		// Food, and no dialog is left open.
		Ui.request(81, Ui.entry("Household"));
		assertEquals(Ui.entry("Household").key, Ui.entry("Food").parentKey);
		assertEquals(Ui.entry("Food").key, Ui.entry("Meat").parentKey);
		assertNull(Ui.dialog());
	}

	@Test
	void expandAllOpensEveryEntry() throws Exception {
		// Selecting Services leaves part of the tree collapsed, so fewer rows show than there are
		// entries. After request 100 the two counts match and every entry reports itself expanded.
		Ui.request(40, Ui.entry("Services"));
		assertTrue(tree().getRowCount() < ModelRegistry.itemTree.count());
		Ui.request(100, null);
		assertEquals(ModelRegistry.itemTree.count(), tree().getRowCount());
		for (DataEntry e : ModelRegistry.itemTree.entries())
			assertTrue(((OrganisationEntry) e).isExpanded());
	}

	@Test
	void findSelectsTheEntryAndRefusesNoTextAndNoMatch() throws Exception {
		// Request 119's form takes the text in row 1. An empty text and one with no match each
		// show a message that button 0 closes, returning to the form.
		Ui.request(119, null);
		QueryBox form = Ui.dialog();
		for (String text : new String[] {"", "zzz"}) {
			Ui.edt(() -> form.setText(1, text));
			Ui.press(0);
			assertNotSame(form, Ui.dialog());
			Ui.press(0);
			assertSame(form, Ui.dialog());
		}
		// The lower-case fragment "mea" finds Meat and selects it in both store and tree.
		Ui.edt(() -> form.setText(1, "mea"));
		Ui.press(0);
		assertEquals("Meat", Ui.mainWindow().store.getSelected().name);
		assertEquals("Meat", tree().getLastSelectedPathComponent().toString());
	}

	@Test
	void attachMovesTheMarkedItemAndRefusesWhenNoneIsMarked() throws Exception {
		// Request 56 attaches the item marked by request 55; with none marked it is refused.
		Ui.request(56, Ui.entry("Drinks"));
		assertEquals("No item has been selected for insertion", message());
		newItem("Meat", "Steak");
		Item steak = Ui.item("Steak");
		Ui.request(55, steak);
		Ui.request(56, Ui.entry("Services"));
		// Attaching sets the item's code to the entry's key and selects the item in window 2.
		assertEquals(Ui.entry("Services").key, steak.code);
		assertEquals(steak.key, ((ItemListPanel) Ui.window(2)).selectedKey());
	}

	// ---- helpers

	private static JTree tree() {
		return ((ItemTreePanel) Ui.window(1)).tree;
	}

	private static List<String> rows() {
		// Item titles of window 2's rows, in the order shown.
		List<String> names = new ArrayList<String>();
		for (DataEntry e : ((ItemListPanel) Ui.window(2)).rows())
			names.add(((Item) e).title);
		return names;
	}

	/** Selects the entry and defines an item there, as the user does */
	private static void newItem(String entry, String title) throws Exception {
		// Request 40 selects the entry, so the item made next through request 52 is placed under
		// it.
		Ui.request(40, Ui.entry(entry));
		Ui.request(52, null);
		fill(Ui.dialog(), title);
	}

	private static void fill(QueryBox form, String name) throws Exception {
		Ui.edt(() -> form.setText(0, name));
		Ui.press(0);
	}

	/** The text of the message showing now, which is then closed */
	private static String message() throws Exception {
		String text = Ui.dialog().getText(0);
		Ui.press(0);
		return text;
	}

	/** A left click, or the popup trigger, on the name of the entry in the tree */
	private static void mouse(String name, boolean popup) {
		// Each matching row gets an event 4 pixels inside its right edge, at half its height. A
		// popup trigger is sent as a button 3 press with the trigger flag set; a plain click is
		// sent as a button 1 click.
		JTree t = tree();
		for (int row = 0; row < t.getRowCount(); row++)
			if (t.getPathForRow(row).getLastPathComponent().toString().equals(name)) {
				Rectangle r = t.getRowBounds(row);
				t.dispatchEvent(new MouseEvent(t, popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, r.x + r.width - 4, r.y + r.height / 2, 1, popup,
						popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
			}
	}

	private static JPopupMenu popup(Container c) {
		// Depth-first search for the first popup menu that is showing; null when none is.
		for (Component k : c.getComponents()) {
			if (k instanceof JPopupMenu && k.isShowing())
				return (JPopupMenu) k;
			JPopupMenu p = k instanceof Container ? popup((Container) k) : null;
			if (p != null)
				return p;
		}
		return null;
	}
}
