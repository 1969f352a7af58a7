/*
 * Base for filters that keep a set of item keys chosen from one ShopItemList and test each Item
 * against them. openDialog shows a multi-select list of every entry name plus a reverse checkbox.
 * applyDialog reads the picks back as keys together with the excluding flag. describe, format and
 * readSettings render, store and reload that same key vector. validate drops keys no longer in the
 * list, and subclasses implement matches by passing their own FilterList of the item to allFound.
 */
package dralarel.shop;

import java.util.ListIterator;
import java.util.Vector;

import dralarel.basics.DialogListener;
import dralarel.basics.MultiSelectList;
import dralarel.basics.QueryBox;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UIDIterator;

abstract class SelectionFilter extends dralarel.general.ItemFilter<Item>
{
  final ShopContentManager owner;
  protected Vector<String>   selectedNames = new Vector<String>(5);
  protected ShopItemList      list;

  
  SelectionFilter(ShopContentManager manager)
  {
    super(manager);
    owner = manager;
  }


  @Override
  protected void openDialog(DialogListener listener)
  {
    showDialog(owner.filterNames[index], selectedNames, list, listener);
  }

  
  @Override
  protected String applyDialog(QueryBox dialog)
  {
    return readSelection(selectedNames, list, dialog);
  }


  @Override
  protected String describe()
  {
    return describeNames(selectedNames, list);
  }

  
  @Override
  protected String format(String prefixString)
  {
    return RecordFile.field(prefixString, selectedNames);
  }


  @Override
  protected void readSettings(RecordFile input, int version) throws ReadException
  {
    selectedNames = input.readList(true);
  }

  
  /**
   * Returns true only if at least one stored key still exists. For example, with [k1, k2] and k1
   * gone, k1 is removed, the check restarts on [k2] and returns true. An empty vector returns
   * false.
   */
  @Override
  protected boolean validate()
  {
    boolean result = false;

    for(ListIterator<String> s = selectedNames.listIterator(); s.hasNext(); )
      {
	String n = s.next(); 
	if(list.find(0, n) == null)
	  {
	    // drop a name that no longer exists and start over
	    selectedNames.remove(n);
	    return validate();
	  }
	result = true;
      }
    return result;
  }

  
  private void showDialog(String title, Vector<String> selectedNames, ShopItemList list, DialogListener receiver)
  {
    String buttons[] = ShopStrings.labels(ShopStrings.OK, ShopStrings.CANCEL);
    String prompts[] = {null, ShopStrings.text("Reverse selection", "Auswahl umkehren")};
    Vector<String> elements = new Vector<String>(10);
    UIDIterator iterator = new UIDIterator();
    ShopItem listEntry = (ShopItem)(list.first(1, iterator));
    while(listEntry != null)
      {
	elements.add(listEntry.name);
	listEntry = (ShopItem)(list.next(iterator));
      }

    int layout[] = {1000, 5, 30};

    QueryBox d = new QueryBox(prompts, buttons, layout, title, null, receiver, owner.frame);

    d.setOptions(0, elements);

    // Stored keys are mapped back to display names, because the dialog list holds names.
    if(!selectedNames.isEmpty())
      {
	MultiSelectList l = (MultiSelectList)(d.getField(0));
	for(ListIterator<String> iterator1 = selectedNames.listIterator(); iterator1.hasNext(); )
	  l.select(((ShopItem)(list.find(0, iterator1.next()))).name);
      }

    d.setCheckbox(1, excluding);
    d.show();
  }


  private String readSelection(Vector<String> selectedNames, ShopItemList list, QueryBox dialog)
  {
    String error = null;
    
    MultiSelectList l = (MultiSelectList)(dialog.getField(0));
    Vector selection = l.getSelected();
    
    // The checkbox state is taken even when the selection is then rejected.
    excluding = dialog.isChecked(1);

    
    // On an empty selection the previous keys are kept and the error text is returned.
    if(selection.isEmpty())
      {
	error = "At least one elment must be selected";
      }
    else
      {
	ListIterator<Object> s = selection.listIterator();
	selectedNames.clear();
	ShopItem c = null;
	while(s.hasNext())
	  {
	    // Each picked display name is looked up in column 1, and its key is stored.
	    c = (ShopItem)(list.find(1, s.next()));
	    selectedNames.add(c.key);
	  }
      }
    return error;
  }


  /**
   * Joins names with " : ", so keys for items named A and B give "A : B"; an empty key vector
   * gives null.
   */
  private String describeNames(Vector<String> selectedNames, ShopItemList list)
  {
    ListIterator<String> s;
    String info = null;
    ShopItem c = null;

    for(s = selectedNames.listIterator(); s.hasNext(); )
      {
	c = ((ShopItem)(list.find(0, s.next())));
	info = (info == null ? "" : info + " : ") + c.name;
      }
    return info;
  }


  // True when no names are given or any named filter is present; negated when excluding
  protected boolean allFound(Vector<String> filters, FilterList list, boolean excluding)
  {
    boolean result = false;
    String id = null;
    Object filter = null;
    
    if(!filters.isEmpty())
      {
	for(ListIterator<String> s = filters.listIterator(); s.hasNext(); )
	  {
	    id = s.next();
	    filter = list.find(id);
	    
	    if(filter != null)
	      {
		result = true;
		break;
	      }
	  }
      }
    else
      result = true;
    
    return excluding ? !result : result;
  }    
}
