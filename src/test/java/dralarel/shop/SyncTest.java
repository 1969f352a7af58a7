package dralarel.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import dralarel.basics.IdGenerator;
import dralarel.basics.QueryBox;

/** Two data folders stand for two devices, synchronised through one master folder (function 8) */
class SyncTest {
	private Path master;
	private String deviceA, deviceB;

	/** Function 8 as the user runs it: the master folder, "Synchronise", OK */
	private void synchronise() throws Exception {
		synchronise(0);
	}

	/** Function 8 with method 0 synchronise, 1 overwrite master, 2 overwrite local data */
	private void synchronise(int method) throws Exception {
		Ui.request(8, null);
		QueryBox d = Ui.dialog();
		Ui.edt(() -> ((JComboBox<?>) d.getField(0)).setSelectedIndex(method));
		fill(1, master.toString());
	}

	/** Types the text into the row of the dialog showing now and presses its first button */
	private static void fill(int row, String text) throws Exception {
		QueryBox d = Ui.dialog();
		Ui.edt(() -> d.setText(row, text));
		Ui.press(0);
	}

	/** Presses OK on the closing message and returns its text */
	private static String outcome() throws Exception {
		String text = Ui.dialog().getText(0);
		Ui.press(0);
		return text;
	}

	private static void use(String device) throws Exception {
		System.setProperty("shoplist.home", device);
		Ui.restart();
		ModelRegistry.currentSelection.showHints = false;
	}

	private static ShopItem list(ShopItemList model, String name) {
		return (ShopItem) model.find(1, name);
	}

	private static void add(ShopItemList model, String name) throws Exception {
		Ui.edt(() -> {
			ShopItem s = new ShopItem();
			s.name = name;
			model.add(s);
		});
	}

	/**
	 * A makes a shop, a checklist, a recipe and the organiser entry "Snacks" and creates the master;
	 * B synchronises, makes its changes and synchronises; back on A, the item "Crisps" is added to
	 * "Snacks" and given the shop and both lists.
	 */
	private void twoDevices(Ui.Step changesOnB) throws Exception {
		master = Files.createTempDirectory("master");
		Ui.start(0);
		deviceA = System.getProperty("shoplist.home");
		add(ModelRegistry.shopsModel, "Corner shop");
		add(ModelRegistry.checklistModel, "Weekly");
		add(ModelRegistry.recipesModel, "Pancakes");
		Ui.request(82, Ui.entry("Food"));
		fill(0, "Snacks");
		synchronise();
		assertTrue(outcome().contains("created from the local data"));

		Ui.start(0);
		deviceB = System.getProperty("shoplist.home");
		synchronise();
		outcome();
		assertEquals("Food", ModelRegistry.itemTree.nameOf(Ui.entry("Snacks").parentKey));
		changesOnB.run();
		synchronise();
		outcome();

		use(deviceA);
		Ui.request(40, Ui.entry("Snacks"));
		Ui.request(52, null);
		fill(0, "Crisps");
		Ui.edt(() -> {
			Item crisps = Ui.item("Crisps");
			crisps.primaryFilters.findOrCreate(list(ModelRegistry.shopsModel, "Corner shop").key);
			crisps.secondaryFilters.findOrCreate(list(ModelRegistry.checklistModel, "Weekly").key);
			crisps.tertiaryFilters.findOrCreate(list(ModelRegistry.recipesModel, "Pancakes").key);
		});
	}

	/** B renames the shop and deletes "Snacks" (function 84) */
	private void renameShopDeleteSnacks() throws Exception {
		Ui.edt(() -> {
			ShopItem shop = list(ModelRegistry.shopsModel, "Corner shop");
			shop.name = "Corner store";
			shop.save();
		});
		Ui.request(84, Ui.entry("Snacks"));
		Ui.press(0);
	}

	@Test
	void bothDevicesGetEachOthersChangesAndTheOrphanMovesToTheFallbackEntry() throws Exception {
		twoDevices(this::renameShopDeleteSnacks);
		synchronise();
		QueryBox check = Ui.dialog();
		assertTrue(check.getText(0).contains("Organisation reference in Crisps changed to All items"));
		Ui.press(0); // "Accept changes" is preselected
		assertTrue(outcome().startsWith("Synchronisation complete."));
		String root = Ui.entry("All items").key;
		assertEquals(root, Ui.item("Crisps").code);
		assertTrue(Ui.item("Crisps").primaryFilters.contains(list(ModelRegistry.shopsModel, "Corner store").key));
		assertNull(Ui.entry("Snacks"));

		// B sets automatic synchronisation (options 28) and saves its settings as "Save and exit"
		// does; its next start synchronises
		use(deviceB);
		assertNull(Ui.item("Crisps"));
		Ui.request(28, null);
		QueryBox options = Ui.dialog();
		Ui.edt(() -> options.setCheckbox(2, true));
		Ui.press(0);
		ModelRegistry.currentSelection.masterFolder = master.toFile(); // kept from function 8
		ModelRegistry.currentSelection.save();
		use(deviceB);
		assertEquals(root, Ui.item("Crisps").code);
		assertTrue(Ui.item("Crisps").primaryFilters.contains(list(ModelRegistry.shopsModel, "Corner store").key));
		assertEquals(1, ((ItemListPanel) Ui.window(2)).rows().size());
	}

