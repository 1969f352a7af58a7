/*
 * Dispatches the menu actions of the shop inventory screens: organiser tree, item records, shop,
 * checklist and recipe lists, shopping mode, settings and clipboard exchange. handleAction
 * switches on the menu number and, inside multi-step actions, on a step code. Step 0 opens a
 * dialog whose ActionCallback carries the same menu number and the next step, so the user's answer
 * re-enters handleAction as step 1, 2 or 3, and most steps act only when result.status is not -1.
 * The fields carry state from one call to a later one: the cut organiser entry and cut item for
 * paste, shopKey, listMode and headerKeys for list editing, and shopOrderPosition for learning the
 * shop walking order. The helper methods open the list editors and selectors, search the item
 * table or the organiser, and check the item limits for unregistered use.
 */
package dralarel.shop;

import java.util.Calendar;
import java.util.ListIterator;
import java.util.Vector;

import dralarel.basics.CalendarDate;
import dralarel.basics.DataEntry;
import dralarel.basics.DatePicker;
import dralarel.basics.InputError;
import dralarel.basics.MessageBox;
import dralarel.basics.MultiSelectList;
import dralarel.basics.Platform;
import dralarel.basics.QueryBox;
import dralarel.basics.ProgressCallback;
import dralarel.basics.UIDIterator;
import dralarel.basics.UiController;
import dralarel.general.ActionCallback;
import dralarel.general.AppSettings;
import dralarel.general.CustomField;
import dralarel.general.DataInitialiser;
import dralarel.general.FieldDefinition;
import dralarel.general.Messenger;
import dralarel.general.OptionsHost;
import dralarel.general.Repeater;
import dralarel.general.DataSynchroniser;
import dralarel.general.AttributeList;
import dralarel.general.WindowManager;

/** Handles the menu actions of the shop inventory
 */
public class InventoryMenu extends OptionsHost
{
	/** Controller for calling up the next window
	 */
	private ShopApp controller;
	
	/** Organiser entry that is cut; used for cut/paste */
	OrganisationEntry cutNode=null;
	
	/** Item in cut; used for cut/paste */
	Item cutItem=null;
	
	/** Key of the list selected for list mode */
	String shopKey=null;
	
	/** Name given to a new item in recipe check mode */
	String newItemName=null;
	
	/** Running shop order position while shopping */
	private int shopOrderPosition=0;
	
	/** Today's date */
	CalendarDate today = new CalendarDate();
	
	/** List mode (0 = normal) */
	int listMode=0;
	
	/** Header strings for the list editor */
	String[] headerKeys;
	

	
	/** Constructor
	 * @param m	Application controller
	 */
	public InventoryMenu(ShopApp m)
	{
		super();
		// Every later window change and command send in this class goes through this controller,
		// so it must be set before any action is dispatched.
		controller=m;
	}
	
	/**
	 * The settings object returned here is the same ModelRegistry instance that the option, layout
	 * and orientation actions change in place.
	 */
	@Override
	protected AppSettings getSettings() { return ModelRegistry.currentSelection; }

	@Override
	protected WindowManager getController() { return controller; }

	@Override
	protected Messenger getMessenger() { return ModelRegistry.messenger; }
	
	@Override
	protected AttributeList[] getAttributeLists() { return new AttributeList[] {OrganisationEntry.attributes}; }
	
	@Override
	protected DataSynchroniser createSynchroniser(ProgressCallback
			update) {
		// The synchroniser reports progress through the given callback and shows its dialogs over
		// the current window.
		return new SyncController(update,window);
	}
	
	@Override
	protected DataInitialiser createDataInitialiser()
	{
		return new ShopDataInitialiser(ModelRegistry.currentSelection,window);
	}
	
	@Override
	protected void refreshItemsFor(FieldDefinition
			change)
	{
		// Walks every item in the attribute model: first(0,iter) starts at the first entry and
		// next(iter) moves on until it returns null. Only items whose custom fields use the
		// changed definition's key are rewritten and saved.
		UIDIterator iter = new UIDIterator();
		Item it = (Item)ModelRegistry.attributeModel.first(0,iter);
		while (it!=null)
		{
			if (it.customFields.uses(change.key))
			{
				// a deleted definition is removed from every item that had it (help topic 13)
				it.customFields.removeMatching(Item.deletedAttributeCheck);
				it.save();
			}
			it = (Item)ModelRegistry.attributeModel.next(iter);
		}
		// Command 19 is sent once after the whole walk, even when no item used the changed key.
		controller.sendCommand(19);
	}
	
	/**
	 * No start parameters are handled, so any values passed in are ignored.
	 */
	@Override
	protected void onParams(Object[] pars) {}
	
	/**
	 * These two arrays are used in pairs by index in getModeCode, so "CHECK_RECP" maps to 1 and
	 * "SHOP_LIST" maps to 2. Both must stay the same length and in the same order.
	 */
	private final String[] modeNames = new String[] {"CHECK_RECP","SHOP_LIST"};
	private final int[] modeCodes = new int[] {1,2};
	
