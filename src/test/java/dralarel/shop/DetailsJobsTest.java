/*
 * Drives the item details window (Ui.window(4)) by locating Actions links by their leading text,
 * clicking or right-clicking them, and answering the QueryBox dialogs that follow. Each test then
 * saves, restarts and reopens the details to check what persisted. The helpers build on each
 * other: enter and pick act on the showing dialog, click and choose send synthetic mouse events to
 * a link, and newItem, choice and define chain these into common flows. Tests take their Item
 * again from saveAndRestart rather than keeping the reference they had before the restart. The
 * nextDate test needs no session and checks Repeater alone.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.*;
import org.junit.jupiter.api.Test;
import dralarel.basics.*;
import dralarel.general.Repeater;

/** The details window's actions, each through a save and restart */
class DetailsJobsTest {
	/**
	 * These are the three assignment sections of the details window; each is used as a link text
	 * and as the prefix of its entries.
	 */
	static final String[] SECTIONS = {"Available in", "Member of", "Used in"};

	@Test
	void trackingModeChangesAndNotTrackedMayClearTheHistory() throws Exception {
		Ui.start(0);
		Item it = newItem("Milk");
		it.addLink().date = new CalendarDate();
		click("Purchase tracking");
		// The tracking combo offers three choices, and the test picks the last.
		assertEquals(3, ((JComboBox<?>) Ui.dialog().getField(0)).getItemCount());
		pick(0, 2);
		Ui.press(0);
		assertTrue(texts().contains("Record purchase history with prices"));
		// Moving back to the first choice asks what to do with the existing link history. Yes
		// keeps it (one link stays), and the later No clears it.
		choice("Purchase tracking", 0);
		Ui.press(0); // Yes: keep
		assertTrue(texts().contains("No purchase history"));
		assertEquals(1, it.links.size());
		choice("Purchase tracking", 1);
		choice("Purchase tracking", 0);
		Ui.press(1); // No: clear
		it = saveAndRestart("Milk");
		assertTrue(it.trackingMode == 1 && it.links.isEmpty());
	}

	@Test
	void purchaseStatusAndDontBuyAsksBeforeDroppingTheRepeater() throws Exception {
		Ui.start(0);
		Item it = newItem("Bread");
		var later = new CalendarDate();
		later.add(Calendar.DAY_OF_MONTH, 3);
		click("Purchase status");
		QueryBox box = Ui.dialog();
		Ui.edt(() -> {
			box.setText(1, "Wholemeal");
			((JTextField) ((DatePicker) box.getField(2)).getComponent(1)).setText(later.display());
		});
		Ui.press(0);
		assertTrue(texts().contains("Buy on or after " + later.display()));
		assertEquals(later.display(), cell(it, 1));
		it = saveAndRestart("Bread");
		assertEquals("Wholemeal", it.remarks);
		choice("Purchase status", 1);
		// Choosing status 1 shows the item as to be bought at once.
		assertEquals("*** Buy now ***", cell(it, 1));
		click("Repeating purchase");
		Ui.press(0);
		// While a repeater is set, choosing status 0 asks first. No leaves the repeater in place,
		// and Yes clears both it and the buy date.
		choice("Purchase status", 0);
		Ui.press(1); // No
		assertNotNull(it.repeater);
		choice("Purchase status", 0);
		Ui.press(0); // Yes
		assertTrue(texts().contains("Not needed"));
		it = saveAndRestart("Bread");
		assertTrue(it.buyDate == null && it.repeater == null);
	}

	@Test
	void repeaterListsForItsNextDateAndRemoveTakesItOff() throws Exception {
		Ui.start(0);
		Item it = newItem("Coffee");
		click("Repeating purchase");
		pick(1, 2); // Monthly
		// An interval of 2 on the monthly rule puts the next date two months after today, and the
		// list's date column shows that date.
		enter(2, "2");
		var next = new CalendarDate();
		next.add(Calendar.MONTH, 2);
		assertEquals(next.display(), cell(it, 1));
		assertEquals("Monthly", cell(it, 2));
		assertTrue(texts().contains("Repeats automatically"));
		it = saveAndRestart("Coffee");
		assertEquals(2, it.repeater.interval);
		click("Repeating purchase");
		Ui.press(1); // Remove
		assertEquals("No repeat", cell(it, 2));
		assertNull(saveAndRestart("Coffee").repeater);
	}

