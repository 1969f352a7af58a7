package dralarel.shop;

import java.awt.Color;
import java.util.Vector;

import dralarel.basics.CellFormat;
import dralarel.basics.ListPanelBase;
import dralarel.basics.ListRow;
import dralarel.basics.Logger;
import dralarel.basics.MenuSpec;
import dralarel.basics.ParentFrame;
import dralarel.basics.SimpleDate;
import dralarel.basics.WindowHost;
import dralarel.general.DetailBuilder;
import dralarel.general.ManagedWindow;

/**
 * List panel showing the items of the organiser selection with buy date,
 * repeat and notes columns. Items not matching the current content filter
 * are shown greyed out.
 */


public class ItemListPanel extends ListPanelBase
  implements ManagedWindow
{
  private Logger  log = new Logger("Item List Panel");
  private WindowHost  listener;
  private ParentFrame  parent;
  private ShopContentManager organiser;
  private Item  selected = null;
  private SimpleDate  today = new SimpleDate();
  private ShopItem  selectedElement = null;
  private int  mode = 0;
  private boolean  filtering = false;
  private String  filterValue = null;
  private int  filterType;
  private int  selectedRow = -1;
  
  /**
   * Colour for items whose buy date is today or earlier. See formatCell.
   */
  private static final Color  markColor = new Color(369434);
  int  columnCount;

    String[]  menuLabels = {"Define new", "Delete", "Show details",
      "Move in organiser"};
    int[]  menuIds = {52, 54, 50, 55};


  ItemListPanel(ShopContentManager selections, WindowHost container, ParentFrame parent) {
    // 41 is the menu mode that search mode 0 sets again later.
    super(-1, 41, null, null, container, false, parent);
    this.parent = parent;
    organiser = selections;
    listener = container;
    String[] labels = {"Name", ShopStrings.text("Buy", "Kaufen"),
        ShopStrings.text("Repeat", "Wiederholung"), ShopStrings.text("Notes", "Notizen")};
    int[] aligns = {2, 2, 2, 2};
    int[] widths = {100, 100, 100, 100};
    // labels, aligns and widths must all hold four entries to match columns 0-3 in formatCell.
    columnCount = labels.length;
    configure(labels, widths, aligns, null,
        DetailBuilder.BACKGROUND, DetailBuilder.HEADER_BACKGROUND, Color.RED,
        DetailBuilder.FOREGROUND, DetailBuilder.HEADER_FOREGROUND,
        DetailBuilder.SELECT_BACKGROUND, DetailBuilder.SELECT_FOREGROUND);
    refreshRows();
    initMenus();
  }


  @Override
  public void handleSignal(int command, Object data) {
    switch(command) {
      case 0 :
        organiser.reload();
        refreshRows();
      break;
      case 13 :
        Item  item = (Item) data;
        // If the item's element lies outside the current organiser selection, the selection
        // switches to it first. Otherwise the item would not be listed and selectKey would find
        // nothing.
        OrganisationEntry  element = (OrganisationEntry) ModelRegistry.itemTree.get(
          0, item.code);
        if(ModelRegistry.itemTree.indexOf(organiser.getSelected(), element) < 0) {
          organiser.setSelected(element);
        }
        selectKey(item.key);
      break;
      case 14 :
      case 16 :
      case 17 :
        // Null data passes a null key.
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
        mode = key.index;
        filterValue = key.label;
        // Modes 1-3 filter, with filter types 1, 0 and 2. Modes 0 and 5 switch filtering off. Any
        // other mode also switches it off but keeps the current menu mode. filterValue is stored
        // in every case.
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
  protected int loadRows(String selectkey, Vector<ListRow> content) {
    // selected counts the rows listed before the one with selectkey. If the key is on the third
    // row, it ends at 2. A null or unmatched key gives -1.
    boolean  match = (selectkey == null ? false : true);
    int  selected = 0;
    NameFilterIterator  it = organiser.createListing();
    Item  poi = it.nextMatch();
    while(poi != null) {
      content.add(poi);
      if(match && selectkey.equals(poi.key)) {
        match = false;
      }
      if(match) {
        ++selected;
      }
      poi = it.nextMatch();
    }
    if(match || selectkey == null) {
      selected = -1;  /* no match for key */
    }
    restoreSelection(content, selected);
    return(selected);
  }

  /**
   * Rows are sorted only while purchaseCount is non-zero. The result is the selected row's index
   * after sorting, or -1.
   */
  private int restoreSelection(Vector<ListRow> rows, int selected) {
    if(ModelRegistry.currentSelection.purchaseCount != 0) {
      // The row is taken before sorting, because the sort moves it. Its new index is then found by
      // identity.
      ListRow  ref = (selected >= 0 ? rows.elementAt(selected) : null);
      ModelRegistry.attributeModel.sortRows(rows, 1);
      selected = (ref == null ? -1 : rows.indexOf(ref));
    }
    return(selected);
  }


  @Override
  protected CellFormat formatCell(ListRow poi, int column) {
    CellFormat  cell = new CellFormat(this);
    cell.text = null;
    Item  item = (Item) poi;
    cell.colour = null;
    // Greying for filtered-out items takes precedence over the buy-date colours.
    if(filtering && !item.matchesFilter(filterType, filterValue)) {
      cell.colour = Color.LIGHT_GRAY;
    } else if(item.expiry != null) {
      if(item.expiry.compareTo(today) > 0) {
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
      case 1 :    if(item.expiry == null) {
        cell.text = item.textFor(0);
      } else if(item.expiry.compareTo(today) > 0) {
        cell.text = item.expiry.display();
      } else {
        cell.text = "*** " + item.textFor(1) + " ***";
      }
      break;
      case 2 :    if(item.image == null) {
        cell.text = "No repeat";
      } else {
        // image.index() must be a valid position in REPEAT_OPTIONS.
        cell.text = ShopStrings.localizedList(ShopStrings.REPEAT_OPTIONS)[
          item.image.index()];
      }
      break;
      // Notes give "General" and requirements give "This purchase". With both the cell reads
      // "General / This purchase", and with neither it reads NONE.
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
        cell.text = ShopStrings.localized(ShopStrings.NONE);
      }
      break;
      default :   log.warn("Invalid column request for col " + column);
      break;
    }
    return(cell);
  }


  public Item selectedItem() {
    String  key = selectedKey();
    return(key == null ? null :
        (Item) ModelRegistry.attributeModel.get(0, key));
  }

  @Override
  protected MenuSpec popupMenu(ListRow item) {
    // Search mode 1 has no popup menu.
    if(mode == 1) {
      return(null);
    } else {
      MenuSpec  spec = new MenuSpec(this);
      spec.ids = menuIds;
      spec.labels = menuLabels;
      return(spec);
    }
  }

  @Override
  public int windowType() {
    return(2);
  }

  @Override
  public int windowGroup() {
    return(3);
  }

  @Override
  public boolean isModal() {
    return(false);
  }

  @Override
  public int getSelectedRow() {
    return(selectedRow);
  }

  @Override
  public void setSelectedRow(int row) {
    selectedRow = row;
  }


  @Override
  public String iconName() {
    return(null);
  }
}
