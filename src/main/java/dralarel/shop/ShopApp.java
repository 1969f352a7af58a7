/*
 * Top-level window manager of the shopping app: createWindow turns a mode code into the matching
 * window, and the clipboard methods move lists in and out as text split by the section sign.
 * Pasting reads the first token, asks the InventoryMenu session state for its mode code and hands
 * the parsed arrays to that menu; a clipboard failure, a parse failure and an unknown mode all end
 * in the same error box.
 */
package dralarel.shop;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.text.DateFormat;
import java.text.NumberFormat;

import dralarel.basics.FieldParser;
import dralarel.basics.Formats;
import dralarel.basics.ReadException;
import dralarel.basics.MessageBox;
import dralarel.basics.UiController;
import dralarel.general.AppWindow;
import dralarel.general.SearchWindow;
import dralarel.general.SizeSettingsWindow;
import dralarel.general.WindowManager;

/**
 * The top-level class for a User Interface.
 *
 */
public class ShopApp extends WindowManager {
	ShopContentManager store;

//    Constructor for top-level shopping list app
	public ShopApp() {
		super(ModelRegistry.currentSelection);
		// pasteFromClipboard casts sessionState to InventoryMenu, so it must stay that type.
		sessionState = new InventoryMenu (this);		
	}

	//  Request to dialog manager to create an window
	@Override
	protected AppWindow createWindow (int mode, Object parameters) {
		AppWindow newWindow = null;

	//  Objects require construction
		switch (mode) {
		// Codes 0, 1, 2 and 6 share one window class; parameters must then be an Item or null.
		case 0:
		case 1:
		case 2:
		case 6: {
				newWindow = new ShopWindow (this,
								(Item) parameters);
				break;
			}
		case 3: {
				newWindow = new ShoppingListPanel (this);
				break;
			}
		case 4: {
				newWindow = new ItemDetailsFrame (this,
                                   (Item) parameters);
				break;
			}
		case 5: {
				newWindow = new ItemSelectWindow (this,
                                     (String[][]) parameters);
				break;
			}
		case 12: {
				newWindow = new SearchWindow (
                                           this, ModelRegistry.currentSelection);
				break;
			}
		case 13: {
				newWindow = new SizeSettingsWindow (
                                             this, ModelRegistry.currentSelection);
				break;
			}
		case 14: {
				newWindow = new HelpWindow (this);
				break;
			}
		// An unknown code is only logged, and null is returned.
		default: {
				log.error("Unknown window create request");
			}
		}
		return newWindow;
	}

	void sendCommand (int command, Object data) {
			// The command code is used directly as the window mode.
			openWindow (command, data);			
	}

	void setStore (ShopContentManager currentStore) {
		store = currentStore;
	}

	void pasteFromClipboard (UiController callback) {
		String pastedData;
		Object clipboardContents;
		Clipboard systemClipboard;
		
		try {
			systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Any exception here, such as no text being available on the clipboard, shows the
			// error box and returns before parsing starts.
			clipboardContents = systemClipboard.getData(DataFlavor.stringFlavor);
			pastedData = (String) clipboardContents;
		}
		catch (Exception e) {
			new MessageBox (ShopStrings.pick (ShopStrings.ERROR_TITLE),
			                   null,
			                   ShopStrings.pick (
			                         ShopStrings.pasteFailed),
			                         ShopStrings.pick (
										ShopStrings.pasteHint),
			                         null, callback);
			return;
		}

		NumberFormat numberFormatter = Formats.numberFormat();
		DateFormat dateFormatter = Formats.dateFormat();
		
		FieldParser pastePartner =  new FieldParser (pastedData,
				                   0, "\u00a7",
		                        numberFormatter, dateFormatter);
		try {
			String pastedProcedure = pastePartner.nextToken();

			switch ((((InventoryMenu) sessionState)).getModeCode (pastedProcedure)) {

			case 1: {
					// Mode 1: the next token list holds element types and every remaining token is
					// a name.
					String[] elementTypes = pastePartner.nextTokenList (true);
					String[] elementNames = pastePartner.remainingTokens ();
					((InventoryMenu) sessionState).startList(elementTypes, elementNames, callback);
					break;
				}
			case 2: {
					// Mode 2: a count, then that many code and text pairs; a count of 2 reads
					// code, text, code, text.
					int itemCount = pastePartner.nextInt ();
					String[] itemCodes = new String [itemCount];
					String[] itemNames = new String [itemCount];
					for (int item = 0; item < itemCount; item ++) {
						itemCodes[item] = pastePartner.nextToken ();
						itemNames[item] = pastePartner.nextText(true);
					}
					((InventoryMenu) sessionState).startRecipeList(itemNames, itemCodes, callback);

					break;
				}
			default: {
					// Unknown modes become a ReadException so they reach the same error box as
					// parse failures.
					throw new ReadException(0,
							                     0,
		                                 "Command not recoginised");
				}
			}

		}
		catch (ReadException ex) {
			new MessageBox (ShopStrings.pick (ShopStrings.ERROR_TITLE),
			                   null,
			                   ShopStrings.pick (
			                         ShopStrings.pasteFailed),
			                         ShopStrings.pick (
      			                         ShopStrings.pasteHint),
			                         null, callback);
		}
	}

	void copyListToClipboard (String listType, String[] listItems, String[] itemReferences) {
		String concatenatedOutput;
		String delimiter = " \u00a7 ";

		// Output starts with the list type and the delimiter, which has spaces around the section
		// sign, followed by the joined items and then the joined references.
		concatenatedOutput = listType + delimiter;
		concatenatedOutput += FieldParser.join (delimiter, listItems);
		concatenatedOutput += FieldParser.join (delimiter, itemReferences);

		copyToClipboard(concatenatedOutput);
	}
}
