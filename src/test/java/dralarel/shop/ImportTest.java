/*
 * Tests the import command (48) end to end. importFile queues the request, waits for the file
 * chooser, answers it with a file or a cancel, and returns everything written to System.err as the
 * import log. In the sample data, lines starting with * add an organiser element under a named
 * parent. Other lines name an item, with optional shops separated by |, and it goes under the last
 * element added. showsImport checks the tree, the list, the placements and Milk's details, so the
 * same checks can run again after a restart.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.io.*;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.Test;

class ImportTest {
	/** Import (48), the chooser answered with the file (null: cancel); returns the log */
	static String importFile(File file) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is swapped for a buffer while the import runs, and the finally block always
		// puts the original stream back.
		System.setErr(new PrintStream(log, true));
		try {
			// The request is queued without waiting, so this thread can go on to find and answer
			// the modal chooser.
			SwingUtilities.invokeLater(() -> Ui.session().handleRequest(48, null, null, Ui.mainWindow()));
			JFileChooser[] chooser = new JFileChooser[1];
			// The loop tries at most 200 times, 50 ms apart, which is about ten seconds; if no
			// chooser appears, chooser[0] stays null and the next step fails.
			for (int i = 0; i < 200 && chooser[0] == null; i++) {
				Thread.sleep(50);
				Ui.edt(() -> {
					for (Window w : Window.getWindows())
						if (w.isShowing() && w instanceof JDialog)
							for (Component c : ((JDialog) w).getContentPane().getComponents())
								if (c instanceof JFileChooser)
									chooser[0] = (JFileChooser) c;
				});
			}
			Ui.edt(() -> {
				chooser[0].setSelectedFile(file);
				if (file == null)
					chooser[0].cancelSelection();
				else
					chooser[0].approveSelection();
			});
			// An empty step on the event thread lets the work queued by the approval run before
			// the log is read.
			Ui.edt(() -> {});
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}

	static File file(String... lines) throws Exception {
		return Files.write(File.createTempFile("import", ".txt").toPath(), List.of(lines)).toFile();
	}

	static void texts(Component c, List<String> texts) {
		if (c instanceof JLabel)
			texts.add(((JLabel) c).getText());
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				texts(child, texts);
	}

	/** The tree, the item list and Milk's details window show the imported data */
	static void showsImport() throws Exception {
		assertEquals("[All items, Food, Fruit]", ((ItemTreePanel) Ui.window(1)).tree.getPathForRow(2).toString());
		assertEquals("[Bread, Milk, Apple]", ((ItemListPanel) Ui.window(2)).rows().toString());
		assertEquals("Fruit Food 2", DataKeptTest.place("Apple") + " " + DataKeptTest.place("Bread") + " " + ModelRegistry.shopsModel.count());
		Ui.request(50, Ui.item("Milk"));
		List<String> shown = new ArrayList<String>();
		texts((Component) Ui.window(4), shown);
		assertTrue(shown.containsAll(List.of("Food", "Aldi", "Lidl")), shown.toString());
	}

	@Test
	void importReplacesOrganiserAndItemsSkipsBadLinesAndSurvivesRestart() throws Exception {
		Ui.start(0);
		String log = importFile(file("*;All items;Food", "Milk;Aldi|Lidl", "Bread", "*;Food;Fruit", "Apple;Aldi",
				"*;Nowhere;Stuff", "Pear", "Milk;Aldi"));
		for (int line = 1; line <= 8; line++)
			assertEquals(line >= 6, log.contains("Record ignored on line " + line + ": "), log);
		showsImport();
		DataKeptTest.save();
		Ui.restart();
		showsImport();
	}

	@Test
	void cancelChangesNothingAnUnreadableFileImportsNothingAndBadLinesAreNamed() throws Exception {
		Ui.start(0);
		OrganisationList before = ModelRegistry.itemTree;
		importFile(null);
		// A cancel leaves the very same OrganisationList object in place, with its 9 elements.
		assertSame(before, ModelRegistry.itemTree);
		assertEquals(9, before.count());
		File missing = new File(System.getProperty("shoplist.home"), "missing.txt");
		assertTrue(importFile(missing).contains("Cannot open " + missing), "no reason logged");
		assertSame(before, ModelRegistry.itemTree, "an unreadable file leaves the organiser as it was");
		// line numbers count blank lines; a name used in the organiser and a line without a name are refused
		String log = importFile(file("*;All items;Food", "", "Tea", "*;All items;Food", ";Aldi"));
		assertEquals("Food", DataKeptTest.place("Tea"));
		assertTrue(log.contains("Record ignored on line 4: Organiser element Food is already defined"), log);
		assertTrue(log.contains("Record ignored on line 5: "), log);
	}
}