	@Test
	void assignmentListsPreselectAndOkRebuilds() throws Exception {
		Ui.start(0);
		newItem("Soap");
		for (String s : SECTIONS) {
			define(s, "A " + s);
			define(s, "B " + s);
			click(s);
			MultiSelectList list = (MultiSelectList) Ui.dialog().getField(0);
			// The two names just defined are both preselected. Selecting index 1 alone leaves only
			// B, which the restart must keep while A is gone.
			assertEquals(List.of("A " + s, "B " + s), list.getSelected());
			Ui.edt(() -> list.setSelectedIndex(1));
			Ui.press(0);
		}
		saveAndRestart("Soap");
		for (String s : SECTIONS)
			assertTrue(texts().contains("B " + s) && !texts().contains("A " + s), s);
	}

	@Test
	void newShopsChecklistsRecipesAreDefinedAndAssigned() throws Exception {
		Ui.start(0);
		newItem("Soap");
		for (String s : SECTIONS) {
			click(s); // none yet: the link defines one
			enter(0, "A " + s);
		}
		saveAndRestart("Soap");
		for (String s : SECTIONS)
			assertTrue(texts().contains("A " + s), s);
	}

	@Test
	void attributesAddedEditedRemovedAndRenameResavesItems() throws Exception {
		Ui.start(0);
		Ui.request(12, null);
		enter(0, "Brand");
		newItem("Tea");
		choose("Details", "Add Attribute");
		enter(1, "Acme");
		Item it = saveAndRestart("Tea");
		assertTrue(texts().containsAll(List.of("Brand", "Acme")));
		click("Acme");
		enter(0, "Bio");
		// Backdating changedDate lets the next check show that renaming the attribute (command 13)
		// stamped today on every item that uses it.
		it.changedDate = CalendarDate.parse("2020-01-01");
		Ui.request(13, null);
		Ui.press(0);
		enter(0, "Make");
		assertEquals(0, it.changedDate.compareDay(new CalendarDate()));
		it = saveAndRestart("Tea");
		assertTrue(texts().containsAll(List.of("Make", "Bio")));
		it.changedDate = CalendarDate.parse("2020-01-01");
		// Removing the attribute also stamps today, and afterwards the item keeps no custom
		// fields.
		click("Remove");
		assertEquals(0, it.changedDate.compareDay(new CalendarDate()));
		assertTrue(saveAndRestart("Tea").customFields.isEmpty());
	}

	@Test
	void nextDateIsTheFirstDateOfTheRuleAfterTheDay() throws Exception {
		var weekly = new Repeater(CalendarDate.parse("2024-01-31"));
		// Weekly from 2024-01-31: asked the day before, it gives the start day itself; asked on
		// that day, it gives seven days later, 2024-02-07.
		assertEquals("2024-01-31", next(weekly, "2024-01-30"));
		assertEquals("2024-02-07", next(weekly, "2024-01-31"));
		assertEquals("2024-02-03", next(rule("4 § 3 § 2024-01-31"), "2024-02-01"));
		var monthly = rule("5 § 1 § 2024-01-31");
		// For the monthly rule started on 31 January, 2024 has no 31 February, so the date falls
		// on 29 February. The next date is 31 March, so the day of the month comes from the start
		// date and not from the previous result.
		assertEquals("2024-02-29", next(monthly, "2024-01-31"));
		assertEquals("2024-03-31", next(monthly, "2024-02-29"));
		assertEquals("2028-02-29", next(rule("1 § 4 § 2024-02-29"), "2024-03-01"));
	}

