/*
 * Starts the program with preset 0 on a fresh data folder and checks that windows 1, 2 and 6 open,
 * the organiser tree lists the default entries in row order with "Cleaning materials" under
 * "Household", and the item list starts empty.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startShowsTheDefaultOrganiserAndThePlanPanel() throws Exception {
		Ui.start(0);
		assertNotNull(Ui.window(1));
		assertNotNull(Ui.window(2));
		assertNotNull(Ui.window(6));
		JTree tree = ((ItemTreePanel) Ui.window(1)).tree;
		List<String> names = new ArrayList<String>();
		// getRowCount counts only visible rows, so the expected list holds only while every
		// default entry is expanded.
		for (int row = 0; row < tree.getRowCount(); row++)
			names.add(((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject().toString());
		assertEquals(List.of("All items", "Food", "Drinks", "Meat", "Vegitables", "Non-food", "Household",
				"Cleaning materials", "Services"), names);
		// A null parentKey yields null rather than passing null to find, so the assertion fails as
		// a plain mismatch.
		assertEquals("Household", Ui.entry("Cleaning materials").parentKey == null ? null
				: ((OrganisationEntry) ModelRegistry.itemTree.find(0, Ui.entry("Cleaning materials").parentKey)).name);
		assertEquals(0, ((ItemListPanel) Ui.window(2)).rows().size());
	}
}
