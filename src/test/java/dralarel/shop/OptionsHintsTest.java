/*
 * Checks behaviour driven by settings against a freshly started application: the options dialog
 * and its effect on new items, the hint shown before a function and the flags that keep it off,
 * the licence status and start notice, the help, search and size windows, and the language of
 * texts. Tests that change stored settings call save and then Ui.restart, so the asserts see what
 * a restart reads back. Results come from ModelRegistry's settings and hint objects and from
 * searches through the windows' component trees.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import dralarel.basics.QueryBox;
import dralarel.basics.RecordFile;

/** Issue 12: options, hints, licence status, help, search and size windows, language */
class OptionsHintsTest {

	/**
	 * Depth-first search for the first component of the given type. A non-null text matches only a
	 * button whose text equals it, so other types never match once a text is given.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static Item newItem(String title) throws Exception {
		// Request 52's form takes the title in row 0, and button 0 confirms it.
		Ui.request(52, null);
		QueryBox d = Ui.dialog();
		Ui.edt(() -> d.setText(0, title));
		Ui.press(0);
		return Ui.item(title);
	}

	@Test
	void optionsAreStoredAndNewItemsFollowThem() throws Exception {
		Ui.start(0);
		Ui.request(28, null);
		QueryBox d = Ui.dialog();
		// The asserts show the outcome of ticking rows 7 and 8 and taking choice 2 of row 4: new
		// items are listed, hints are off, and an item made now is due today with tracking mode 2.
		Ui.edt(() -> { d.setCheckbox(7, true); d.setCheckbox(8, true); d.setChoice(4, new String[] {"a", "b", "c"}, 2, null); });
		Ui.press(0);
		assertTrue(ModelRegistry.currentSelection.listNewItems);
		assertFalse(ModelRegistry.currentSelection.showHints);
		Item milk = newItem("Milk");
		assertEquals(0, milk.buyDate.compareDay(new dralarel.basics.CalendarDate()));
		assertEquals(2, milk.trackingMode);
	}

	@Test
	void aHintShowsFirstAndStaysOffOnceTicked() throws Exception {
		Ui.start(0);
		// Hints are switched on directly, so request 52 first shows hint 52, with its row 1 ticked
		// from the start.
		ModelRegistry.currentSelection.showHints = true;
		Ui.request(52, null);
		QueryBox hint = Ui.dialog();
		assertTrue(hint.getText(0).startsWith("Hint No. 52"));
		assertTrue(hint.isChecked(1));
		// Button 0 closes the hint, and the function follows with its own dialog, which button 1
		// cancels. Confirming the hint with row 1 ticked keeps it off after the save and restart
		// below.
		Ui.press(0);
		assertNotNull(Ui.dialog(), "the function runs after the hint");
		Ui.press(1);
		ModelRegistry.currentSelection.save();
		Ui.restart();
		ModelRegistry.currentSelection.showHints = true;
		Ui.request(52, null);
		assertNull(Ui.dialog().getText(0), "the item editor opens without the hint");
		Ui.press(1);
		ModelRegistry.currentSelection.showHints = false;
		// Request 29 brings the hint back even with hints off. Closing it with -1 instead of a
		// button cancels the function as well.
		Ui.request(29, null);
		Ui.request(52, null);
		assertTrue(Ui.dialog().getText(0).startsWith("Hint No. 52"), "function 29 forces the next hint");
		Ui.press(-1);
		assertNull(Ui.dialog(), "closing the hint skips the function");
		Ui.request(28, null);
		QueryBox options = Ui.dialog();
		// Choice 1 of row 4 in the options dialog re-enables every hint, so isEnabled answers true
		// for 52 again.
		Ui.edt(() -> options.setChoice(4, new String[] {"a", "b", "c"}, 1, null));
		Ui.press(0);
		assertTrue(ModelRegistry.hints.isEnabled(52, true), "show all hints");
	}

	@Test
	void hintFlagRules() throws Exception {
		// isEnabled(id, showHints), as traced: false while hints are off, false for an id with no
		// text (here 3), and false for one out of range (here 500).
		ShoppingHelpTexts hints = new ShoppingHelpTexts();
		assertFalse(hints.isEnabled(52, false));
		assertFalse(hints.isEnabled(3, true), "no text registered");
		assertFalse(hints.isEnabled(500, true));
		hints.setEnabled(52, false);
		hints.setEnabled(60, false);
		// Two disabled ids are written with "," as separator and read into a fresh object. Writing
		// that object again gives the same text, and 60 stays off.
		String stored = hints.describeDisabled(",");
		ShoppingHelpTexts read = new ShoppingHelpTexts();
		read.readDisabled(RecordFile.ofText(stored, ","));
		assertEquals(stored, read.describeDisabled(","));
		assertFalse(read.isEnabled(60, true));
		// forceHints overrides both the disabled flag and the hints-off argument.
		read.forceHints();
		assertTrue(read.isEnabled(60, false));
	}

	@Test
	void licenceStatusAndStartNotice() throws Exception {
		Ui.start(0);
		// Request 31 shows the licence status. With no items it allows 300 more, and no start
		// notice is due.
		Ui.request(31, null);
		String status = Ui.dialog().getText(0);
		assertTrue(status.startsWith("For unlicenced software"));
		assertTrue(status.contains("300 more"));
		assertNull(Ui.session().getStatusSummary(false), "no notice while far from the limits");
		Ui.press(0);
		// Adding 296 items leaves 300 - 296 = 4, which brings up the start notice at the next
		// start. Saving through ShopDataInitialiser stores them where the restart reads them.
		for (int i = 0; i < 296; i++) {
			Item it = new Item();
			it.title = "Item " + i;
			ModelRegistry.attributeModel.add(it);
		}
		new ShopDataInitialiser(ModelRegistry.currentSelection, null).save();
		Ui.restart();
		QueryBox notice = Ui.dialog();
		assertTrue(notice.getText(0).contains("4 more"));
		// Ticking row 1 and confirming clears showNotice[0], while the registered flag stays
		// false.
		Ui.edt(() -> notice.setCheckbox(1, true));
		Ui.press(0);
		assertFalse(ModelRegistry.currentSelection.showNotice[0]);
		assertFalse(ModelRegistry.currentSelection.registered);
	}

	@Test
	void helpSearchAndSizeWindows() throws Exception {
		Ui.start(0);
		newItem("Milk");
		Ui.request(94, null);
		ShoppingListPanel shopping = (ShoppingListPanel) Ui.window(3);
		// File/Help in the shopping window
		Ui.edt(() -> shopping.getJMenuBar().getMenu(0).getItem(0).doClick());
		HelpWindow help = (HelpWindow) Ui.window(14);
		// The help window, 14, shows the same text the shopping window returns as its help text.
		assertEquals(shopping.getHelpText(), find(help.getContentPane(), JTextArea.class, null).getText());
		Ui.request(15, null);
		dralarel.general.SearchWindow search = (dralarel.general.SearchWindow) Ui.window(12);
		Ui.edt(() -> {
			// The search window, 12, finds the item from a lower-case part of its title and
			// selects it in window 2.
			find(search.getContentPane(), JTextField.class, null).setText("mil");
			find(search.getContentPane(), AbstractButton.class, "Find item").doClick();
		});
		assertEquals(Ui.item("Milk").key, ((ItemListPanel) Ui.window(2)).selectedKey());
		// A stored window id of 2 becomes -1 once the size window's reset button is pressed.
		ModelRegistry.currentSelection.getBounds(2).windowId = 2;
		Ui.request(16, null);
		dralarel.general.SizeSettingsWindow sizes = (dralarel.general.SizeSettingsWindow) Ui.window(13);
		Ui.edt(() -> find(sizes.getContentPane(), AbstractButton.class, "Reset window positions").doClick());
		assertEquals(-1, ModelRegistry.currentSelection.getBounds(2).windowId);
	}

	@Test
	void textsFollowTheLanguageOfTheSettings() throws Exception {
		Ui.start(0);
		// Language 1 is saved and read back by the restart. Texts then take the second, translated
		// argument, and window 6 shows translated labels.
		ModelRegistry.currentSelection.language = 1;
		ModelRegistry.currentSelection.save();
		Ui.restart();
		try {
			assertEquals("Lebensmittel", ShopStrings.text("Food", "Lebensmittel"));
			assertEquals("Modus", findLabel((Container) Ui.window(6), "Modus"));
		} finally {
			// Both the setting and the Localizer are set back even when an assert fails, so later
			// tests in the same JVM run in language 0.
			ModelRegistry.currentSelection.language = 0;
			dralarel.general.Localizer.setLanguage(0);
		}
	}

	/**
	 * Returns text when any label in the tree contains it and null otherwise, so comparing the
	 * result with text checks that such a label exists.
	 */
	private static String findLabel(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JLabel && ((javax.swing.JLabel) child).getText().contains(text))
				return text;
			if (child instanceof Container && findLabel((Container) child, text) != null)
				return text;
		}
		return null;
	}
}