	@Test
	void refusesMissingAndUsedNamesAndOrganisationOnlyItems() throws Exception {
		Ui.start(0);
		Item it = newItem("Box");
		choose("Details", "Add Attribute");
		assertTrue(message().startsWith("No attributes are defined"));
		Ui.press(0);
		// The second definition of Size is refused with the name-in-use message.
		for (int i = 0; i < 2; i++) {
			Ui.request(12, null);
			enter(0, "Size");
		}
		assertTrue(message().startsWith("This name is already used"));
		Ui.press(0);
		Ui.press(1);
		define("Available in", "Shop");
		define("Available in", "Shop");
		assertTrue(message().startsWith("The identifying name has already been used"));
		Ui.press(0);
		Ui.press(1);
		// The repeated shop name added nothing: there is still one shop, and the item has one
		// primary filter.
		assertEquals(List.of(1, 1), List.of(ModelRegistry.shopsModel.count(), it.primaryFilters.size()));
		// With tracking mode 0 the item counts as organisation only, and adding an attribute is
		// refused.
		it.trackingMode = 0;
		choose("Details", "Add Attribute");
		assertTrue(message().startsWith("Attributes cannot be assigned"));
		Ui.press(0);
		assertTrue(it.customFields.isEmpty());
	}

	static Item newItem(String title) throws Exception {
		Ui.request(52, null);
		enter(0, title);
		return Ui.item(title);
	}

	static void choice(String link, int index) throws Exception {
		click(link);
		pick(0, index);
		Ui.press(0);
	}

	static void define(String section, String name) throws Exception {
		choose(section, "Define and add new");
		enter(0, name);
	}

	/** Fills the row of the dialog showing and presses its first button */
	static void enter(int row, String text) throws Exception {
		QueryBox box = Ui.dialog();
		Ui.edt(() -> box.setText(row, text));
		Ui.press(0);
	}

	static void pick(int row, int index) throws Exception {
		QueryBox box = Ui.dialog();
		Ui.edt(() -> ((JComboBox<?>) box.getField(row)).setSelectedIndex(index));
	}

	static String message() throws Exception {
		return ((JTextArea) Ui.dialog().getField(0)).getText();
	}

	static List<Component> all(Container c, List<Component> out) {
		// Every child is cast to Container and searched before it is added itself, so descendants
		// come before their parents in the list.
		for (Component child : c.getComponents())
			all((Container) child, out).add(child);
		return out;
	}

	static List<String> texts() throws Exception {
		List<String> out = new ArrayList<>();
		Ui.edt(() -> all((Container) Ui.window(4), new ArrayList<>()).forEach(c -> {
			if (c instanceof JLabel)
				out.add(((JLabel) c).getText());
		}));
		return out;
	}

	static Actions link(String text) {
		for (Component c : all((Container) Ui.window(4), new ArrayList<>()))
			if (c instanceof Actions && ((Actions) c).getText().startsWith(text))
				return (Actions) c;
		throw new AssertionError("no link " + text);
	}

	static void click(String text) throws Exception {
		// The event is a plain left click at (1,1) with click count 1 and no popup trigger.
		Ui.edt(() -> link(text).dispatchEvent(new MouseEvent(link(text), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, 1)));
	}

	/** A right click on the link, then a choice from its popup */
	static void choose(String text, String choice) throws Exception {
		Ui.edt(() -> {
			// The pressed event is marked as a popup trigger on button 3, so the link opens its
			// popup; the showing menu item whose text starts with the choice is then looked for in
			// every window.
			link(text).dispatchEvent(new MouseEvent(link(text), MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true, 3));
			for (Window w : Window.getWindows())
				for (Component c : all(w, new ArrayList<>()))
					if (c instanceof JMenuItem && c.isShowing() && ((JMenuItem) c).getText().startsWith(choice)) {
						// The popup is hidden before the item is clicked, as a real selection
						// would close it.
						c.getParent().setVisible(false);
						((JMenuItem) c).doClick(0);
						return;
					}
			throw new AssertionError("no choice " + choice);
		});
	}

	static String cell(Item it, int column) {
		return ((ItemListPanel) Ui.window(2)).cellFor(it, column).text;
	}

	static Repeater rule(String line) throws Exception {
		// The text is split on the same separator the data file uses.
		return new Repeater(RecordFile.ofText(line, " § "));
	}

	static String next(Repeater r, String day) throws Exception {
		return r.nextDate(CalendarDate.parse(day)).serialize();
	}

	/** Saves, restarts (hints off) and shows the item's details */
	static Item saveAndRestart(String title) throws Exception {
		Ui.edt(() -> Ui.session().createDataInitialiser().save());
		Ui.restart();
		ModelRegistry.currentSelection.showHints = false;
		Ui.request(50, Ui.item(title));
		return Ui.item(title);
	}
}
