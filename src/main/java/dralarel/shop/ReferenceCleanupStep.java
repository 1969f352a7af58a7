package dralarel.shop;

import dralarel.basics.ProgressCallback;
import dralarel.basics.UIDIterator;

/**
 * Scans every item and pauses at the first change that needs a dialog. advance resumes from the
 * same cursor. Removing dangling filter references never pauses the scan.
 */
class ReferenceCleanupStep implements CleanupStep {
	private OrganisationEntry organisation;
	private Item currentItem;
	private UIDIterator cursor;
	private SyncDialogListener listener;
	private ProgressCallback callback;
	final SyncController owner;

	ReferenceCleanupStep(SyncController owner) {
		this.owner = owner;
	}

	@Override
	public void start (ProgressCallback callback) {
		this.callback = callback;
		// Fallback entry used when an item's organisation code no longer resolves.
		organisation = (OrganisationEntry) ModelRegistry.itemTree.find(1, null);
		cursor = new UIDIterator();
		currentItem = (Item) ModelRegistry.attributeModel.first(0, cursor);
		listener = new SyncDialogListener (owner, this);
		this.advance();
	}

	@Override
	public void advance() {
		// Resuming re-examines the current item. The change just made stops that check from firing
		// again, so the remaining checks then run on it.
		for (; currentItem != null; currentItem = (Item) ModelRegistry.attributeModel.next(cursor)) {

//  Examine the current entry to see if is references a category that has been removed
			int deletedAttributeCount = currentItem.customFields.removeMatching (Item.deletedAttributeCheck);

			if (deletedAttributeCount > 0) {
				owner.removedCount = owner.removedCount + deletedAttributeCount;
				owner.report (deletedAttributeCount
				            + " attributes removed from "
				            + currentItem.toString()
				            + " because attribute definition deleted");
				currentItem.save();
				String message = deletedAttributeCount
				             + " attributes removed from "
				             + currentItem.toString()
				             + " because attribute definition deleted";
				owner.showSyncDialog (message, listener);
				return;
			}

			if (currentItem.code != null
			    && ((OrganisationEntry) ModelRegistry.itemTree
											.find(0, currentItem.code)) == null) { 
				currentItem.code = organisation.key;
				currentItem.save();
				ModelRegistry.attributeModel.markModified();
				String message = "Organisation reference in " + currentItem.toString()
				             			       + " changed to " + organisation.toString() 
				             			       + " because original assignment deleted";
				owner.report (message);
				owner.showSyncDialog (message, listener);
				return;
			}

//  Examine the current entry to see if it contains references to removed shops
			owner.removeDanglingRefs (ModelRegistry.shopsModel, currentItem.primaryFilters,
			                 currentItem, "Shop list");

//  Examine the current entry to see if it contains references to removed checklist entries
			owner.removeDanglingRefs (ModelRegistry.checklistModel, currentItem.secondaryFilters,
			                 currentItem, "Checklist");

//  Examine the current entry to see if it contains references to removed recipes
			owner.removeDanglingRefs (ModelRegistry.recipesModel, currentItem.tertiaryFilters,
			                 currentItem, "Recipe list");	

		}
		// Reached only after every item has been checked. It hands over to the next step.
		callback.done(0);		
	}
}
