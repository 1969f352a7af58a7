/*
 * Lets the user pick a file, then builds the item organiser, items and shops from its lines and
 * reports a result code to the ProgressCallback. onFileChosen opens the file through RecordFile
 * and calls importRecords, which adds a root element and then reads the file line by line. A group
 * line sets the element that later item lines are filed under, so the order of lines in the file
 * matters. A line that fails its checks is logged and skipped without stopping the import.
 */
package dralarel.shop;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;

import dralarel.basics.FileChooser;
import dralarel.basics.FileChooserListener;
import dralarel.basics.Formats;
import dralarel.basics.CalendarDate;
import dralarel.basics.FieldParser;
import dralarel.basics.Log;
import dralarel.basics.MessageBox;
import dralarel.basics.ProgressCallback;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UiController;
import dralarel.general.CustomFieldList;

/**
 * Imports organiser elements and items from a semicolon separated file.
 * A line starting with "*" defines an organiser element below an existing
 * one; any other line defines an item in the last defined element, with an
 * optional "|" separated list of shops.
 */


public class ShopImporter implements FileChooserListener
{
  private RecordFile  reader;
  private UiController  parent;
  private ProgressCallback  listener;
  private Log  progress;

  ShopImporter(UiController parent, ProgressCallback listener) {
    this.parent = parent;
    this.listener = listener;
  }


  /////////////////////////////////////////////////////////////////////////////
  //  Choose the file for import
  /////////////////////////////////////////////////////////////////////////////


  void chooseImportFile() {
    FileChooser  choose = new FileChooser(ShopStrings.text("Select import file",
        "Datei f\u00fcr Import w\u00e4hlen"),
      ModelRegistry.currentSelection.frameFor(parent),
      false, 0, this, parent);
    choose.show();
  }

  @Override
  public void onFileChosen(int how, FileChooser chooser) {
    // A -1 from the chooser is passed straight on, and nothing is read.
    if (how == -1) {
      listener.done(how);
      return;
    }

    File  file = chooser.selectedFile();
    reader = new RecordFile(file);
    progress = new Log("Import from file " + file.getName());
    progress.log("Reading " + file.getAbsolutePath());
    try {
      // The listener gets 0 after a full pass and -1 if the file could not be opened. A
      // ReadException aborts the whole import, shows a dialog and also reports -1.
      how = importRecords();
    } catch(ReadException failed) {
      progress.log(failed.message());
      new MessageBox(ShopStrings.pick(ShopStrings.ERROR_TITLE), null,
          ShopStrings.pick(ShopStrings.importError), failed.message(), null, parent);
      how = -1;
    }
    listener.done(how);
  }


  /////////////////////////////////////////////////////////////////////////////
  //  Importer
  /////////////////////////////////////////////////////////////////////////////


  private int importRecords() throws ReadException {
    if(!reader.isOpen()) {
      progress.log(reader.error());
      return -1;
    }
    // Each import calls initModels and then adds a root element named "All items", which a group
    // line can name as its parent.
    ModelRegistry.initModels();
    OrganisationEntry top = new OrganisationEntry(null);
    top.key = Formats.code("OXX-", 1);
    top.validFrom = new CalendarDate(2000, 0, 1);
    top.validTo = new CalendarDate(2000, 0, 1);
    top.name = "All items";
    top.fields = new CustomFieldList();
    ModelRegistry.itemTree.add(top);

    NumberFormat  numbers = Formats.numberFormat();
    DateFormat  dformat = Formats.dateFormat();

    String  line = reader.readLine();
    // lineno goes up after every readLine, blank lines included, so messages always give the
    // 1-based line of the current text.
    int  lineno = 1;
    String  groupKey = null;
    String  groupName;
    String  ending;
    OrganisationEntry  gparent;

    while(line != null) {
      FieldParser  parser = new FieldParser(line, lineno, ";", numbers, dformat);

      try {
        if(parser.isEmpty()) {  /* ignore blank input lines */     } else {
          ending = parser.nextToken();
          if(ending.equals("*")) {    /* group line */
            // groupKey is cleared before the checks, so a rejected group line leaves no current
            // element, and every item line after it is rejected until the next valid group line.
            groupKey = null;
            ending = parser.nextToken();  /* names */
            groupName = parser.nextToken();
            // A group line is "*", the parent name and the new name, for example "*;All
            // items;Fruit"; a name already in the tree is refused before the parent is checked.
            if(ModelRegistry.itemTree.find(2, groupName) != null) {
              throw new ReadException(lineno, 1,
                  "Organiser element " + groupName + " is already defined");
            }
            gparent = (OrganisationEntry)ModelRegistry.itemTree.find(2, ending);
            if(gparent == null) {
              throw new ReadException(lineno, 1,
                  "Reference to undefined organiser element " + ending);
            }
            OrganisationEntry  child = new OrganisationEntry();
            child.name = groupName;
            child.parentKey = gparent.key;
            ModelRegistry.itemTree.add(child);
            groupKey = child.key;
          } else {    /* item line */
            // On an item line the first field, already held in ending, is the item title, and the
            // next field holds the shop list.
            groupName = parser.nextText(true);  /* item name has been scanned up */
            if(groupKey == null) {
              throw new ReadException(lineno, 1,
                  "Organiser element not defined, record for " + ending);
            }
            // A title already present in the attribute model is refused, so the first occurrence
            // in the file is the one kept.
            if((Item)ModelRegistry.attributeModel.find(1, ending) != null) {
              throw new ReadException(lineno, 1, "Item " + ending + " already defined");
            }
            Item  item = new Item();
            item.code = groupKey;
            item.title = ending;
            item.trackingMode = 1;

            if(groupName != null) {
              // The shop field is split on "|"; each name reuses the shop found for it or adds a
              // new one, and that shop's key goes into the item's primaryFilters. Example:
              // "Market|Bakery" links the item to two shops.
              FieldParser  fparser = new FieldParser(groupName, lineno, "|", numbers, dformat);
              groupName = fparser.nextText(true);
              while(groupName != null) {
                ShopItem  shop = (ShopItem)ModelRegistry.shopsModel.find(1, groupName);
                if(shop == null) {
                  shop = new ShopItem();
                  shop.name = groupName;
                  ModelRegistry.shopsModel.add(shop);
                }
                item.primaryFilters.findOrCreate(shop.key);
                groupName = fparser.nextText(true);
              }
            }
            ModelRegistry.attributeModel.add(item);
          }
        }      } catch(ReadException ie) {
        // Only this line is dropped, and reading continues with the next one.
        progress.log("Record ignored on line " + lineno + ": " + ie.message());
      }
      line = reader.readLine();
      ++lineno;
    }

    reader.close();
    return 0;
  }
}
