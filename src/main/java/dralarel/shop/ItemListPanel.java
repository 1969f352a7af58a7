/*
 * Fills a table with the items that the organiser selection lists, one row per item in four
 * columns, and colours each row by filter and buy date. handleCommand changes the organiser
 * selection, the content filter or the selected key, then calls refreshRows on the ListTable base.
 * collectRows finds the row of the key to keep selected, and restoreSelection keeps that row
 * selected across an optional sort. The fields mode, filtering, filterType and filterValue are set
 * by handleCommand and read by cellFor and popupFor.
 */
package dralarel.shop;

import java.awt.Color;
import java.util.Vector;

import dralarel.basics.CalendarDate;
import dralarel.basics.CellSpec;
import dralarel.basics.DataEntry;
import dralarel.basics.ListTable;
import dralarel.basics.Log;
import dralarel.basics.PopupSpec;
import dralarel.basics.RequestListener;
import dralarel.basics.UiController;
import dralarel.general.FormBuilder;
import dralarel.general.ManagedWindow;

/**
 * List panel showing the items of the organiser selection with buy date,
 * repeat and notes columns. Items not matching the current content filter
 * are shown greyed out.
 */


public class ItemListPanel extends ListTable
  implements ManagedWindow
{
  private Log  log = new Log("Item List Panel");
  private RequestListener  listener;
  private UiController  parent;
  private ShopContentManager organiser;
  private Item  selected = null;
  /**
   * Set once at construction; cellFor compares every buy date against this day.
   */
  private CalendarDate  today = new CalendarDate();
  private ShopItem  selectedElement = null;
  /**
   * The search index from the last signal 31; popupFor offers no menu while it is 1.
   */
  private int  mode = 0;
  private boolean  filtering = false;
  private String  filterValue = null;
  /**
   * Tells hasEntry which kind of entry to check; it is read only while filtering is true.
   */
  private int  filterType;
  private int  selectedRow = -1;
  
  /**
   * Colour for items whose buy date is today or earlier. See cellFor.
   */
  private static final Color  markColor = new Color(369434);
  int  columnCount;

    /**
     * menuLabels and menuIds are paired by position in the row popup.
     */
    String[]  menuLabels = {"Define new", "Delete", "Show details",
      "Move in organiser"};
    int[]  menuIds = {52, 54, 50, 55};


  ItemListPanel(ShopContentManager selections, RequestListener container, UiController parent) {
    super(-1, 41, null, null, container, false, parent);
    this.parent = parent;
    organiser = selections;
    listener = container;
    String[] labels = {"Name", ShopStrings.text("Buy", "Kaufen"),
        ShopStrings.text("Repeat", "Wiederholung"), ShopStrings.text("Notes", "Notizen")};
    int[] aligns = {2, 2, 2, 2};
    int[] widths = {100, 100, 100, 100};
    // labels, aligns and widths must all hold four entries to match columns 0-3 in cellFor.
    columnCount = labels.length;
    setColumns(labels, widths, aligns, null,
        FormBuilder.BACKGROUND, FormBuilder.HEADER_BACKGROUND, Color.RED,
        FormBuilder.FOREGROUND, FormBuilder.HEADER_FOREGROUND,
        FormBuilder.SELECT_BACKGROUND, FormBuilder.SELECT_FOREGROUND);
    refreshRows();
    initMenus();
  }


  @Override
  public void handleCommand(int command, Object data) {
    switch(command) {
      case 0 :
        organiser.reload();
        refreshRows();
      break;
      case 13 :
        Item  item = (Item) data;
        OrganisationEntry  element = (OrganisationEntry) ModelRegistry.itemTree.find(
          0, item.code);
        // The organiser selection changes only when indexOf does not find the item's element under
        // the current selection; otherwise the current selection is kept.
        if(ModelRegistry.itemTree.indexOf(organiser.getSelected(), element) < 0) {
          organiser.setSelected(element);
        }
        selectKey(item.key);
      break;
      case 14 :
      case 16 :
      case 17 :
        selectKey(data == null ? null : ((Item) data).key);
      break;
      case 19 :
        organiser.clearSelection();
        refreshRows();
      break;
      case 21 :
        organiser.setSelected((OrganisationEntry) data);
        refreshRows();
      break;
      case 23 :
        organiser.setSelected((OrganisationEntry) data);
        refreshRows();
      break;
      case 31 :
        SearchKey  key = (SearchKey) data;
        // Search indexes 0 and 5 turn filtering off, each with its own menu mode; 1, 2 and 3 turn
        // it on with filter types 1, 0 and 2. Any other index, such as 4, turns filtering off and
        // leaves the menu mode as it was.
        mode = key.index;
        filterValue = key.filterKey;
        switch(mode) {
          case 0 :
            filtering = false;
            setMenuMode(41);
          break;
          case 1 :
            filtering = true;
            filterType = 1;
            setMenuMode(42);
          break;
          case 2 :
            filtering = true;
            filterType = 0;
            setMenuMode(43);
          break;
          case 3 :
            filtering = true;
            filterType = 2;
            setMenuMode(44);
          break;
          case 5 :
            filtering = false;
            setMenuMode(45);
          break;
          default :
            filtering = false;
          break;
        }
        refreshRows();
      break;
      default:
      break;
    }
  }


  @Override
  protected int collectRows(String selectkey, Vector<DataEntry> content) {
    boolean  match = (selectkey == null ? false : true);
    int  selected = 0;
    NameFilterIterator  it = organiser.createListing();
    Item  item = it.nextMatch();
    while(item != null) {
      content.add(item);
      if(match && selectkey.equals(item.key)) {
        match = false;
      }
      if(match) {
        ++selected;
      }
      item = it.nextMatch();
    }
    if(match || selectkey == null) {
      selected = -1;  /* no match for key */
    }
    // The index goes through restoreSelection because sorting may move the selected row.
    selected = restoreSelection(content, selected);
    return(selected);
  }

  /**
   * Rows are sorted only while organiserLayout is non-zero. The result is the selected row's index
   * after sorting, or -1.
   */
  private int restoreSelection(Vector<DataEntry> rows, int selected) {
    if(ModelRegistry.currentSelection.organiserLayout != 0) {
      // The selected row object is remembered before sorting and found again afterwards, so the
      // returned index follows the row and not its old position.
      DataEntry  ref = (selected >= 0 ? rows.elementAt(selected) : null);
      ModelRegistry.attributeModel.sort(rows, 1);
      selected = (ref == null ? -1 : rows.indexOf(ref));
    }
    return(selected);
  }


  @Override
  protected CellSpec cellFor(DataEntry row, int column) {
    CellSpec  cell = new CellSpec(this);
    cell.text = null;
    Item  item = (Item) row;
    cell.colour = null;
    // A row that fails the active filter is grey whatever its date; otherwise a buy date after
    // today is blue, today or earlier uses markColor, and no buy date is black. Every column of a
    // row gets the same colour.
    if(filtering && !item.hasEntry(filterType, filterValue)) {
      cell.colour = Color.LIGHT_GRAY;
    } else if(item.buyDate != null) {
      if(item.buyDate.compareDay(today) > 0) {
        cell.colour = Color.BLUE;
      } else {
        cell.colour = markColor;
      }
    } else {
      cell.colour = Color.BLACK;
    }

    switch(column) {
      case 0 :    cell.text = item.title;
      break;
      case 1 :    if(item.buyDate == null) {
        cell.text = item.textFor(0);
      } else if(item.buyDate.compareDay(today) > 0) {
        cell.text = item.buyDate.display();
      } else {
        cell.text = "*** " + item.textFor(1) + " ***";
      }
      break;
      case 2 :    if(item.repeater == null) {
        cell.text = "No repeat";
      } else {
        // item.repeater.index() must be a valid position in periodNames.
        cell.text = ShopStrings.pickList(ShopStrings.periodNames)[
          item.repeater.index()];
      }
      break;
      // Notes and requirements combine: an item with both shows "General / This purchase", and one
      // with neither shows the NONE text.
      case 3 :    if(item.notes != null) {
        cell.text = ShopStrings.text("General", "Allgemein");
      }
      if(item.hasRequirements()) {
        if(cell.text != null) {
          cell.text += " / ";
        } else {
          cell.text = "";
        }
        cell.text += ShopStrings.text("This purchase", "Einmalig");
      }
      if(cell.text == null) {
        cell.text = ShopStrings.pick(ShopStrings.NONE);
      }
      break;
      default :   log.warn("Invalid column request for col " + column);
      break;
    }
    return(cell);
  }


  /**
   * Maps the table's selected key back to an Item through the attribute model; the result is null
   * when no key is selected.
   */
  public Item selectedItem() {
    String  key = selectedKey();
    return(key == null ? null :
        (Item) ModelRegistry.attributeModel.find(0, key));
  }

  @Override
  protected PopupSpec popupFor(DataEntry item) {
    if(mode == 1) {
      return(null);
    } else {
      PopupSpec  spec = new PopupSpec(this);
      spec.commands = menuIds;
      spec.texts = menuLabels;
      return(spec);
    }
  }

  @Override
  public int getWindowId() {
    return(2);
  }

  @Override
  public int getWindowType() {
    return(3);
  }

  @Override
  public boolean isModal() {
    return(false);
  }

  @Override
  public int getSelectedIndex() {
    return(selectedRow);
  }

  @Override
  public void setSelectedIndex(int row) {
    selectedRow = row;
  }


  @Override
  public String iconName() {
    return(null);
  }
}