	@Test
	void cancellingTheChecksLeavesBothSidesAsTheyWere() throws Exception {
		twoDevices(this::renameShopDeleteSnacks);
		byte[] masterBefore = Files.readAllBytes(master.resolve("shopdata.txt"));
		synchronise();
		QueryBox check = Ui.dialog();
		Ui.edt(() -> ((JComboBox<?>) check.getField(1)).setSelectedIndex(1)); // "Cancel synchronisation"
		Ui.press(0);
		assertTrue(outcome().contains("Synchronisation cancelled."));
		assertEquals(Ui.entry("Snacks").key, Ui.item("Crisps").code);
		assertTrue(Ui.item("Crisps").primaryFilters.contains(list(ModelRegistry.shopsModel, "Corner shop").key));
		assertTrue(java.util.Arrays.equals(masterBefore, Files.readAllBytes(master.resolve("shopdata.txt"))));
		use(deviceA);
		assertEquals(Ui.entry("Snacks").key, Ui.item("Crisps").code);
	}

	@Test
	void referencesToListsDeletedOnTheOtherDeviceAreRemovedAndReported() throws Exception {
		twoDevices(() -> Ui.edt(() -> {
			ModelRegistry.shopsModel.remove(list(ModelRegistry.shopsModel, "Corner shop"));
			ModelRegistry.checklistModel.remove(list(ModelRegistry.checklistModel, "Weekly"));
			ModelRegistry.recipesModel.remove(list(ModelRegistry.recipesModel, "Pancakes"));
		}));
		synchronise();
		String text = outcome();
		for (String from : new String[] {"Shop list", "Checklist", "Recipe list"})
			assertTrue(text.contains("1 references removed from Crisps because definitions deleted in " + from), text);
		Item crisps = Ui.item("Crisps");
		assertTrue(crisps.primaryFilters.isEmpty() && crisps.secondaryFilters.isEmpty() && crisps.tertiaryFilters.isEmpty());
		assertEquals(0, ModelRegistry.shopsModel.count());
	}

	@Test
	void overwritingReplacesOneSideWithTheOther() throws Exception {
		master = Files.createTempDirectory("master");
		Ui.start(0);
		add(ModelRegistry.shopsModel, "Corner shop");
		synchronise(1);
		assertTrue(outcome().startsWith("The master data was overwritten"));
		Ui.start(0);
		add(ModelRegistry.shopsModel, "Kiosk");
		synchronise(2);
		assertTrue(outcome().startsWith("The local data was overwritten"));
		assertNull(list(ModelRegistry.shopsModel, "Kiosk"));
		assertTrue(list(ModelRegistry.shopsModel, "Corner shop") != null);
		Ui.restart();
		assertEquals(1, ModelRegistry.shopsModel.count());
	}

	/** Each device runs a program of its own, whose key sources start afresh */
	private static void onDevice(String home) throws Exception {
		Item.keys = new IdGenerator("I");
		ShopItem.keys = new IdGenerator("S");
		use(home);
	}

	/** Adds an item (function 52) and a shop, then saves as "Save and exit" does */
	private static void addOffline(String item, String shop) throws Exception {
		Ui.request(52, null);
		fill(0, item);
		add(ModelRegistry.shopsModel, shop);
		DataKeptTest.save();
	}

	@Test
	void itemsAndShopsAddedOnTwoDevicesAreAllKept() throws Exception {
		master = Files.createTempDirectory("master");
		Ui.start(0);
		deviceA = System.getProperty("shoplist.home");
		Ui.start(0);
		deviceB = System.getProperty("shoplist.home");
		for (String device : new String[] {deviceA, deviceB}) {
			onDevice(device);
			synchronise();
			outcome();
		}
		addOffline("Eggs", "Kiosk");
		onDevice(deviceA);
		addOffline("Milk", "Market");
		for (String device : new String[] {deviceA, deviceB, deviceA}) {
			onDevice(device);
			synchronise();
			outcome();
		}
		String masterFile = Files.readString(master.resolve("shopdata.txt"));
		for (String device : new String[] {deviceA, deviceB}) {
			onDevice(device);
			for (String name : new String[] {"Eggs", "Milk"})
				assertTrue(Ui.item(name) != null && masterFile.contains(" " + name + " "), name);
			for (String name : new String[] {"Kiosk", "Market"})
				assertTrue(list(ModelRegistry.shopsModel, name) != null && masterFile.contains(" " + name + " "), name);
		}
	}
}
