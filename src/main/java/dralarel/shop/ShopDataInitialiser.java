/*
 * Builds the startup data: with a preset index set and its file opened, the file is read and five
 * built-in shop codes are reconciled with the configured shop names; otherwise the models are
 * created fresh and a fixed tree of categories is added. Both paths end in finishLoad.
 * Synchronisation checks are handed to a new SyncController each time they run.
 */
package dralarel.shop;

import dralarel.basics.DataModel;
import dralarel.basics.CalendarDate;
import dralarel.basics.Formats;
import dralarel.basics.ProgressCallback;
import dralarel.basics.RecordFile;
import dralarel.basics.UIDIterator;
import dralarel.basics.UiController;
import dralarel.general.DataInitialiser;
import dralarel.general.CustomFieldList;

public class ShopDataInitialiser extends DataInitialiser {

	Item[] items = new Item [6];
	/**
	 * Holds the latest entry added at each tree level, so addCategory finds a parent at the level
	 * above; levels 0 to 5 fit.
	 */
	OrganisationEntry[] categories = new OrganisationEntry [6];

	ShopDataInitialiser(ShopApplication application, UiController errorController) {
		super (application, errorController);
	}		

	boolean beginSync (ProgressCallback synchronisationEnder) {
		return synchronise(synchronisationEnder);
	}

	/** The start's synchronisation runs the same reference checks as function 8 */
	@Override
	protected void startChecks(ProgressCallback onDone) {
		// A fresh controller for each run, with its own step index and onDone.
		new SyncController(update, controller).startChecks(onDone);
	}

	@Override
	protected void prepare() {
		return;
	}

	@Override
	protected void initialiseData() {	

		boolean loadOK = false;

		String[] shopCodes = {"_SUP", 
		                      "_DIS",
		                      "_FRZ", 
		                      "_DIY",
		                      "_KHS" };

 		// Index 0 means no preset, so the default categories are built instead.
 		if (((ShopApplication) application).presetIndex != 0) {
	 		RecordFile instantiationFile =
			    new RecordFile(PresetPaths.getPresetPath(((ShopApplication) application).presetIndex),
			                this.controller);

			if (instantiationFile.open()) {
				// A non-zero result is only logged; loadOK is still set, so the default categories
				// are skipped.
				if (readFile(instantiationFile) != 0)
					log.error("Invalid preset file");
				loadOK = true;
//  Rename default shops to the configured names, or remove them together with their references
				for (int filterToRename = 0; filterToRename < shopCodes.length; filterToRename ++) {
					ShopItem renameCandidate = (ShopItem) ModelRegistry.shopsModel.find(
					 1, shopCodes[filterToRename]);
					if (renameCandidate != null) {
						// Renaming needs a configured name for this slot that no existing shop
						// already has; shopNames must cover all five codes.
						if (((ShopApplication) application).shopNames[filterToRename] != null
						    && ModelRegistry.shopsModel.find(1,
						                                    ((ShopApplication) application).shopNames[filterToRename]) == null) {
							renameCandidate.name = ((ShopApplication) application).shopNames[filterToRename];
							renameCandidate.save();
							ModelRegistry.shopsModel.markModified();
						}
						else {
							// Otherwise the shop is removed and its key stripped from every item's
							// primaryFilters, saving only the items that changed.
							ModelRegistry.shopsModel.remove(renameCandidate);
							UIDIterator iterator = new UIDIterator();
							Item currentItem = (Item) ModelRegistry.attributeModel.first(0, iterator);
							while (currentItem != null) {
								if (currentItem.primaryFilters.removeKey (renameCandidate.key))
										currentItem.save();
								currentItem = (Item) ModelRegistry.attributeModel.next(iterator);
							}	
						}
					}
				}
			}
		}
		
		if (!loadOK) {
//  Without a preset file, create the default categories
			ModelRegistry.initModels();

			// Arguments are code, level and name; Meat at level 2 hangs under categories[1], the
			// Food entry, and Cleaning materials at level 3 under Household.
			addCategory (1, 0, "All items");
			addCategory (2, 1, ShopStrings.text ("Food", "Lebensmittel"));
			addCategory (3, 2, ShopStrings.text ("Meat", "Fleisch"));
			addCategory (4, 2, ShopStrings.text ("Vegitables", "Gem\u00fcse"));
			addCategory (5, 2, ShopStrings.text ("Drinks", "Getr\u00e4nke"));
			addCategory (6, 1, ShopStrings.text ("Non-food", "Nonfood"));
			addCategory (7, 2, ShopStrings.text ("Household", "Haushalt"));
			addCategory (8, 3, ShopStrings.text ("Cleaning materials", "Putzmittel"));
			addCategory (9, 1, ShopStrings.text ("Services", "Dienstleistungen"));
		}

		// Set on both paths before finishLoad runs.
		loaded = true;
		finishLoad(ModelRegistry.currentSelection.startupState);	
	}

	private void addCategory(int code,
	                         int itemIndex,
                             String name) {
		OrganisationEntry addedEntry = new OrganisationEntry (null);
		addedEntry.key = Formats.code("OXX-", code);

		addedEntry.validTo = new CalendarDate(2000, 0, 1);
		addedEntry.validFrom = new CalendarDate(2000, 0, 1);
		// The same stamp on every device, so that any change made by the user is the later one.
		addedEntry.createdDate = new CalendarDate(2000, 0, 1);
		addedEntry.changedDate = new CalendarDate(2000, 0, 1);
		addedEntry.name = name;
		addedEntry.fields = new CustomFieldList();

		// Level 0 gets no parent and becomes the root.
		OrganisationEntry parent =  itemIndex > 0 ? categories[itemIndex - 1] : null;
		categories[itemIndex] = addedEntry;
		ModelRegistry.itemTree.add (addedEntry, parent);		
	}

	@Override
	protected DataModel[] createModels() {
		return ModelRegistry.initModels();
	}

	@Override
	protected DataModel[] currentModels() {
		return ModelRegistry.getModels();
	}
}