	@Override
	protected void handleAction(int menu, int code, Object param, String s, ActionCallback result)
	{
		// today is refreshed on every dispatch, so the due-date checks below always compare
		// against the date of the current call and not the date the menu was built.
		today = new CalendarDate();
		
		switch (menu)
		{

		case 28:
			switch (code)
			{
			
			case 0:
			{
				// The nine dialog slots are filled by index. Slots with a null prompt receive a
				// label or a choice below, and slot 1 is the synchronisation choice. Step 1 reads
				// the answers back from slots 1, 2, 4, 5, 7 and 8, so these indices must stay the
				// same in both places.
				String[] prompt = new String[9];
				prompt[0] = null;
				prompt[2] = ShopStrings.text("Automatic synchronise when required","Automatisches Synchronisieren wenn n\u00f6tig");
				prompt[3] = null;
				prompt[4] = null;
				prompt[5] = ShopStrings.text("Show hint for next function","Hinweis f\u00fcr n\u00e4chste Funktion anzeigen");
				prompt[6] = null;
				prompt[7] = ShopStrings.text("Place new items in shopping list","Neue Waren in Einkaufsliste eintragen");
				prompt[8] = ShopStrings.text("Activate tracking for new \u00edtems","Kaufprotokoll f\u00fcr neue Waren aktivieren");
				
				String[] hpromptName = new String[3];
				hpromptName[0] = ShopStrings.text("Show hints as individually specified","Hinweise nach Wahl anzeigen");
				hpromptName[1] = ShopStrings.text("Show all hints","Alle Hinweise anzeigen");
				hpromptName[2] = ShopStrings.text("Turn hints off","Keine Hinweise anzeigen");
				
				String[] syncNames = new String[2];
				syncNames[0] = ShopStrings.text("Brightleaf internal","Brightleaf Intern");
				syncNames[1] = ShopStrings.text("Use Dropbox","Dropbox verwenden");
				
				QueryBox dialog = new QueryBox
					(prompt,
					ShopStrings.labels(ShopStrings.OK,ShopStrings.CANCEL),
					null,
					ShopStrings.text("Options","Einstellungen"),
					null,
					new ActionCallback(28,1,null,window,this),window);
				dialog.setLabel(0,ShopStrings.text("Synchronisation options","Synchronisierung"),1);
				dialog.setChoice(1,syncNames,this.getSettings().syncMethod,null);
				dialog.setCheckbox(2,this.getSettings().autoSync);
				dialog.setLabel(3,ShopStrings.text("Hint display","Hinweis-Anzeige"),1);
				// Only choice 0 or 2 is ever preselected, because "show all hints" (choice 1) is
				// carried out once in step 1 and is not stored as a setting.
				dialog.setChoice(4,hpromptName,this.getSettings().showHints?0:2,null);
				// This checkbox always starts unchecked, because it triggers a one-off forceHints
				// call and is not a stored setting.
				dialog.setCheckbox(5,false);
				dialog.setLabel(6,ShopStrings.text("New item settings","Einstellungen f\u00fcr neue Waren"),1);
				dialog.setCheckbox(7,this.getSettings().listNewItems);
				dialog.setCheckbox(8,this.getSettings().trackNewItems);
				dialog.show();
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					QueryBox dialog = result.getDialog();
					
					getSettings().syncMethod = dialog.getChoice(1);
					getSettings().autoSync = dialog.isChecked(2);
					// Choice 2 turns hints off. Choices 0 and 1 both turn them on, and choice 1
					// also re-enables every registered hint and sets every hintEnabled flag to
					// true.
					int mode = dialog.getChoice(4);
					if (mode==2)
					{
						this.getSettings().showHints=false;
					}
					else
					{
						this.getSettings().showHints=true;
						if (mode==1)
						{
							ModelRegistry.hints.enableRegistered();
							for (int i=0; i<ModelRegistry.currentSelection.hintEnabled.length; i++)
							{
								ModelRegistry.currentSelection.hintEnabled[i] = true; 
							}
						}
					}
					if (dialog.isChecked(5))
					{
						ModelRegistry.hints.forceHints();
					}
					this.getSettings().listNewItems = dialog.isChecked(7);
					this.getSettings().trackNewItems = dialog.isChecked(8);
				}
				break;
				
			default:
				// Step codes not handled here are passed to the inherited navigation handler.
				handleNavigation(menu,code);
				break;
			}
			break;

		case 40:
		{
			OrganisationEntry en = (OrganisationEntry)param;
			// The organiser entry is selected in the store first, and then command 23 and window 2
			// receive the same entry.
			controller.store.selectKey(en.key);
			controller.sendCommandData(23,en);
			controller.openWindow(2,en);
			break;
		}
		
		case 41:
		{
			Item it = (Item)param;
			it.save();
			// An item that is due (buy date on or before today) is taken off the list: its next
			// date comes from its repeater, or the date is cleared. For example, a date of
			// yesterday with no repeater becomes null. An item with no date or a future date is
			// put on the list for today instead.
			if (it.buyDate!=null && it.buyDate.compareDay(today)<=0)
			{
				if (it.repeater!=null)
				{
					it.buyDate = it.repeater.nextDate(today);
				}
				else
				{
					it.buyDate = null;
				}
			}
			else
			{
				// The listed-items limit is checked only when adding to the list, and breaking out
				// here also skips the refresh command 16.
				if (isOrgLimitReached())
				{
					break;
				}
				it.buyDate = new CalendarDate();
			}
			controller.sendCommandData(16,it);
			break;
		}
		
		case 42:
		{
			Item it = (Item)param;
			// The three toggle actions 42, 43 and 44 apply to the second, first and third filter
			// in turn, all keyed by the list chosen when list mode was entered in action 90 step
			// 2.
			it.toggleSecondFilter(shopKey);
			controller.sendCommandData(17,it);
			break;
		}
		
		case 43:
		{
			Item it = (Item)param;
			it.toggleFilter(shopKey);
			controller.sendCommandData(17,it);
			break;
		}
		
		case 44:
		{
			Item it = (Item)param;
			it.toggleThirdFilter(shopKey);
			controller.sendCommandData(17,it);
			break;
		}

		case 45:
		{
			Item it = (Item)param;
			// The item is sent to the controller with command 30 before window 5 opens.
			controller.sendCommandData(30,it);
			controller.openWindow(5,null);
			break;
		}
		
		case 46:
			controller.openWindow(1,null);
			break;
			
		case 47:
			controller.openWindow(2,null);
			break;
	
		case 48:
			switch (code)
			{
			case 0:
				// The importer lets the user choose a file and reports back to step 1.
				new ShopImporter(window,new ActionCallback(48,1,null,window,this)).chooseImportFile();
				break;
				
			case 1:
				// Step 1 sends command 0 whatever status the importer returned.
				getController().sendCommand(0);
				break;
			
			default:
				ShopLog.error("Import: Invalid state "+code);
				break;
			}
			break;

		case 50:
		{
			Item it = (Item)param;
			controller.sendCommandData(13,it);
			controller.openWindow(4,it);
			break;
		}
		
		case 51:
		{
			// This is the same as action 50, but the item is taken from a list node's element.
			Item it = ((ListNode)param).element;
			controller.sendCommandData(13,it);
			controller.openWindow(4,it);
			break;
		}

		case 52:
			switch (code)
			{
			case 0:
			{
				// The limit is checked before the new Item is created, so nothing is built when
				// the limit is reached.
				if (isItemLimitReached())
				{
					break;
				}
				Item newItem = new Item();
				// Mode 5 is recipe check mode, set by startList. The name comes from newItemName,
				// which case 150 stores.
				if (listMode==5)
				{
					newItem.title = newItemName;
				}
				// The new item travels in the callback, so step 1 works on the same object the
				// editor filled in.
				newItem.edit(new ActionCallback(52,1,newItem,window,this),ModelRegistry.attributeModel);
				break;
			}
				
			case 1:
				if (result.status!=-1)
				{
					Item it = (Item)result.getData();
					OrganisationEntry fetched = controller.store.getSelected();
					
					// The new item is attached to the organiser entry currently selected in the
					// store, and it takes that entry's custom field set when the entry has one.
					it.code = fetched.key;
					if (!fetched.fields.isEmpty())
					{
						it.customFields = fetched.fields.clone();
					}
					
					// The settings from the options dialog (action 28) decide whether the new item
					// starts on the shopping list today and whether purchase tracking mode 2 is
					// switched on.
					if (getSettings().listNewItems)
					{
						it.buyDate = new CalendarDate();
					}
					if (getSettings().trackNewItems)
					{
						it.trackingMode = 2;
					}
					
					ModelRegistry.attributeModel.add(it);
					
					controller.sendCommandData(14,it);
					controller.openWindow(4,it);
				}
				// actionDone runs whether the edit was confirmed or cancelled.
				actionDone();
				break;
				
			default:
				ShopLog.error("Invalid code "+code+" on NEW_ITEM");
				break;
			}
			break;

		case 53:
		{
			switch(code)
			{
			case 0:
				// Java scopes a declaration inside a case across the whole switch block, so this
				// variable is also visible in step 1. There it is assigned again from the callback
				// data before use.
				Item it = (Item)param;
				if (it==null)
				{
					String comment = ShopStrings.text
										("Select an item before using this function",
										"Eine Ware ausw\u00e4hlen, bevor diese Funktion verwendet wird");
					new MessageBox(ShopStrings.pick(ShopStrings.CONTINUE),null,"Item delete",comment,
							null,window);					
				}
				else
				{
					it.edit(new ActionCallback(53,1,it,window,this),
					 				ModelRegistry.attributeModel);
				}
				break;
				
			case 1:
				if (result.status!=-1)
				{
					// The edited item comes back from the callback data, not from param, because
					// param is not the item at this step.
					it = (Item)result.getData();
					it.save();
					controller.sendCommandData(14,it);
				}
				break;
			
			default:
				handleNavigation(menu,code);
				break;
			}
		
			break;
		}	
		
		case 54:
		{
			switch (code)
			{
			case 0:
				Item it = (Item)param;
				if (it==null)
				{
					String comment = ShopStrings.text
							("Select an item before using this function",
							"Eine Ware ausw\u00e4hlen, bevor diese Funktion verwendet wird");
					new MessageBox(ShopStrings.pick(ShopStrings.CONTINUE),null,"Item delete",comment,
							null,window);					
				}
				else
				{
					// The item rides in the callback, so the confirmation at step 1 deletes
					// exactly the record named in the prompt.
					new MessageBox("OK",
							"Cancel",
							"Delete item",
							"Are you sure you want to delete the record " +
							"for "+it.toString()+" any associated notes and other information?",
							new ActionCallback(54,1,it,window,this),
							window);
				}
				break;
				
			case 1:
				if (result.status!=-1)
				{
					it = (Item)result.getData();
					// Command 14 is sent without data after the removal, since the item no longer
					// exists in the model.
					ModelRegistry.attributeModel.remove(it);
					controller.sendCommand(14);
				}
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			
			break;	
		}
		
		case 55:
			// Cutting only remembers the item reference. Nothing moves until action 56 pastes it.
			cutItem = (Item)param;
			break;
			
		case 56:
		{
			if (cutItem==null)
			{
				new MessageBox(ShopStrings.pick(ShopStrings.CONTINUE),
						null,
						"Item cut/paste",
						"No item has been selected for insertion",
						null,
						window);
			}
			else
			{
				OrganisationEntry e = (OrganisationEntry)param;
				// Pasting re-homes the item by setting its code to the target organiser key. The
				// cut is then cleared, so a second paste reports that nothing is selected.
				cutItem.code = e.key;
				cutItem.save();
				ModelRegistry.attributeModel.markModified();
				controller.sendCommandData(23,e);
				controller.sendCommandData(13,cutItem);
				controller.openWindow(2,cutItem);						
				cutItem=null;
			}
			break;
		}
		
		case 60:
			switch (code)
			{
			case 0:
			{
				Item it = (Item)param;
				String[] prompt = new String[] {null};
				String[] buttons = ShopStrings.labels(ShopStrings.OK,ShopStrings.CANCEL);
				QueryBox dialog = new QueryBox
							(
								prompt,
								buttons,
								null,
								ShopStrings.format(ShopStrings.trackPurchasesFor,it.toString()),
								null,
								new ActionCallback(60,1,it,window,this),
								window
							);
				String[] modes = ShopStrings.pickList(ShopStrings.purchaseTypeNames);
				// Only purchase types 1 to 3 are offered, with choice codes equal to their mode
				// numbers, so trackingMode can be preselected directly. Mode 0 is not offered
				// here.
				String[] choices = new String[] {modes[1],modes[2],modes[3]};
				int[] choiceCodes = new int[] {1,2,3};
				dialog.setChoice(0,choices,it.trackingMode,choiceCodes);
				dialog.show();
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					int mode = result.getDialog().getChoice(0);
					Item it = (Item)result.getData();
					// Nothing is saved or refreshed when the same mode is chosen again.
					if (mode!=it.trackingMode)
					{
						it.trackingMode = mode;
						it.save();
						// Switching to mode 1 asks a yes/no question, and the answer comes back as
						// step 2.
						if (mode==1)
						{
							controller.sendCommandData(22,it);
							String comment = ShopStrings.pick(ShopStrings.endPurchaseTracking);
							new MessageBox(
									ShopStrings.pick(ShopStrings.YES),
									ShopStrings.pick(ShopStrings.NO),
									ShopStrings.format(ShopStrings.trackPurchasesFor,it.toString()),
									comment,
									new ActionCallback(60,2,it,window,this),
									window
								);
						}
						else
						{
							controller.sendCommandData(22,it);
						}
					}
				}
				break;
				
			case 2:
				// In this step the item's links are cleared only when the reply status is -1, and
				// the refresh is sent only in that case.
				if (result.status==-1)
				{
					Item it = (Item)result.getData();
					it.links.clear();
					controller.sendCommandData(22,it);
				}
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			break;
			
		case 61:
			switch (code)
			{
			case 0:
			{
				Item it = (Item)param;
				String[] buttons = ShopStrings.labels(ShopStrings.OK,ShopStrings.CANCEL);
				// The three fields are the buy choice (slot 0), the shopping note (slot 1) and the
				// date (slot 2). Step 1 reads them back by these indices.
				String[] prompt = new String[] {null,ShopStrings.text("Shopping note","Einkaufsnotiz"),ShopStrings.text("When?","Wann?")};
				int[] widths = new int[] {0,5,35};
				QueryBox dialog = new QueryBox
							(
								prompt,
								buttons,
								widths,
								ShopStrings.text("Purchase status for ","Kaufstatus f\u00fcr ")+it.toString(),
								null,
								new ActionCallback(61,1,it,window,this),
								window
							);
				dialog.setChoice(0,new String[] {ShopStrings.text("Don't buy","Nicht kaufen"),ShopStrings.text("Buy now","Jetzt kaufen"),
						ShopStrings.text("Buy","Kaufen")},2,new int[] {0,1,2});
				if (it.remarks!=null)
				{
					dialog.setText(1,it.remarks);
				}
				else
				{
					dialog.clearText(1);
				}
				// The date picker starts at the item's current buy date, or today when it has
				// none.
				dialog.setDatePicker(2,new DatePicker(it.buyDate==null?new CalendarDate():it.buyDate,0,2,null,window));
				dialog.show();
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					QueryBox dialog = result.getDialog();
					Item it = (Item)result.getData();
					int status = dialog.getChoice(0);
					// The note is copied into the item before the branch, so it is already set in
					// memory on the repeater-confirmation path, which breaks out before saving.
					it.remarks = dialog.getText(1);
					if (dialog.getChoice(0)==0)
					{
						if (it.repeater!=null)
						{
							// The whole result is passed as callback data, so step 2 reaches the
							// item through two getData calls.
							new MessageBox(
									ShopStrings.pick(ShopStrings.YES),
									ShopStrings.pick(ShopStrings.NO),
									"Purchase status for "+it.toString(),
									"An active purchase repeater is set on this item. Do you really want to cancel it?",
									new ActionCallback(61,2,result,window,this),
									window
								);
							break;
						}
						it.buyDate = null;
					}
					else if (status==2)
					{
						// Choice 2 takes the picked date, choice 1 falls through to today, and
						// choice 0 clears the date.
						it.buyDate = ((DatePicker)dialog.getField(2)).getDate();
					}
					else
					{
						it.buyDate = new CalendarDate();
					}
					it.save();
					controller.sendCommandData(16,it);
				}
				break;
				
			case 2:
				if (result.status!=-1)
				{
					// The outer data is step 1's ActionCallback, whose own data is the item.
					Item it = (Item)((ActionCallback)result.getData()).getData();
					it.repeater = null;
					it.buyDate = null;
					it.save();
					controller.sendCommandData(16,it);
				}
				break;
				
			default:
				ShopLog.error("Setting buy status - invalid state "+code);
				break;
			}
			break;
 
		case 62:
			switch (code)
			{
			case 0:
			{	
				Item product = (Item)param;
				Repeater loader=null;
				
				if (product.repeater==null)
				{
					// The repeater given to the editor is built from the existing repeater, or for
					// a new one from the item's buy date or today. The Binding keeps the product
					// and this repeater together for step 1.
					loader = new Repeater(
							product.buyDate==null?new CalendarDate():product.buyDate
							);
				}
				else
				{
					loader = new Repeater(product.repeater);
				}
				loader.edit(new ActionCallback
						(62,1,new Binding<>(this,product,loader),
						 window,
						 this),
						 window);
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					Binding container = (Binding)result.getData();
					Item product = container.element;
					Repeater edited = (Repeater)container.value;
					// Status 1 removes the repeater. Any other accepted status installs the edited
					// one, and if the item is not on the list it is scheduled at the repeater's
					// next date after today.
					if (result.status==1)
					{
						product.repeater = null;
					}
					else
					{
						product.repeater = edited;
						if (product.buyDate==null)
						{
							product.buyDate = product.repeater.nextDate(today);
						}
					}
					product.save();
					controller.sendCommandData(16,product);
				}
				break;
			
			default:
				ShopLog.error("Invalid code "+code+" on repeater update");
				break;
			}

			break;
			
		case 63:
			switch (code)
			{
			case 0:
				// All three selectors (actions 63, 64 and 65) return to step 1 of action 63, which
				// works on whichever filter list was placed in the FilterState.
				openListSelector
					(
						"Select shops",
						((Item)param).primaryFilters,
						(Item)param,ModelRegistry.shopsModel
					);
				break;
			
			case 1:
				if (result.status!=-1)
				{
					FilterState entry = (FilterState)result.getData();
					MultiSelectList list = (MultiSelectList)result.getDialog().getField(0);
					ListIterator lIter = list.getSelected().listIterator();
					// The filter is emptied first, and then each selected name is looked up with
					// find index 1 and its key is toggled on. Unselected entries therefore drop
					// out.
					entry.matcher.clear();
					while (lIter.hasNext())
					{
						String key = (String)lIter.next();
						ShopItem slist = (ShopItem)entry.list.find(1,key);
						entry.matcher.toggle(slist.key);
					}
					entry.element.save();
					controller.sendCommandData(14,entry.element);
				}
				break;
				
			default:
				ShopLog.error("Set list in item - invalid state "+code);
				break;
			}
			break;
			
		case 64:
			openListSelector
			(
				"Select user-defined lists",
				((Item)param).secondaryFilters,
				(Item)param,ModelRegistry.checklistModel
			);
			break;
			
		case 65:
			openListSelector
			(
				"Select recipe",
				((Item)param).tertiaryFilters,
				(Item)param,ModelRegistry.recipesModel
			);
			break;
			
		case 70:
			switch (code)
			{
			case 0:
			{
				// The item is looked up by the string argument with find index 0. Items with
				// tracking mode 0 may not carry custom fields.
				Item item = (Item) ModelRegistry.attributeModel.find(0,s);
				if (item.trackingMode==0)
				{
					new MessageBox
						(
								ShopStrings.pick(ShopStrings.CONTINUE),
								null,
								ShopStrings.pick(ShopStrings.operationNotAllowed),
								ShopStrings.pick(ShopStrings.attributesNotForOrganisationOnly),
								null,
								window
						);					
				}
				else
				{
					item.customFields.addField(Item.cachedBundle,new ActionCallback(70,1,item,window,this),window);
				}
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					Item item = (Item)result.getData();
					item.save();
					controller.sendCommandData(14,item);
				}
				break;
				
			default:
				ShopLog.error("Action NEW_CFIELD: Invalid state code "+code);
				break;
			}
			break;
			
		case 71:
			switch (code)
			{
			case 0:
			{
				// param is a two-element array: the item in slot 0 and the custom field in slot 1.
				// It is passed unchanged as callback data to step 1.
				Object[] src = (Object[])param;
				((CustomField)src[1]).edit(
						new ActionCallback(71,1,param,window,this),
						window
				);
				
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					Object[] src = (Object[])result.getData();
					Item item = (Item)src[0];
					CustomField target = (CustomField)src[1];
					// Status 1 from the field editor deletes the field, and other accepted
					// statuses keep the edits. The item is saved in both cases.
					if (result.status==1)
					{
						item.customFields.remove(target);
					}
					item.save();
					controller.sendCommandData(14,item);
				}
				break;
				
			default:
				ShopLog.error("Action EDIT_CFIELD: Invalid state code "+code);
				break;
			}
			break;

		case 72:
		{
			// Direct delete without a dialog, using the same two-element array layout as action
			// 71.
			Object[] src = (Object[])param;
			Item item = (Item)src[0];
			CustomField target = (CustomField)src[1];
			item.customFields.remove(target);
			item.save();
			controller.sendCommandData(14,item);
			break;
		}
			
		case 80:
			cutNode = (OrganisationEntry)param;
			// The root is the only entry with no parent key, and it may not be cut.
			if (cutNode.parentKey==null)
			{
				new MessageBox("OK",null,
						"Illegal cut",
						"You cannot move the root element of the inventory tree",
						null,window);
				cutNode=null;
			}
			break;
		
		case 81:
		{
			if (cutNode==null)
			{
				new MessageBox("OK",null,
						"Illegal paste",
						"Nothing has been selected for the paste operation",
						null,window);
			}
			else
			{
				OrganisationEntry parent = (OrganisationEntry)param;
				// Walks from the paste target up through parent keys to the root. If the cut entry
				// is met, the target lies inside the cut branch. For example, when B is cut and
				// C's parent is B, pasting onto C finds B at the second step. The root itself is
				// not compared, which is fine because the root can never be cut.
				OrganisationEntry q=parent;
				boolean illegal=false;
				while (q.parentKey!=null)
				{
					if (q.key.equals(cutNode.key))
					{
						illegal=true;
						break;
					}
					q = (OrganisationEntry)ModelRegistry.itemTree.find(0,q.parentKey);
				}
				if (illegal)
				{
					new MessageBox("OK",null,
							"Illegal paste",
							"You are trying to paste into an element of the branch you have selected",
							null,window);
				}
				else
				{
					// The move is a single parent-key change. The target parent is then selected
					// and the moved entry is sent with command 21.
					cutNode.parentKey = parent.key;
					cutNode.save();
					ModelRegistry.itemTree.markModified();
					controller.store.selectKey(parent.key);
					controller.sendCommandData(21, cutNode);
					cutNode=null;
				}
			}
			break;
		}
		
		case 82:
		{
			switch (code)
			{
			case 0:
			{
				OrganisationEntry child = new OrganisationEntry();
				OrganisationEntry e = (OrganisationEntry)param;
				// The new child is linked to its parent before editing, so step 1 can find the
				// parent through fetched.parentKey.
				child.parentKey = e.key;
				child.edit(new ActionCallback(82,1,child,window,this),ModelRegistry.itemTree);
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					OrganisationEntry fetched = (OrganisationEntry)result.getData();
					OrganisationEntry parent = (OrganisationEntry)ModelRegistry.itemTree.find(0,fetched.parentKey);
										
					if (!parent.fields.isEmpty())
					{
						// A child inherits the parent's custom field set when the parent has one.
						fetched.fields = parent.fields.clone();
					}
					
					ModelRegistry.itemTree.add(fetched);
					controller.store.selectKey(fetched.key);
					controller.sendCommandData(21,fetched);
				}
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			break;
		}
		
		case 83:
		{
			switch (code)
			{
			case 0:
			{
				OrganisationEntry e = (OrganisationEntry)param;
				e.edit(new ActionCallback(83,1,e,window,this),ModelRegistry.itemTree);
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					OrganisationEntry e = (OrganisationEntry)result.getData();
					// The edited organiser entry is saved, selected and refreshed with command 21.
					e.save();
					controller.store.selectKey(e.key);
					controller.sendCommandData(21, e);
				}
				break;
				
			default:
				ShopLog.error("Invalid code "+code+" on EDIT_ITEM");
				break;
			}
			break;
		}
			
		case 84:
		{
			switch (code)
			{
			case 0:
				OrganisationEntry e = (OrganisationEntry)param;
				// The top of the organisation tree has no parent key and cannot be deleted.
				if (e.parentKey==null)
				{
					new MessageBox("OK",null,
							"Illegal delete",
							"You are not allowed to delete the top element of the organisation tree",
							null,window);
				}
				else
				{
					String comment = "Are you sure you want to delete " +
								"the organiser record for "+e.name+" and all organisation levels below it" +
								" (if any)?";
					// The extra sentence is added only when at least one item is attached directly
					// to this entry.
					if (ModelRegistry.attributeModel.itemsIn(e).next()!=null)
					{
						OrganisationEntry parent = (OrganisationEntry)ModelRegistry.itemTree.find(0,e.parentKey);
						comment += "\nAttached item records will be attached to "+parent.toString();
					}
					new MessageBox("OK",
							"Cancel",
							"Delete item",
							comment,
							new ActionCallback(84,1,e,window,this),
							window);
				}
				break;
						
			case 1:
				if (result.status!=-1)
				{
					// The same variable declared in step 0 is assigned here from the callback
					// data.
					e = (OrganisationEntry)result.getData();
					UIDIterator iter =ModelRegistry.attributeModel.itemsIn(e);
					Item element;
					while ((element=(Item)iter.next())!=null)
					{
						// Items directly in the deleted entry are moved to its parent and saved
						// before the entry is removed, so none of them keep the removed key.
						element.code = e.parentKey;
						element.save();
					}
					ModelRegistry.attributeModel.markModified();
					OrganisationEntry parent = (OrganisationEntry)ModelRegistry.itemTree.find(0,e.parentKey);
					ModelRegistry.itemTree.remove(e);
					controller.store.selectEntry(parent);
					controller.sendCommandData(21, parent);
				}
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			break;
		}
		
		case 90:
			switch(code)
			{
			case 0:
			{
				// headerKeys is stored here and read later in step 2 to build the list-mode
				// message, so actions 90, 91 and 92 must each set it before opening the editor.
				headerKeys = ShopStrings.setShopContentTitle;
				openSupplierEditor
					(
							ShopStrings.text("Edit shop","Gesch\u00e4ft editieren"),
							new ItemListModel(ModelRegistry.shopsModel),
							ModelRegistry.shopsModel,
							2
					);
				break;
			}

			case 1:
				if (result.status!=-1)
				{
					ListState state = (ListState)result.getData();
					ShopItem slist = (ShopItem)result.getDialog().getSelection(0);
					state.current = slist;
					// With no list selected, an input error is raised whose callback goes back to
					// step 0.
					if (slist==null)
					{
						new InputError(result.getDialog(),new ActionCallback(90,0,null,window,this),
								"Specify a shop, or cancel");
					}
					else if (result.status==1)
					{
						String comment = ShopStrings.text
										("Do you really want to delete this record and all references to it?",
										"Wollen Sie wirklich diesen Satz l\u00f6schen?");
						new MessageBox(
								ShopStrings.pick(ShopStrings.YES),
								ShopStrings.pick(ShopStrings.CANCEL),
								ShopStrings.text("Confirm delete","L\u00f6schen best\u00e4tigen"),
								comment,
								new ActionCallback(90,3,state,window,this),
								window
								);
					}
					else
					{
						slist.openEditor(false,state.list,new ActionCallback(90,2,state,window,this));
					}
				}
				break;
			
			case 2:
			
				if (result.status!=-1)
				{
					if (result.status==1)
					{
						ListState state = (ListState)result.getData();
						ShopItem slist = state.current;
						// Status 1 enters list mode for this list. shopKey becomes the target of
						// the filter toggles in actions 42 to 44, and listMode is taken from the
						// editor's mode (2 for shops, 1 for checklists, 3 for recipes).
						this.shopKey = slist.key;
					    listMode = state.mode;
						String message = ShopStrings.format
								(
									headerKeys,
									slist.name
								);
						SearchKey key = new SearchKey(this,listMode,this.shopKey,message);
						controller.sendCommandData(31,key);
					}
					else if (result.status==2)
					{
						// Reassign all items of the current view to the selected list
						ListState state = (ListState)result.getData();
						ShopItem slist = state.current;
						
						int assignActual;
						// The list mode is mapped to an entry index: shops (mode 2) use 0,
						// checklists (mode 1) use 1, and recipes (any other mode, here 3) use 2.
						// Step 3 uses the same mapping.
						if (state.mode==2)
						{
							assignActual = 0;
						}
						else if (state.mode==1)
						{
							assignActual = 1;
						}
						else
						{
							assignActual = 2;
						}
						
						// Every item that matches the store's current listing gets the selected
						// list key added.
						NameFilterIterator iter = controller.store.createListing();
						Item q = iter.nextMatch();
						while (q!=null)
						{
							q.addEntry(assignActual,slist.key);
							q = iter.nextMatch();
						}
					}
					// The refresh command 19 is sent for every accepted status, including the
					// plain editor save.
					controller.sendCommand(19);
				}
				break;
				
			case 3:
				if (result.status!=-1)
				{
					ListState state = (ListState)result.getData();
					ShopItem slist = state.current;
					// The list entry is removed first, and then every item is scanned. Only items
					// whose removeEntry reports a change are saved.
					state.list.remove(slist);
					
					int assignActual;
					if (state.mode==2)
					{
						assignActual = 0;
					}
					else if (state.mode==1)
					{
						assignActual = 1;
					}
					else
					{
						assignActual = 2;
					}
					
				    UIDIterator iter = new UIDIterator();
					Item q = (Item)ModelRegistry.attributeModel.first(0,iter);
					while (q!=null)
					{
						if (q.removeEntry(assignActual,slist.key))
						{
							q.save();
						}
						q = (Item)ModelRegistry.attributeModel.next(iter);
					}
					controller.sendCommand(19);
				}
				break;
				
			default:
				ShopLog.error("Invalid state "+code+" on new supplier");
				break;
			}
			break;
			
		case 91:
		{
			headerKeys = ShopStrings.setChecklistTitle;
			// Checklists open the same editor with mode 1, and it reports back to action 90.
			openSupplierEditor
				(
						ShopStrings.text("Edit checkist","Checkliste editieren"),
						new ItemListModel(ModelRegistry.checklistModel),
						ModelRegistry.checklistModel,
						1
				);
			break;
		}
		
		case 92:
		{
			headerKeys = ShopStrings.setRecipeTitle;
			// Recipes open the same editor with mode 3, and it reports back to action 90.
			openSupplierEditor
				(
						ShopStrings.text("Edit recipes","Kochrezepte editieren"),
						new ItemListModel(ModelRegistry.recipesModel),
						ModelRegistry.recipesModel,
						3
				);
			break;
		}
			
		case 93:
		{
			// Leaving list mode is only sent when a list mode is active, so repeated calls do
			// nothing.
			if (listMode!=0)
			{
				listMode = 0;
				SearchKey key = new SearchKey(this,listMode,null,ShopStrings.pick(ShopStrings.makeShoppingList));
				controller.sendCommandData(31,key);
			}
			break;
		}
			
		case 94:
			switch (code)
			{
			case 0:
				// On a non-touch screen in normal mode, step 1 runs at once without asking.
				// Otherwise the user confirms, with a stronger warning when a list mode is active.
				if (listMode==0 && !Platform.isTouchScreen())
				{
					runCallback(new ActionCallback(94,1,null,window,this));
				}
				else
				{
					String comment;
					if (listMode==0)
					{
						comment = ShopStrings.text
										("Do you want to enter shopping mode?",
										"Wollen Sie ins Einkaufsmodus wechseln?");
					}
					else
					{
						comment = ShopStrings.text
								("Changing to shopping mode will terminate the current list setup. Do you want to do this?",
								"Ein Wechsel ins Einkaufsmodus wird die aktuelle Listverarbeitung beenden. Wollen Sie das tun?");
					}
					new MessageBox(
							ShopStrings.pick(ShopStrings.YES),
							ShopStrings.pick(ShopStrings.NO),
							ShopStrings.text("Shopping Mode","Einkaufsmodus"),
							comment,
							new ActionCallback(94,1,null,window,this),
							window
						);
				}
				break;
				
			case 1:
				if (result.status!=-1)
				{
					if (listMode!=0)
					{
						listMode = 0;
						SearchKey key = new SearchKey(this,listMode,null,ShopStrings.pick(ShopStrings.makeShoppingList));
						controller.sendCommandData(31,key);
					}
        			// Each shopping session starts its walking-order position at 0, before window
        			// 3 opens.
        			shopOrderPosition=0;
			    	controller.openWindow(3,null);
				}
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			
			break;
			
		case 96:
			switch (code)
			{
			case 0:
			{
				// A new shop is created from inside an item view, and step 1 toggles its key into
				// that item's shop filters. Actions 97 and 98 do the same for checklists and
				// recipes.
				ShopItem added = new ShopItem();
				added.openEditor(true,ModelRegistry.shopsModel,
						new ActionCallback(96,1,new Binding<>(this,(Item)param,added),window,this));
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					Binding container = (Binding)result.getData();
					Item product = container.element;
					ShopItem added = (ShopItem)container.value;
					product.primaryFilters.toggle(added.key);
					controller.sendCommandData(14,product);
					product.save();
				}
				break;
				
			default:
				ShopLog.error("New shop key on update details");
				break;
			}
			break;
			
		case 97:
			switch (code)
			{
			case 0:
			{
				ShopItem added = new ShopItem();
				added.openEditor(true,ModelRegistry.checklistModel,
						new ActionCallback(97,1,new Binding<>(this,(Item)param,added),window,this));
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					Binding container = (Binding)result.getData();
					Item product = container.element;
					ShopItem added = (ShopItem)container.value;
					product.secondaryFilters.toggle(added.key);
					controller.sendCommandData(14,product);
					product.save();
				}
				break;
				
			default:
				ShopLog.error("New shop key on update details");
				break;
			}
			break;
			
		case 98:
			switch (code)
			{
			case 0:
			{
				ShopItem added = new ShopItem();
				added.openEditor(true,ModelRegistry.recipesModel,
						new ActionCallback(98,1,new Binding<>(this,(Item)param,added),window,this));
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					Binding container = (Binding)result.getData();
					Item product = container.element;
					ShopItem added = (ShopItem)container.value;
					product.tertiaryFilters.toggle(added.key);
					controller.sendCommandData(14,product);
					product.save();
				}
				break;
				
			default:
				ShopLog.error("New shop key on update details");
				break;
			}
			break;
			
		case 100:
		{
			UIDIterator iter = new UIDIterator();
			OrganisationEntry e = (OrganisationEntry)ModelRegistry.itemTree.first(0,iter);
			while (e!=null)
			{
				// Every organiser entry is expanded before command 100 and window 1 show the tree.
				e.setExpanded(true);
				e = (OrganisationEntry)ModelRegistry.itemTree.next(iter);
			}
			controller.sendCommandData(100,null);
			controller.openWindow(1,null);
			break;
		}
		
		case 101:
		{
			// This action does nothing.
			break;
		}
			
		case 110:
			// Clearing the filters takes effect on the screen through the refresh command 19.
			controller.store.clearFilters();
			controller.sendCommand(19);
			break;
			
		case 112:
			switch (code)
			{
			case 0:
				controller.store.setFilter(
						new ActionCallback(112,1,null,window,this)
					);
				break;
			
			case 1:
				// The refresh is sent whatever status the filter dialog returned. Actions 113 and
				// 114 work the same way.
				controller.sendCommand(19);
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			break;
		
		case 113:
			switch (code)
			{
			case 0:
				controller.store.editFilter(
					new ActionCallback(113,1,null,window,this)
				);
				break;
			
			case 1:
				controller.sendCommand(19);
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			break;
		
		case 114:
			switch (code)
			{
			case 0:
				controller.store.clearFilter(new ActionCallback(114,1,null,window,this));
				break;
			
			case 1:
				controller.sendCommand(19);
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			break;
			
		case 118:
		{
			switch (code)
			{
			
			case 0:
			{
				// Slot 0 holds the explanatory label and slot 1 the search text, which findItem
				// reads with getText(1).
				String[] prompt = new String[] {null,null};
				String comment = ShopStrings.text
									("Enter the name, or part of the name, of the item you are seeking",
									 "Gesuchten Namen oder einen Teil des gesuchten Namens eingeben");
				QueryBox dialog = new QueryBox
									(
										prompt,
										ShopStrings.labels(ShopStrings.CONTINUE,ShopStrings.CANCEL),
										null,
										ShopStrings.text("Find item","Ware suchen"),
										null,
										new ActionCallback(118,1,null,window,this),
										window
									);
				dialog.setLabel(0,comment,1);
				dialog.show();
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					Item i = (Item)findItem(false,result.getDialog());
					if (i!=null)
					{
						// The found item's organiser entry is selected and sent first, so window 2
						// opens positioned on the item's location.
						controller.store.selectKey(i.code);
						OrganisationEntry loc = (OrganisationEntry)ModelRegistry.itemTree.find(0,i.code);
						controller.sendCommandData(23,loc);
				    	controller.sendCommandData(13,i);
				    	controller.openWindow(2,i);						
					}
				}
				break;
				
			default:
				ShopLog.error("Find: Illegal state "+code);
			}
		}
			break;
			
		case 119:
		{
			switch (code)
			{
			
			case 0:
			{
				String[] prompt = new String[] {null,null};
				String comment = ShopStrings.text
									("Enter the name, or part of the name, of an organisation element",
											"Gesuchten Org-Namen oder einen Teil des gesuchten Org-Namens eingeben");
				QueryBox dialog =	new QueryBox
									(
											prompt,
											ShopStrings.labels(ShopStrings.CONTINUE,ShopStrings.CANCEL),
											null,
											ShopStrings.text("Find in organiser","Im Organiser suchen"),
											null,
											new ActionCallback(119,1,null,window,this),
											window
									);
				dialog.setLabel(0,comment,1);
				dialog.show();
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					// The organiser search only selects and shows the entry. No window is opened.
					OrganisationEntry i = (OrganisationEntry)findItem(true,result.getDialog());
					if (i!=null)
					{
						controller.store.selectKey(i.key);
				    	controller.sendCommandData(23,i);
					}
				}
				break;
				
			default:
				ShopLog.error("Organiser find: Illegal state "+code);
			}
		}
			break;
			
		case 125:
		{
			// Recipe checking is allowed only in normal list mode. isModeCurrent shows a message
			// otherwise.
			if (isModeCurrent(0))
			{
				switch (code)
				{
				case 0:
				{
					if (ModelRegistry.recipesModel.count()==0)
		        	{
		    			String comment = ShopStrings.text
		    								("No recipes are defined",
		    										"Keine Kochrezepte sind definiert");
		    			new MessageBox
		    					(
		    						ShopStrings.pick(ShopStrings.CANCEL),
		    						null,
		    						ShopStrings.text("Select recipe","Rezept w\u00e4hlen"),
		    						comment,
		    						null,
		    						window
		    					);
		        	}
					else
					{
		    			String comment;
		    			if (Platform.isTouchScreen())
		    			{
		    				comment = ShopStrings.text
		    									("Tap the name below to change the recipe",
		    									"Um ein anderes Rezept auszuw\u00e4hlen, auf Namen tippen");
		    			}
		    			else
		    			{
		    				comment = ShopStrings.text
											("Select a recipe from the list below",
											"Rezept aus der Liste ausw\u00e4hlen");
		    			}
		    			String[] content = new String[] {null,null};
		    			String[] controls = ShopStrings.labels(ShopStrings.CONTINUE,ShopStrings.CANCEL);
		    			QueryBox dialog = new QueryBox
		    						(
		    							content,
		    							controls,
		    							null,
		    							ShopStrings.text("Select shop","Gesch\u00e4ft w\u00e4hlen"),
		    							null,
		    							new ActionCallback(125,1,null,window,this),
		    							window
		    						);
		    			dialog.setLabel(0,comment,2);
		    			ItemListModel array = new ItemListModel(ModelRegistry.recipesModel,false);
		    			dialog.setList(1,array);
		    			dialog.show();
					}
					break;
				}
				
				case 1:
					if (result.status!=-1)
					{	
						String key = result.getDialog().getText(1);
						// The chosen text is looked up as a recipe with find index 1, and a
						// separate content manager lists the items belonging to that recipe.
						ShopItem rcp = (ShopItem)ModelRegistry.recipesModel.find(1,key);
						ShopContentManager checker = new ShopContentManager(null,window);
						checker.selectList(rcp);
						// The variable key is reused to hold the recipe's display text for the
						// dialog titles.
						key = rcp.toString();
						
						Vector<String> needed = new Vector<String>(5);
						Vector<String> cannotBuy = new Vector<String>(5);
						NameFilterIterator iter = checker.createListing();
						Item q = iter.nextMatch();
						while (q!=null)
						{
							needed.add(q.title);
							// Every ingredient is offered, and those already due (buy date on or
							// before today) are preselected.
							if (q.buyDate!=null && q.buyDate.compareDay(today)<=0)
							{
								cannotBuy.add(q.title);
							}
							q = iter.nextMatch();
						}
						
						if (needed.isEmpty())
		        		{
		        			new MessageBox
		        					(
		        						ShopStrings.pick(ShopStrings.OK),
		        						null,
		        						ShopStrings.text("Needed for ","Ben\u00f6tigt f\u00fcr ")+key,
		        						ShopStrings.text
			        						(
			        								"No ingredients are specified for this recipe",
			        								"F\u00fcr dieses Kochrezept sind keine Zutaten definiert"
			        						),
			        					null,
		        						window
		        					);
		        		}
		        		else
		        		{
							QueryBox dialog = new QueryBox
											(
												new String[] {null},
												ShopStrings.labels(ShopStrings.OK,ShopStrings.CANCEL),
												null,
												ShopStrings.text("Needed for ","Ben\u00f6tigt f\u00fcr ")+key,
												null,
												new ActionCallback(125,2,rcp,window,this),
												window
											);
						
							dialog.setOptions(0,needed).preselect(cannotBuy);
							dialog.show();
			        	}
											
					}
					break;
					
				case 2:
					if (result.status!=-1)
					{
						QueryBox dialog = result.getDialog();
						ShopItem rcp = (ShopItem)result.getData();
						ListIterator iter = ((MultiSelectList)dialog.getField(0)).getSelected().listIterator();
						while (iter.hasNext())
						{
							String key = (String)iter.next();
							
							// Each ticked title is looked up with find index 1, put on today's
							// list and tagged with the recipe key.
							Item product = (Item)ModelRegistry.attributeModel.find(1,key);
							product.buyDate = today;
							product.addTag(rcp.key);
						}
						controller.sendCommand(16);
					}
					break;
					
				default:
					handleNavigation(menu,code);
					break;
				}
			}
			break;
		}
		
		case 130:
			// The layout and orientation actions change a setting only when it differs, save it,
			// and then send 19 for a layout or 26 for an orientation.
			if (getSettings().organiserLayout!=0)
			{
				getSettings().organiserLayout=0;
				getSettings().save();
				controller.sendCommand(19);
			}
			break;
			
		case 131:
			if (getSettings().organiserLayout!=1)
			{
				getSettings().organiserLayout=1;
				getSettings().save();
				controller.sendCommand(19);
			}
			break;
			
		case 132:
			if (getSettings().orientation!=0)
			{
				getSettings().orientation=0;
				getSettings().save();
				controller.sendCommand(26);
			}
			break;
			
		case 133:
			if (getSettings().orientation!=1)
			{
				getSettings().orientation=1;
				getSettings().save();
				controller.sendCommand(26);
			}
			break;
			
		case 134:
			if (getSettings().orientation!=2)
			{
				getSettings().orientation=2;
				getSettings().save();
				controller.sendCommand(26);
			}
			break;
			
		case 140:
		{
			switch (code)
			{
			case 0:
			{
				if (ModelRegistry.shopsModel.count()==0)
				{
					String comment = ShopStrings.text
										("No shops are defined",
										"Keine Gesch\u00e4fte wurden definiert");
					new MessageBox(
							ShopStrings.pick(ShopStrings.CANCEL),
							null,
							ShopStrings.text("Select shop","Gesch\u00e4ft w\u00e4hlen"),
							comment,
							null,
							window
						);
					break;
				}
				String comment;
				if (Platform.isTouchScreen())
				{
					comment = ShopStrings.text
									("Tap the name below to change the shop",
									"Um ein anderes Gesch\u00e4ft auszuw\u00e4hlen, auf Namen tippen");
				}
				else
				{
					comment = ShopStrings.text
									("Select a shop from the list below",
									"Gesch\u00e4ft aus der Liste ausw\u00e4hlen");
				}
        		String[] suppli = new String[] {null,null};
        		QueryBox dialog = 
        					new QueryBox
        						(
        							suppli,
        							ShopStrings.labels(ShopStrings.CONTINUE,ShopStrings.CANCEL),
        							null,
        							ShopStrings.text("Select shop","Gesch\u00e4ft w\u00e4hlen"),
        							null,
        							new ActionCallback(140,1,null,window,this),
        							window
        						);
        		// The shop currently set in the list node is preselected by name when there is
        		// one.
        		ShopItem current = ((ListNode)param).entry;
        		dialog.setLabel(0,comment,2);
        		if (current!=null)
        		{
        			dialog.setList(1,new ItemListModel(ModelRegistry.shopsModel,false),current.name);
        		}
        		else
        		{
        			dialog.setList(1,new ItemListModel(ModelRegistry.shopsModel,false));
        		}
        		dialog.show();
        		break;
			}
				
			case 1:
				if (result.status!=-1)
				{		
					// Choosing another shop restarts the walking-order position, because order
					// values only make sense within one shop.
					shopOrderPosition=0;
					String key0 = result.getDialog().getText(1);
					ShopItem slist = (ShopItem)ModelRegistry.shopsModel.find(1,key0);
					controller.sendCommandData(24, slist);
				}
								
				break;
				
			default:
				handleNavigation(menu,code);
				break;
			}
			break;
		}
		
		case 141:
			// Command 24 with null clears the shop selection.
			controller.sendCommandData(24,null);
			break;
			
		case 142:
			controller.sendCommand(27);
			break;
			
		case 143:
		{
			// Learn mode needs a specific shop, because shop order values are stored per shop key.
			if (((ListNode)param).entry==null)
			{
				String message = ShopStrings.text("Learn mode requires that a specific shop be set","Teach-Modus setzt voraus, dass ein Gesch\u00e4ft ausgew\u00e4hlt wurde");
				new MessageBox(ShopStrings.pick(ShopStrings.CONTINUE),null,ShopStrings.text("Learn mode not allowed","Teach-Modus unzul\u00e4ssig"),message,null,window);
			}
			else
			{
				controller.sendCommand(28);
			}
			break;
		}
		
		case 144:
		{
			switch (code)
			{
			case 0:
			{
				ListNode entry = (ListNode)param;
				Item rcp = entry.element;
				CalendarDate now = new CalendarDate();
				// Only a due item (buy date on or before today) is bought. Buying an item that is
				// not due instead offers to undo its last purchase, which is handled in step 2.
				if (rcp.buyDate!=null && rcp.buyDate.compareDay(today)<=0)
				{
					if (entry.active)
					{
						ShopItem provenance = entry.entry;
						if (provenance!=null)
						{
							String key = provenance.key;
							// When the list node is active and the item is filed under the node's
							// shop, that shop is toggled off the item's shop filters.
							if (rcp.primaryFilters.find(key)!=null)
							{
								rcp.primaryFilters.toggle(key);
							}
						}
					}
					
					if (rcp.repeater!=null)
					{
						rcp.buyDate = rcp.repeater.nextDate(now);
					}
					else
					{
						rcp.buyDate = null;
					}
					
					ShopItem provenance = entry.entry;
					String shop = provenance==null?null:provenance.key;
					rcp.updated = now;
					rcp.source = shop;
					// The shopping note, tags and requirement are moved into location, categories
					// and extraText, and the originals are cleared. Step 2 moves them back, which
					// is what makes cancelling a purchase possible.
					rcp.location = rcp.remarks;
					rcp.remarks = null;
					rcp.categories = rcp.tags;
					rcp.tags = null;
					rcp.extraText = rcp.requirement;
					rcp.requirement = null;
					
					// Record a price entry when tracking is on
					
					if (rcp.trackingMode==2 ||
						rcp.trackingMode==3)
					{
						// With tracking on, each purchase adds a link holding the date and the
						// shop key. Its sequence starts at 0, and mode 3 then asks for a price.
						ItemLink price = rcp.addLink();
						price.date = now;
						price.value = shop;
						price.sequence = 0;
						price.label = null;
						
						if (rcp.trackingMode==3)
				    	{
				    		String[] prompting = new String[] {ShopStrings.text("Price","Preis"),ShopStrings.text("Units","Einheit")};
				    		QueryBox dialog = new QueryBox
									(
											prompting,
											ShopStrings.labels(ShopStrings.OK,ShopStrings.CANCEL),
											null,
											ShopStrings.text("Record price","Preis festhalten"),
											null,
											new ActionCallback(144,1,rcp,window,this),
											window
									);
				    		if (!rcp.links.isEmpty())
				    		{
				    			// The record just added is still empty, so the prefill comes from the one before it.
				    			ItemLink latest = rcp.links.size()>1 ? rcp.links.elementAt(rcp.links.size()-2) : price;
					    		// Prices are kept as whole hundredths in sequence. A stored 249 is
					    		// shown as 2.49, and step 1 stores 2.49 entered as round(249.0) =
					    		// 249.
					    		dialog.setNumber(0,(float)(latest.sequence/100.0),2);
					    		dialog.setText(1,latest.label);
				    		}
				    		else
				    		{
					    		dialog.setNumber(0,0.0F,2);
				    		}
				    		dialog.show();
				    		// Mode 3 leaves here, so the shop-order update below is not run for
				    		// it. Step 1 sends the refresh and saves the item.
				    		break;
				    	}
					}
									
					if (shop!=null)
					{
						// Keeps a running shop position so items bought in walking order get
						// rising shop-order values. Example: shopOrderPosition 0 and this item's order
						// 5 gives shopOrderPosition 1; 5 is not below 1, so shopOrderPosition jumps to 5.
						// The next item with order 3 gives shopOrderPosition 6; 3 is below 6, so that
						// item's order is rewritten to 6.
						int index = rcp.getFilterValue(shop);
						shopOrderPosition += 1;
						if (index<shopOrderPosition)
						{
							// The item's order for this shop is raised to the running position
							// through the model.
							ModelRegistry.attributeModel.setFilterPosition(rcp,shop,shopOrderPosition);
						}
						else
						{
							shopOrderPosition=index;
						}
					}

					controller.sendCommandData(16, rcp);
					rcp.save();
				}
				else
				{
					String[] titleStrings = 	new String[]
					 							{
					 								"Confirm cancelation of purchase of %1.",
					 								"Best\u00e4tigen Sie, dass Sie den Kauf von %1 r\u00fcckg\u00e4ngig machen wollen."
					 							};
					new MessageBox
					(
						ShopStrings.pick(ShopStrings.OK), 
						ShopStrings.pick(ShopStrings.CANCEL), 
						ShopStrings.text("Cancel purchase","Kauf r\u00fcckg\u00e4ngig"), 
						ShopStrings.format(titleStrings,rcp.toString()), 
						new ActionCallback(144,2,rcp,window,this), 
						window
					);
							
				}
				break;
			}
			
			case 1:
			{
				Item rcp = (Item)result.getData();
				if (result.status!=-1)
				{
					QueryBox dialog = result.getDialog();
					// The price goes into the newest link, the one added in step 0. When the price
					// dialog is cancelled, that link keeps sequence 0 and no label, and the item
					// is still saved.
					ItemLink link = rcp.links.lastElement();
					link.label = dialog.getText(1);
					link.sequence = Math.round(dialog.getFloat(0)*100.0F);					
				}
				controller.sendCommandData(16,rcp);
				rcp.save();
				break;
			}
			
			case 2:
			{
				if (result.status!=-1)
				{
					Item rcp = (Item)result.getData();
					// The purchase is undone: the item is due today again, the shop and update
					// date are cleared, the moved notes return, and the newest tracking link is
					// dropped.
					rcp.buyDate = today;
					rcp.updated = null;
					rcp.source = null;
					rcp.remarks = rcp.location;
					rcp.tags = rcp.categories;
					rcp.requirement = rcp.extraText;
					if ((rcp.trackingMode==2 ||
							rcp.trackingMode==3) && !rcp.links.isEmpty())
					{
						Object discard = rcp.links.lastElement();
						rcp.links.removeElement(discard);
					}
					controller.sendCommandData(16,rcp);
					rcp.save();
				}
				break;
			}

			default:
				ShopLog.error("Invalid state "+code+" on confirm buy");
				break;
			
			}
			break;
		}
			
		case 145:
			switch (code)
			{
			case 0:
			{
				Item item = ((ListNode)param).element;
				if (item.repeater==null)
				{
					// Without a repeater the item is taken off the list at once. With one, the
					// user must confirm that the repeater is cancelled.
					item.buyDate = null;
					item.remarks = null;
					controller.sendCommandData(16, item);
					item.save();
				}
				else
				{
					String form;
					form = ShopStrings.text
							(
								item.toString()+" is defined as an " +
								"automatically repreating purchase. The repeater will be cancelled. " +
								"Do you want to do this? (To skip this purchase only, use \"Buy later\").",
								
					 			item.toString()+" ist als automatisch wiederholender Kauf definiert. " +
					 			"Das wiederholen wird beendet. " +
					 			"Wollen Sie das tun? (Um nur dieser Kauf zu \u00fcbergehen, \"Sp\u00e4ter kaufen\" verwenden).");
					new MessageBox(
							ShopStrings.pick(ShopStrings.CONTINUE),
							ShopStrings.pick(ShopStrings.CANCEL),
							ShopStrings.text("Do not buy","Nicht kaufen"),
							form,
							new ActionCallback(145,1,item,window,this),
							window
						);
				}
				break;

			}
			
			case 1:
				if (result.status!=-1)
				{
					Item cancelMe = (Item)result.getData();
					cancelMe.repeater = null;
					cancelMe.buyDate = null;
					cancelMe.remarks = null;
					controller.sendCommandData(16, cancelMe);
					cancelMe.save();
				}
				break;
				
			default:
				ShopLog.error("Invalid state "+code+" on cancel buy");
				break;
			}
			break;
		
		case 146:
		{
			Item item = ((ListNode)param).element;
			if (item.repeater==null)
			{
				// Without a repeater the new date is built from today and moved one day forward.
				// For example, today the 10th gives the 11th. With a repeater, its next date after
				// today is used.
				item.buyDate = new CalendarDate(today);
				item.buyDate.add(Calendar.DAY_OF_YEAR,1);
			}
			else
			{
				item.buyDate = item.repeater.nextDate(today);					
			}
			controller.sendCommandData(16, item);
			item.save();
			break;
		}
		
		case 147:
		{
			Item record = ((ListNode)param).element;
			new MessageBox(ShopStrings.pick(ShopStrings.CONTINUE),
					null,
					"Item Notes",record.notes,
					null,window);
			break;
		}
		
		case 148:
		{
			Item record = ((ListNode)param).element;
			new MessageBox(ShopStrings.pick(ShopStrings.CONTINUE),
					null,
					"Shopping Notes",record.describeRequirements(ModelRegistry.recipesModel),null,window);				
			break;
		}
		
		case 149:
		{
			Item it = ((ListNode)param).element;
			controller.store.selectKey(it.code);
			// Jumping to the item leaves any list mode. The reset message is sent only when a list
			// mode was active, and then the organiser opens on the item's entry.
			boolean listed = listMode!=0;
			listMode = 0;
			if (listed)
				controller.sendCommandData(31,new SearchKey(this,listMode,null,ShopStrings.pick(ShopStrings.makeShoppingList)));
			OrganisationEntry top = (OrganisationEntry)ModelRegistry.itemTree.find(0,it.code);
			controller.sendCommandData(23,top);
			controller.sendCommandData(13,it);
			controller.openWindow(2,it);
			break;
		}
		
		case 150:
		{
			controller.sendCommandData(29,param);
			// The name is kept for action 52, which uses it as the title of a new item while
			// listMode is 5.
			newItemName=s;
			controller.openWindow(1,null);
			break;
		}
			
		case 151:
			controller.sendCommandData(29,param);
			break;
			
		case 152:
			switch (code)
			{
			case 0:
			{
				String[][] contents = (String[][])param;
	
				// contents[1] holds the resolved item keys. Each null entry is an ingredient with
				// no matching item, and the count of these goes into the warning.
				String[] unnamed = contents[1];
	 
				int c = 0;
				for (String name:unnamed)
				{
					if (name==null)
					{
						c++;
					}
				}
				if (c!=0)
				{
					new MessageBox
						(
								ShopStrings.pick(ShopStrings.YES),
								ShopStrings.pick(ShopStrings.NO),
								ShopStrings.pick(ShopStrings.ikEatResolutionTitle),
								ShopStrings.format(ShopStrings.unresolvedItemsWarning,Integer.toString(c)),
								new ActionCallback(152,1,param,window,this),
								window
						);
				}
				else
				{
					// With nothing unresolved, list mode ends and both arrays go to the clipboard
					// under the "RETURN_RECP" tag.
					listMode=0;
					SearchKey key = new SearchKey(this,0,null,ShopStrings.pick(ShopStrings.makeShoppingList));
					controller.sendCommandData(31,key);
					controller.copyListToClipboard("RETURN_RECP",contents[0], unnamed);
				}
				break;
			}
				
			case 1:
			{
				String[][] contents = (String[][])result.getData();
				if (result.status==-1)
				{
					// A -1 reply returns to window 5 so the unresolved entries can be handled.
					// Otherwise the list is copied anyway.
					controller.openWindow(5,null);
				}
				else
				{
					listMode = 0;
					controller.copyListToClipboard("RETURN_RECP",contents[0],contents[1]);
					SearchKey key = new SearchKey(this,0,null,ShopStrings.pick(ShopStrings.makeShoppingList));
					controller.sendCommandData(31,key);
				}
				break;
			}
				
			default:
				ShopLog.error("Invalid code "+code+" in eat resolution");
				break;
			}
			break;
			
		case 153:
		{
			@SuppressWarnings("unchecked")
			Vector<Item> list = (Vector<Item>)param;
			// Slot 0 holds the string argument and slots 1 onward hold the item keys. Two items,
			// for example, give an array of three.
			String[] names = new String[list.size()+1];
			names[0] = s;
			ListIterator<Item> li = list.listIterator();
			int l=1;
			while (li.hasNext())
			{
				names[l] = li.next().key;
				l++;
			}
			controller.copyListToClipboard("RETURN_RECP",null,names);
			listMode=0;
			SearchKey key = new SearchKey
								(this,0,null,ShopStrings.pick(ShopStrings.makeShoppingList));
			controller.sendCommandData(31,key);
			break;
		}
			
		case 154:
		{
			listMode=0;
			SearchKey key = new SearchKey
			(this,0,null,ShopStrings.pick(ShopStrings.makeShoppingList));
			controller.sendCommandData(31,key);
			break;
		}
			
		case 155:
		{
			switch (code)
			{
			case 0:
			{
				String[][] contents = (String[][])param;
				// The first array holds the item keys and the second holds one note per key, the
				// order in which startRecipeList packs them.
				String[] names = contents[0];
				String[] dates = contents[1];
				String[] escapes = 
						new String[] {ShopStrings.text("Done","Fertig"),ShopStrings.pick(ShopStrings.CANCEL)};
				int c=0;
				Item[] found = new Item[names.length];
				// This local today hides the field of the same name for the rest of this block.
				CalendarDate today = new CalendarDate();
				for (int i=0; i<names.length; i++)
				{
					// found runs parallel to names, with null for keys that have no item. c counts
					// the hits, which become the dialog rows.
					Item q = (Item)	ModelRegistry.attributeModel.find(0,names[i]);
					if (q!=null)
					{
						found[i] = q;
						c++;
					}
					else
					{
						found[i] = null;
					}
				}
				
				if (c==0)
				{
					new MessageBox
					(
							ShopStrings.pick(ShopStrings.OK),
							null,
							ShopStrings.text("Add to shopping","Zur Liste hinzuf\u00fcgen"),
							"None of the ingredient names passed from IK-Eat "+
							"corresponds to an item in IK-Shop - the list cannot be processed",
							null,
							window
					);
				}
				else
				{
					String[] list = new String[c];
					int i2=0;
					for (int i=0; i<found.length; i++)
					{
						if (found[i]!=null)
						{
							list[i2] = found[i].toString()+" ("+dates[i]+")";
							i2++;
						}
					}
					QueryBox q = new QueryBox(
								list,
								escapes,
								null,
								ShopStrings.text("Add to shopping","Zur Liste hinzuf\u00fcgen"),
								null,
								new ActionCallback(155,1,param,window,this),
								window
							);
					int i3=0;
					for (int i=0; i<found.length; i++)
					{
						if (found[i]!=null)
						{
							// Each row is pre-ticked when its item is already due.
							boolean required = (found[i].buyDate!=null &&
												found[i].buyDate.compareDay(today)<=0);
							q.setCheckbox(i3,required);
							i3++;
						}
					}
					q.show();
				}
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					CalendarDate today = new CalendarDate();
					QueryBox q = result.getDialog();
					String[][] contents = (String[][])result.getData();
					String[] names = contents[0];
					String[] dates = contents[1];
					
					// The keys are looked up again, and checkSel advances only for found items, so
					// it matches the dialog rows built in step 0. For example, with keys a, b and
					// c where b is missing, the rows are 0 for a and 1 for c. This holds only
					// while the model is unchanged between the steps.
					int checkSel=0;
					for (int i=0; i<names.length; i++)
					{
						Item clearMe =
								(Item)ModelRegistry.attributeModel.find(0,names[i]);
						if (clearMe!=null)
						{
							boolean include = q.isChecked(checkSel);
							checkSel++;
							if (include)
							{
								clearMe.buyDate = today;
								// A ticked item is put on today's list, and its requirement is set
								// to the note that came with it.
								clearMe.requirement = dates[i];
								clearMe.save();
							}
						}
					}
					controller.sendCommand(16);
				}
				break;
				
			default:
				ShopLog.error("Invalid code "+code+" in eat shopping");
				break;
			}
			break;
		}
			
		case 156:
			controller.pasteFromClipboard(window);
			break;
			
		case 157:
			switch (code)
			{
			case 0:
			{
				if (ModelRegistry.recipesModel.count()==0)
				{
					String comment = ShopStrings.text
										("No recipes are defined",
										"Keine Kochrezepte sind definiert");
					new MessageBox(
							ShopStrings.pick(ShopStrings.CONTINUE),
							null,
							ShopStrings.text("Recipe Selection","Rezeptauswahl"),
							comment,
							null,
							window
						);
					break;
				}
				String[] buttons = new String[] {ShopStrings.pick(ShopStrings.OK),ShopStrings.pick(ShopStrings.CANCEL)};
				String[] prompt = new String[] {null,null};
				QueryBox dialog = 
						new QueryBox
							(
								prompt,
								buttons,
								null,
								ShopStrings.text("Export recipe","Kochrezept exportieren"),
								null,
								new ActionCallback(157,1,null,window,this),
								window
							);
				dialog.setLabel(0,"Select a single recipe to be exported to IK-Eat",1);
				dialog.setList(1,new ItemListModel(ModelRegistry.recipesModel,false));
				dialog.show();
				break;
			}
			
			case 1:
				if (result.status!=-1)
				{
					// The exported list starts with the recipe's own name and key, followed by
					// each ingredient's title and key. names and keys grow in pairs, so both
					// arrays have the same length.
					ShopItem rcp = (ShopItem)result.getDialog().getSelection(1);
					ShopContentManager checker = new ShopContentManager(null,window);
					checker.selectList(rcp);
					Vector<String> names = new Vector<>(5);
					Vector<String> keys = new Vector<>(5);
					names.add(rcp.toString());
					keys.add(rcp.key);
					NameFilterIterator iter = checker.createListing();
					for (Item q = iter.nextMatch(); q!=null; q = iter.nextMatch())
					{
						names.add(q.title);
						keys.add(q.key);
					}
					String[] nameArray = names.toArray(new String[names.size()]);
					String[] keyArray = keys.toArray(new String[names.size()]);
					controller.copyListToClipboard("DEF_RECP",nameArray,keyArray);
				}
				break;
				
			default:
				ShopLog.error("Invalid code "+code+" in eat send recipe");
				break;
			}
			break;
			
		default:
			ShopLog.error("Impossible menu selection: action no. "+menu);
			break;
		}
		
	}
		
	/** Open the editor for a list model (shops, checklists or recipes)
	 * 
	 * @param title	Title to display
	 * @param m	Model
	 * @param list	List to operate upon
	 * @param mode	List mode
	 */
	private void openSupplierEditor
			(
				String title,
				ItemListModel m,
				ShopItemList list,
				int mode
			)
	{
	    	// The ListState carries the list, model, mode and title into the callback. Every
	    	// editor therefore reports to action 90 step 1, whichever list it shows.
	    	ListState state = new ListState(this);
	    	state.list = list;
	    	state.model = m;
	    	state.mode = mode;
	    	state.title = title;
			// The three buttons are Edit, Delete and Cancel. Step 1 treats status 1 as Delete.
			QueryBox panel = new QueryBox(
				new String[] {"Select"},
				new String[] {"Edit",
						"Delete",
						"Cancel"},
				new int[] {0,5,40},
				title,
				null,
				new ActionCallback(90,1,state,window,this),
				window
			);
			panel.setList(0,m);
			panel.show();
	}

	/** Open dialog to allow selection of a particular list (shops,
	 * user-defined items or recipies) subject to this item's
	 * constraints
	 * @param title	Selection title
	 * @param selected	Constraint to apply
	 * @param i	Host item
	 * @param model	Model over which list of choices to be shown
	 */
	private void openListSelector
	(
			String title, 
			FilterList selected,
			Item i,
			ShopItemList model
	)
	{
		// Every selector reports to action 63, whose step 1 writes the choice back into the given
		// filter list.
		openSelectionDialog(title,selected, i,model,63);
	}
	
	/** Open dialog to allow selection of list (shops picks etc.) that
	 * applies to item
	 * @param title	Selection title
	 * @param selected	Constraint to apply
	 * @param i	Host item
	 * @param model	Model over which list of choices to be shown
	 * @param callType	Action code for the result
	 */
	private void openSelectionDialog
	(
			String title, 
			FilterList selected,
			Item i,
			ShopItemList model,
			int callType
	)
	{
		String[] controlStrings = ShopStrings.labels(ShopStrings.CONTINUE,ShopStrings.CANCEL);
		String[] names = new String[] {null};
		Vector<String> choiceNames = new Vector<String>(10);
		UIDIterator iter = new UIDIterator();
		// Option names are collected in the model's index-1 order, and the selected names are
		// returned as text in action 63 step 1.
		ShopItem entry = (ShopItem)model.first(1,iter);
		while (entry!=null)
		{
			choiceNames.add(entry.name);
			entry = (ShopItem)model.next(iter);
		}
		FilterState state = new FilterState(this);
    	state.list = model;
    	state.matcher = selected;
    	state.element = i;
		QueryBox panel = new QueryBox(
				names,
				controlStrings,
				new int[] {1000,5,30},
				title,
				null,
				new ActionCallback(callType,1,state,window,this),
				window
				);
		panel.setOptions(0,choiceNames);
		
		if (!selected.isEmpty())
		{
			MultiSelectList slist = (MultiSelectList)panel.getField(0);
			ListIterator iter2 = selected.listIterator();
			while (iter2.hasNext())
			{
				FilterEntry clone = (FilterEntry)iter2.next();
				// Each stored filter entry's name is looked up as a key with find index 0, and the
				// matching list entry is preselected by its display name. Action 63 reverses this,
				// going from display name back to key.
				ShopItem choice = (ShopItem)model.find(0,clone.name);
				slist.select(choice.name);
			}
			
		}
		panel.show();
	}

	/** Find an item, either in the table or the organiser, based on the
	 * specified search parameters
	 * 
	 * @param organiser	true -> search the organiser
	 * @param panel	Search parameters dialog
	 * @return	Literal reference to match, if any
	 */
	private DataEntry findItem(boolean organiser, QueryBox panel)
	{
		DataEntry q=null;
		// A null search text raises an input error that routes back to step 1 of action 119 or
		// 118, and the method returns null.
		String s = panel.getText(1);
		if (s==null)
		{
			String comment = ShopStrings.text
								("Specify an item to search for",
								"Das Suchziel muss angegeben werden");
			new InputError(panel,new ActionCallback(organiser ? 119 : 118,1,null,window,this),comment);
		}							
		else
		{
			if (organiser)
			{
				// An exact lookup is tried first: index 2 in the organiser, index 1 in the item
				// table.
				q = ModelRegistry.itemTree.find(2,s);
			}
			else
			{
				q = ModelRegistry.attributeModel.find(1,s);
			}
			if (q==null)
			{
				boolean matched = false;
				UIDIterator iter = new UIDIterator();
				if (organiser)
				{
					q=ModelRegistry.itemTree.first(0,iter);
				}
				else
				{
					q = ModelRegistry.attributeModel.first(0,iter);
				}
				// Without an exact hit, the whole model is scanned in index-0 order for a
				// case-insensitive substring match, and the first match wins. For example, "milk"
				// finds "Oat Milk".
				s = s.toLowerCase();
				while (q!=null)
				{
					String test = null;
					if (organiser)
					{
						test= ((OrganisationEntry)q).name;
					}
					else
					{
						test=((Item)q).title;
					}
					test = test.toLowerCase();								
					if (test.contains(s))
					{
						matched=true;
						break;
					}
					else
					{
						if (organiser)
						{
							q = ModelRegistry.itemTree.next(iter);
						}
						else
						{
							q = ModelRegistry.attributeModel.next(iter);
						}
					}
				}
				if (!matched)
				{
					q=null;
				}
			}
			
			if (q==null)
			{
				String comment = ShopStrings.text
									("The specified item could not be found",
									"Kein Ergebnis gefunden");
				new InputError(panel,new ActionCallback(organiser ? 119 : 118,1,null,window,this),comment);
			}
			else
			{
				// On success the store's filters are cleared so the found record can be shown.
				controller.store.clearFilters();
			}
		}
		return q;
	}
    
    /** Resolve code name (as used in integration strings) to module code
     * @param mode	Code name
     * @return	Equivalent module code
     */
    int getModeCode(String mode)
    {
    	// An unknown or null mode name returns 0. For example, "SHOP_LIST" returns 2.
    	int modeCode = 0;
    	for (int i=0; i<modeCodes.length; i++)
    	{
    		if (modeNames[i].equals(mode))
    		{
    			modeCode = modeCodes[i];
    			break;
    		}
    	}
    	return modeCode;
    }    
    
    /** Start recipe check mode for the items passed by IK-Eat; missing
     * keys are filled in from the item names
     * @param names	Item names
     * @param keys	Corresponding item keys (null where unknown)
     * @param s	Calling window
     */
    void startList(String[] names, String[] keys,UiController s)
    {
		// Only allowed from normal list mode. Otherwise isModeCurrent shows a message and nothing
		// changes.
		if (!isModeCurrent(0))
		{
			return;
		}
		
		if (names!=null)
		{
			for (int i=0; i<names.length; i++)
			{
				// keys must be at least as long as names. Each missing key is filled from an item
				// whose name matches under find index 1, and is left null when there is none.
				if (keys[i]==null)
				{
					Item match = (Item) ModelRegistry.attributeModel.find(1,names[i]);
					if (match!=null)
					{
						keys[i]=match.key;
					}
				}
			}
		}
		// The pair {names, keys} is handed to window 5 before listMode becomes 5, and that mode
		// lets action 52 take its title from newItemName.
		String[][] packaged = new String[][] {names,keys};
		controller.setWindowData(5,packaged);
		listMode=5;
		String message = ShopStrings.pick(ShopStrings.shoppingListIkEat);
		SearchKey key = new SearchKey(this,5,null,message);
		controller.sendCommandData(31,key);
    }
    
    void startRecipeList(String[] notes, String[] keys,UiController s)
    {
		if (!isModeCurrent(0))
		{
			return;
		}
		// Dialogs from the follow-up action attach to the caller's window.
		window=s;
		// The arrays are packed as {keys, notes}, which action 155 reads as the lookup keys and
		// the per-item notes.
		String[][] packaged = new String[][] {keys,notes};
		startAction(155, null, packaged, window);
    }
    
    boolean isModeCurrent(int mode)
    {
    	boolean okay = true;
		// Any mismatch shows a message as a side effect, so callers just return when this is
		// false.
		if (mode!=listMode)
		{
			new MessageBox(ShopStrings.pick(ShopStrings.OK),
					null,
					ShopStrings.pick(ShopStrings.operationNotAllowed),
					ShopStrings.pick(ShopStrings.onlyDuringListCreation),
					null,window);
			okay=false;
		}
		return okay;
    }
    
    /** If unregistered and a new item would exceed 300 items, advise to
     * register and report that the limit has been reached
     * 
     * @return	'true' if the limit has been reached
     */
    boolean isItemLimitReached()
    {
    	boolean reached=false;
    	if (!getSettings().registered)
    	{
        	// The count includes the item about to be added. With 300 items held, excess is 301,
        	// and the message reports 1 over.
        	int excess=1+ModelRegistry.attributeModel.count();
        	if (excess>300)
        	{
    	    	String comment = ShopStrings.format
    	    			(
    						ShopStrings.itemListLimitExceeded,
    						Integer.toString(excess-300)
    					);
    	    	getMessenger().showMessage(comment);
    	    	reached=true;
        	}
    	}
    	
    	return reached;
    }
    
    /** If unregistered and one more listed item would exceed 20, advise
     * to register.
     * @return	true -> limit reached or exceeded
     */
    boolean isOrgLimitReached()
    {
    	boolean reached=false;
    	if (!getSettings().registered)
    	{
        	// Counts listed items plus the one about to be added. With 20 listed, adding one more
        	// gives 21 and is refused.
        	int excess=1+ModelRegistry.attributeModel.countListed();
        	if (excess>20)
        	{
    	    	String comment = ShopStrings.format
    	    			(
    						ShopStrings.shoppingListLimitExceeded,
    						Integer.toString(excess-20)
    					);
    	    	getMessenger().showMessage(comment);
    	    	reached=true;
        	}
    	}
    	return reached;
    }
    
    @Override
    public String getStatusSummary(boolean isSelectable)
    {
    	// Both remainders can be zero or negative. They then report that the item list or the
    	// shopping list is full.
    	int rem = 300-ModelRegistry.attributeModel.count();
    	String s = ShopStrings.pick(ShopStrings.unlicensedPrefix)+"\n";
    	if (rem>0)
    	{
    		s=s+ShopStrings.format(ShopStrings.itemListRemaining,Integer.toString(rem));
    	}
    	else
    	{
    		s=s+ShopStrings.pick(ShopStrings.itemListFull);
    	}
    	s+="\n";
    	int listRem = 20 - ModelRegistry.attributeModel.countListed();
    	if (listRem>0)
    	{
    		s=s+ShopStrings.format(ShopStrings.shoppingListRemaining,Integer.toString(listRem));
    	}
    	else
    	{
    		s=s+ShopStrings.pick(ShopStrings.shoppingListFull);
    	}
    	
    	// The summary is suppressed (null) while more than 5 item slots and more than 3 list slots
    	// remain, unless the caller asks for a selectable status. For example, 290 items and 10
    	// listed give 10 and 10, so the result is null.
    	if (rem>5 && listRem>3 && !isSelectable)
    	{
    		s=null;
    	}
    		
    	return s;
    }
}
