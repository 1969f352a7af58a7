/*
 * Runs the shopping data checks as a chain of cleanup steps: startChecks keeps onDone and starts
 * the first step with a StepAdvancer, which raises stepIndex and starts each following step. A
 * step that changes data pauses on showSyncDialog, and its SyncDialogListener resumes it or ends
 * the run. removeDanglingRefs strips filter entries whose target is gone and saves the item.
 */
package dralarel.shop;

import java.util.ListIterator;

import dralarel.basics.DataModel;
import dralarel.basics.QueryBox;
import dralarel.basics.ProgressCallback;
import dralarel.basics.UiController;
import dralarel.general.DataSynchroniser;
import dralarel.general.Localizer;

/**
 * Synchronisation checks for the shopping data.
 *
 */
public class SyncController extends DataSynchroniser {
	/**
	 * Steps add their removal counts here across the run.
	 */
	int removedCount = 0;
	
	ProgressCallback onDone;
	int stepIndex = 0;
	CleanupStep[] steps = {new ReferenceCleanupStep(this)};

	SyncController(ProgressCallback update, UiController controller) {
		super(ModelRegistry.currentSelection, update, controller);
	}

	@Override
	protected DataModel[] createModels() {
		return ModelRegistry.initModels();
	}

	@Override
	protected DataModel[] currentModels() {
		return ModelRegistry.getModels();
	}

	@Override
	protected void prepare() {
		return;
	}

	@Override
	protected void startChecks(ProgressCallback onDone) {
		this.onDone = onDone;
		steps[0].start(new StepAdvancer(this));
	}

	void showSyncDialog (String message, SyncDialogListener listener) {
		String[] buttonLabels = {Localizer.pick (Localizer.CONFIRM_TEXT)};
		// Slot 0 shows the message, slot 1 the proceed choice that SyncDialogListener reads, slot
		// 2 a checkbox.
		String[] checkMessage = {null, null, "Do not ask again"};
		String dialogTitle = message + "\nHow do you want to proceed?";
		String[] proceedChoices = {"Accept changes", "Cancel synchronisation"};
		QueryBox newDialog =
		         new QueryBox (checkMessage, buttonLabels,
		        		    null, "Synchronisation", null, (listener), controller);
		newDialog.setLabel (0, dialogTitle, 1);
		newDialog.setChoice (1, proceedChoices, 0, null);
		newDialog.setCheckbox (2, false);
		newDialog.show();	
	}

	final int removeDanglingRefs (ShopItemList dataModel,
	                              FilterList filterList,
	                              Item targetAttribute,
	                              String dataSet) {
		// A local count, separate from the removedCount field, which this method leaves unchanged.
		int removedCount = 0;
		ListIterator listIterator = filterList.listIterator();
		while (listIterator.hasNext()) {
			String testFilterCode = ((FilterEntry) listIterator.next()).name;
			// Each filter name is looked up in dataModel; entries with no match are removed
			// through the iterator.
			ShopItem testShop = (ShopItem) dataModel.find(0, testFilterCode);
			if (testShop == null) {
				removedCount ++;
				listIterator.remove();
			}
		}

		if (removedCount > 0) {
			 	report (removedCount + " references removed from "
			            + targetAttribute.toString()
			            + " because definitions deleted in "
			                            + dataSet);
			 	// The item is saved only when something was removed.
			 	targetAttribute.save();
		}
		return (removedCount);
	}
}
