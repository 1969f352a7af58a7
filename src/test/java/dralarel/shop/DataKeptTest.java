/*
 * Persistence tests run through the Ui helper. Each test starts a session and changes data, either
 * through command requests or directly on the models on the event thread. It then saves through
 * the session's data initialiser, restarts, and checks what was read back from the files that
 * ModelRegistry.currentSelection names. save writes the data file. type fills row 0 of the showing
 * dialog and presses its first button. place names the organiser element that holds an item. shops
 * returns the shop names sorted, so comparisons do not depend on the store's order.
 */
package dralarel.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dralarel.basics.CalendarDate;
import dralarel.basics.QueryBox;
import dralarel.general.*;

class DataKeptTest {
	static ShopApplication settings() {
		return ModelRegistry.currentSelection;
	}

	static void save() throws Exception {
		Ui.edt(() -> Ui.session().createDataInitialiser().save());
	}

	static void type(String text) throws Exception {
		QueryBox d = Ui.dialog();
		Ui.edt(() -> d.setText(0, text));
		Ui.press(0);
	}

	static String place(String item) {
		return ModelRegistry.itemTree.nameOf(Ui.item(item).code);
	}

	static List<String> shops() {
		return ModelRegistry.shopsModel.entries().stream().map(Object::toString).sorted().toList();
	}

	@Test
	void itemShopSettingsAndWindowPlaceSurviveExitAndRestart() throws Exception {
		Ui.start(0);
		Ui.request(40, Ui.entry("Drinks"));
		Ui.request(52, null);
		type("Tea");
		Ui.request(61, Ui.item("Tea"));
		Ui.press(0);
		Ui.request(96, Ui.item("Tea"));
		type("Corner shop");
		// 131 is the menu's alphabetical item list command; the assertions after the restart
		// expect it back as organiserLayout 1.
		Ui.request(131, null);
		Ui.edt(() -> Ui.mainWindow().setLocation(123, 77));
		// what Save and exit (1) does before it quits
		save();
		Ui.edt(() -> Ui.app.closeAllWindows(true));
		settings().save();
		// the licence flag is never read from a file
		Files.writeString(settings().settingsFile().toPath(), "registered=true\n", StandardOpenOption.APPEND);
		Ui.restart();
		Item tea = Ui.item("Tea");
		assertEquals("Drinks", place("Tea"));
		// compareDay returning 0 means the buy date came back as today.
		assertEquals(0, tea.buyDate.compareDay(new CalendarDate()));
		// The item's first primary filter stores a shop key, which has to resolve to the shop
		// named in the dialog.
		assertEquals("Corner shop", ModelRegistry.shopsModel.find(0, tea.primaryFilters.get(0).name).toString());
		assertEquals(new Point(123, 77), Ui.mainWindow().getLocation());
		assertEquals(1, settings().organiserLayout);
		assertFalse(settings().registered);
	}

	@Test
	void everyRecordTypeIsReadBackAsItWasWritten() throws Exception {
		Ui.start(0);
		Ui.edt(() -> {
			FieldDefinition brand = new FieldDefinition("Brand");
			Item.cachedBundle.tryInsert(1, brand);
			OrganisationEntry food = Ui.entry("Food");
			// The notes hold a line break, the section sign used in the record separator, and a
			// backslash; the check after the restart shows that all three came back through the
			// file unchanged.
			food.notes = "two\nlines \u00a7 \\";
			food.fields.add(new CustomField(brand.key, "any"));
			ShopItemList[] lists = {ModelRegistry.shopsModel, ModelRegistry.checklistModel, ModelRegistry.recipesModel};
			String[] keys = new String[3];
			// The test adds one entry to each of the three list models and keeps its key, so the
			// item's filters, tag and link can refer to real records.
			for (int i = 0; i < 3; i++) {
				ShopItem list = new ShopItem();
				list.name = list.notes = "List " + i;
				lists[i].add(list);
				keys[i] = list.key;
			}
			Item milk = new Item();
			milk.names = new String[] {"Milk", "Milch"};
			milk.title = "Milk";
			milk.code = food.key;
			milk.notes = milk.remarks = milk.location = milk.requirement = "x";
			milk.buyDate = milk.updated = new CalendarDate(2031, 1, 3);
			milk.repeater = new Repeater(milk.buyDate);
			milk.repeater.interval = 2;
			milk.primaryFilters.findOrCreate(keys[0]).value = 3;
			milk.secondaryFilters.toggle(keys[1]);
			milk.tertiaryFilters.toggle(keys[2]);
			milk.addTag(keys[2]);
			milk.customFields.add(new CustomField(brand.key, "M\u00fcller"));
			ItemLink bought = milk.addLink();
			bought.value = keys[0];
			bought.date = milk.updated;
			ModelRegistry.attributeModel.add(milk);
		});
		save();
		Path data = settings().dataFile().toPath();
		String written = Files.readString(data);
		Ui.restart();
		assertEquals("Food", place("Milk"));
		assertEquals("two\nlines \u00a7 \\", Ui.entry("Food").notes);
		// written again, the file is the same line for line, so every field was read back
		save();
		assertEquals(written, Files.readString(data));
		// a name in a language this version lacks is passed over, and the fields after it are read
		Files.writeString(data, written.replace(" § 2 § Milk § Milch § ", " § 3 § Milk § Milch § Lait § "));
		Ui.restart();
		// Remarks and requirement were both set to x, so x x shows that the fields after the extra
		// name were read in their places.
		assertEquals("x x", Ui.item("Milk").remarks + " " + Ui.item("Milk").requirement);
	}

	@Test
	void aMalformedLineIsReportedWithItsLineAndTheFileKeptAside() throws Exception {
		Ui.start(0);
		save();
		Path data = settings().dataFile().toPath();
		List<String> good = Files.readAllLines(data);
		String stamps = " § 2024-01-01 § 2024-01-01 § ";
		for (String line : new String[] {"R § 3 § 4 § S9" + stamps, "X § 1", ". § 9 § zz",
				"R § 2 § 4 § I9" + stamps + "OXX-0002 § 0 § Tea §  §  § 1 §  §  §  § S1"}) {
			List<String> lines = new ArrayList<String>(good);
			lines.add(3, line);
			Files.write(data, lines);
			Ui.restart();
			assertTrue(Ui.dialog().getText(0).contains("(line 4)"), line);
			assertEquals(lines, Files.readAllLines(Path.of(data + ".bad")));
			assertNotNull(Ui.entry("Food"));
		}
	}

	@Test
	void aPresetSeedsTheOrganiserItemsAndNamedShops() throws Exception {
		Ui.start(1);
		assertEquals("Dairy", place("Milk"));
		assertEquals(List.of("DIY store", "Discounter", "Freezer centre", "Kiosk", "Supermarket"), shops());
		assertEquals(9, ((ItemListPanel) Ui.window(2)).rows().size());
		// a shop without a name goes, and so do the items' references to it
		settings().shopNames = new String[] {"Tesco", null, null, null, null};
		// A fresh initialiser reloads the data with the changed shop names; shops whose name is
		// null drop out.
		Ui.edt(() -> new ShopDataInitialiser(settings(), null).load());
		assertEquals(List.of("Tesco"), shops());
		assertEquals(1, Ui.item("Milk").primaryFilters.size());
		for (int preset = 2; preset <= 3; preset++) {
			Ui.start(preset);
			// Presets 2 and 3 each give 9 items, 8 organiser elements and 5 shops.
			assertEquals("9 8 5", ModelRegistry.attributeModel.count() + " " + ModelRegistry.itemTree.count() + " " + shops().size());
		}
	}
}
