/*
 * A named shop entry with free-text notes, keyed through a shared static IdGenerator. It writes
 * itself as one record line of name and notes and reads the same fields back. It compares on
 * column 1 by name, with the key breaking ties. Editing opens a QueryBox whose result goes to an
 * EditCallback, which validates the name and then either inserts the item into its ShopItemList or
 * saves it.
 */
package dralarel.shop;

import dralarel.basics.DataEntry;
import dralarel.basics.DataModel;
import dralarel.basics.IdGenerator;
import dralarel.basics.QueryBox;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;

public class ShopItem extends DataEntry
{
  static IdGenerator keys = new IdGenerator("S");
  
  ShopItem()
  {
    super(keys);
  }

  
  /**
   * Copies the source's id instead of calling super(keys); a null source leaves the fields
   * unset.
   */
  ShopItem(ShopItem e)
  {
    if(e != null)
      {
	key = e.key;
	copyFrom(e);
      }
  }
  
  
  String name;
  String notes = null;

  private dralarel.general.ActionCallback  host;
  private boolean         newEntry = false;
  private boolean         dirty = false;
  

  @Override
  public String toString()
  {
    return name;
  }
  
        
  @Override
  public void copyFrom(DataEntry e)
  {
    ShopItem entry = (ShopItem)(e);
    name = entry.name;
    notes  = entry.notes;
    copyBase(e);
  }


  @Override
  protected int cardinality()
  {
    return 2;
  }
  

  @Override
  protected Object getField(int column)
  {
    // Only column 1 yields a value, the name; every other column gives null.
    String result = null;
    switch(column)
      {
      case 1: result = name;
	break;
      }
    return result;
  }


  @Override
  protected int  compareField(int column, DataEntry item)
  {
    int result = 9;
    
    switch(column)
      {
      case 1:
	result = compareStrings(name, ((ShopItem)(item)).name);
	// Equal names fall back to the key, so items sharing a name still get a fixed order.
	if(result == 0)
	  result = compareStrings(key, ((ShopItem)(item)).key);
	break;

      }
    return result;
  }


  @Override
  protected int compareValue(int column, Object value)
  {
    int result = 9;
    
    switch(column)
      {
      case 1:
	result = compareStrings(name, (String)(value));
      default:
	break;
      }
    return result;
  }

  
  @Override
  public int  write(String separator, String header, RecordFile out)
  {
    // Writes a single line: the header, then the name and notes fields, each prefixed by the
    // divider. The method always returns 1.
    String labelDivider = " § ";
 
    out.writeLine(header + formatLine(labelDivider) + "\n");
    
    return 1;
  }


  private String formatLine(String labelDivider)
  {
    return RecordFile.field(labelDivider, name) +
      RecordFile.textField(labelDivider, notes);
  }

    
  static final int fieldIds[] = {0, 1};


  @Override
  public void read(RecordFile input, int version, int code, int lineNo) throws ReadException
  {
    boolean newOne = false;
    
    // A negative version marks a standalone record that carries its own header, key and dates. Its
    // key is reserved in the shared generator before the fields are read.
    if(version < 0)
      {
	newOne = true;
	input.skipHeader();
        this.key = input.nextToken();
	keys.reserve(key);
      }
    
    name = input.nextToken();
    notes = input.readText(true);
    if(newOne)
      {
	createdDate = input.nextDate();
	changedDate = input.nextDate();
	// Items read this way start with no cache and are marked unedited.
	cache = null;
        edited = false;
      }
  }

    
  @Override
  protected void updateKey()
  {
    keys.reserve(key);
  }


  @Override
  public void edit(dralarel.general.ActionCallback host, DataModel list)
  {
    // Editing from the model always opens the existing-entry form, never the new-entry one.
    final boolean reuseExisting = false;
    
    openEditor(reuseExisting, (ShopItemList) list, host);
  }


  void openEditor(boolean fresh, ShopItemList list, dralarel.general.ActionCallback host)
  {
    String q[];
    String stringFields[] = null;
    String pass[] = ShopStrings.labels(ShopStrings.OK, ShopStrings.CANCEL);
    String newButtons[] = ShopStrings.labels(ShopStrings.CREATE, ShopStrings.CANCEL);

    String callerButtons[] = {ShopStrings.text("Finish", "Beenden"),
			      ShopStrings.text("Edit list members", "Inhalt editieren"),
			      ShopStrings.text("Add selection to list", "Akt. Auswahl aufnehmen")};

    int options[] = {0, 5, 30};
    String title = null;

    // host and newEntry are kept on the item, while EditCallback receives its own copies.
    this.host = host;
    newEntry = fresh;

    int mainSpecifierCount = 1;
    
    // A new entry gets only the Name and Notes fields with Create/Cancel buttons. An existing
    // entry adds a third Action choice field at index 2, which EditCallback reads with
    // getChoice(2).
    if(newEntry)
      {
	q = new String[mainSpecifierCount + 1];
	title = ShopStrings.text("Specify new entry", "Neuer Eintrag definieren");
        pass = newButtons;
      }
    else
      {
	q = new String[mainSpecifierCount + 2];
	title = ShopStrings.text("Edit entry", "Eintrag editieren");
	q[q.length - 1] = ShopStrings.text("Action", "Aktion");
      }
    q[0] = "Name"; 
    q[1] = ShopStrings.text("Notes", "Notizen"); 
    QueryBox d = new QueryBox(q, pass, options, title, stringFields, new EditCallback(this, host, newEntry, list), host.getFrame());
    if(!newEntry)
      {
	d.setText(0, name);
	d.setText(1, notes);
	d.setChoice(2, callerButtons, 1, null);
	
      }
    else
      {
	d.setText(0, "");
	d.clearText(1);
      }
    d.show();
  }
}
