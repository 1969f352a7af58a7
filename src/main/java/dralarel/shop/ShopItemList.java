package dralarel.shop;

import dralarel.basics.DataEntry;
import dralarel.basics.DataModel;
import dralarel.basics.IdGenerator;

class ShopItemList extends DataModel
{
  @Override
  protected DataEntry createEntry()
  {
    return createItem();
  }


  @Override
  protected boolean add(DataEntry item)
  {
    // Every addition goes through applyUniqueName, so added names may be changed.
    return applyUniqueName((ShopItem)(item));
  }

  
  @Override
  protected IdGenerator idGenerator()
  {
    return ShopItem.keys;
  }

  @Override
  public String toString()
  {
    return "Filter list";
  }
  
  @Override
  protected int keyColumn()
  {
    return 1;
  }

  protected ShopItem createItem()
  {
    // Uses the null copy path, so no id is drawn here; read supplies it.
    return new ShopItem(null);
  }
  

  // Tries generated name variants until the item can be inserted under a unique name
  protected boolean applyUniqueName(ShopItem item)
  {
    boolean success = false;
    String candidate;
    dralarel.basics.UniqueNames names = new dralarel.basics.UniqueNames(this, item.name);

    // Stops at the first candidate that inserts; if none does, it returns false.
    for(candidate = names.nextCandidate();
	candidate != null;
	candidate = names.nextCandidate())
      {
	// On failure, name keeps the last candidate tried, or stays unchanged if there was none.
	item.name = candidate;
	
	// The insert is keyed on column 1, the name.
	if(tryInsert(1, item)) {
	  success =  true;
	  item.save();
	  markModified();
	  break;
	}
      }
    return success;
  }
  

  ShopItemList(int size)
  {
    super(size, ShopItem.fieldIds);
  }
}
