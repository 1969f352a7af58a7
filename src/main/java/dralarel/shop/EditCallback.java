/*
 * Handles the result of the ShopItem editor dialog. A command of -1 goes straight to the host.
 * Otherwise the name is checked for presence and for uniqueness in the list, and any errors go to
 * an InputError box. A valid new entry is inserted through applyUniqueName and reports 0; a valid
 * edited entry is saved and marked modified, and reports the chosen action.
 */
package dralarel.shop;

import dralarel.basics.DialogListener;
import dralarel.basics.InputError;
import dralarel.basics.QueryBox;

class EditCallback implements DialogListener
{
  final ShopItem owner;
  dralarel.general.ActionCallback   host;
  boolean              newEntry;
  ShopItemList          list;

  
  EditCallback(ShopItem owner, dralarel.general.ActionCallback h, boolean newEntry, ShopItemList l)
  {
    this.owner = owner;
    this.host = h;
    this.newEntry = newEntry;
    this.list = l;
  }

  
  @Override
  public void onResult(int command, QueryBox instance)
  {
    QueryBox dialog = instance;
    int result = command;

    if(command == -1)
      {
	host.done(-1);
	return;
      }
    
    String name = dialog.getText(0);
    // Notes are stored before validation, so they stay on the item even when the name is rejected.
    owner.notes = dialog.getText(1);

    String message = "";
    boolean problem = false;
    
    if(name == null)
      {
	message += "A name must be specified\n";
        problem = true;
      }
  
    ShopItem previous = (ShopItem)(list.find(1, name));
    if(previous != null && !previous.key.equals(owner.key))
      {
	message += "The identifying name has already been used - choose a different name";
	problem = true;
      }
 
    if(problem)
      new InputError(dialog, host, message);
    else
      {
	owner.name = name;
	  
	if(newEntry)
	  {
	    list.applyUniqueName(owner);
	    result = 0;
	  }
	else
	  {
	    list.markModified();
	    owner.save();
	    result = dialog.getChoice(2);
	  }
	host.done(result);
      }
  }
}
