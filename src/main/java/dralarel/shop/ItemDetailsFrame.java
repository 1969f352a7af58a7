/*
 * Shows one item's details in a scrollable window and rebuilds them when told which item to show.
 * The constructor and refresh both build a fresh Layout from buildDetailsPanel into the same
 * panel, so the panel object outlives every rebuild while its contents are replaced. handleCommand
 * passes four signals to setItem, which swaps the item and calls refresh. buildDetailsPanel lays
 * out its sections top to bottom and hands the shop, checklist and recipe sections to
 * addAssignmentSection.
 */
package dralarel.shop;

import java.util.ListIterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import dralarel.basics.Actions;
import dralarel.basics.Formats;
import dralarel.basics.Layout;
import dralarel.basics.CalendarDate;
import dralarel.general.AppWindow;
import dralarel.general.FormBuilder;

/**
 * Item details display window.
 */


public class ItemDetailsFrame extends AppWindow
{
  private Item  item;
  private JPanel  panel;
  /**
   * Set once when the window is created; every buy-date comparison in buildDetailsPanel is made
   * against this day.
   */
  private CalendarDate  today = new CalendarDate();

  ItemDetailsFrame(ShopApp app, Item item) {
    super(app);
    panel = new JPanel();
    this.item = item;
    panel.setBackground(FormBuilder.BACKGROUND);
    panel.setForeground(FormBuilder.FOREGROUND);
    panel.setFont(FormBuilder.FONT);

    setJMenuBar(buildMenuBar(null, null, context, this));
    // The panel must exist before this call because the Layout is built straight into it; the
    // scroll pane then wraps that same panel, so refresh can refill it in place.
    buildDetailsPanel(this.item).build(panel);
    JScrollPane  pane = new JScrollPane(panel);
    getContentPane().add(pane);
  }


  @Override
  public int getWindowId() {
    return(4);
  }

  @Override
  public int[] getDefaultBounds() {
    return(new int[] {600, 250, 500, 500, -1, -1});
  }

  @Override
  public int getWindowType() {
    return(2);
  }

  @Override
  public String iconName() {
    return(null);
  }


  @Override
  public void handleCommand(int signal, Object data) {
    switch(signal) {
      case 14 :
      case 16 :
      case 22 :
      // All four signals carry the item to show in data; a null item is accepted and yields the
      // single "No record" row.
      case 13 :  setItem((Item)data);
        break;

        /* other signals ignored */
      default :  break;
    }
  }


  void setItem(Item item) {
    this.item = item;
    refresh();
  }

  void refresh() {
    // The old rows are removed first so that sections are not appended a second time; revalidate
    // and repaint make Swing lay out and draw the new components.
    panel.removeAll();
    buildDetailsPanel(item).build(panel);
    panel.revalidate();
    panel.repaint();
  }

  /**
   * Builds the rows for one item, or one "No record" row when item is null; most sections add a
   * label or action cell, then the value, then endRow.
   */
  private Layout buildDetailsPanel(Item item) {
    int[] widths = new int[] {5, 40, 100, 200, 300};
    Layout  layout = new Layout(widths, -1);
    FormBuilder  builder = new FormBuilder(layout,
        (item == null ? null : item.key), commands, context);
    layout.setSpacing(0, 20);

    if(item == null) {
      builder.addRow("No record", 1);
      layout.endRow();
    } else {
      Actions  actions = builder.addTitleActions(ShopStrings.text("Details", "Einzelheiten") + " - " + item.title,
          53, item.key, 0);
      actions.bind(item);
      // Texts and command numbers are matched by position, so both arrays must keep four entries
      // in the same order.
      actions.setChoices(new String[] {ShopStrings.text("Edit name", "Namen \u00e4ndern"),
          ShopStrings.text("Delete", "L\u00f6schen"),
          ShopStrings.text("Add Attribute", "Neue Eigenschaft"),
          ShopStrings.text("Move in organiser", "Im Organiser bewegen")},
          new int[] {53, 54, 70, 55});
      layout.endRow();

      builder.addRow("Organisation", 1);
      builder.addRow(ModelRegistry.itemTree.nameOf(item.code), 3);
      layout.endRow();

      if(item.notes != null) {
        builder.addRow(ShopStrings.text("Notes:", "Notizen:"), 1);
        builder.addText(item.notes, 2);
        layout.skip(2);
      }

      builder.addActions(ShopStrings.text("Purchase tracking", "Kaufprotokoll"),
          60, item.key, 1).bind(item);
      builder.addRow(item.purchaseSummary(), 3);
      layout.endRow();

      builder.addActions(ShopStrings.text("Purchase status", "Status"),
          61, item.key, 1).bind(item);
      // No buy date gives textFor(0); a date later than today, such as tomorrow, gives "Buy on or
      // after" with that date; today or earlier gives textFor(1), the same split as the Buy column
      // of ItemListPanel.
      if(item.buyDate == null) {
        builder.addRow(item.textFor(0), 3);
      } else if(item.buyDate.compareDay(today) > 0) {
        builder.addRow(ShopStrings.format(new String[] {"Buy on or after %1", "Am oder nach %1 kaufen"}, item.buyDate.display()),
            3);
      } else {
        builder.addRow(item.textFor(1), 3);
      }
      layout.endRow();

      if(item.hasRequirements()) {
        builder.addRow(ShopStrings.text("Shopping note", "Kaufnotizen"), 1);
        builder.addText(item.describeRequirements(ModelRegistry.recipesModel), 3);
        layout.endRow();
      }

      builder.addActions(ShopStrings.text("Repeating purchase", "Wiederholung"),
          62, item.key, 1).bind(item);
      builder.addRow((item.repeater == null ? ShopStrings.pick(ShopStrings.NONE) :
            ShopStrings.pick(ShopStrings.repeating)), 3);
      layout.endRow();

      addAssignmentSection(builder, layout, item, ModelRegistry.shopsModel,
          item.primaryFilters, 63, 96, ShopStrings.text("Available in", "Vorhanden in"),
          ShopStrings.text("shop", "Gesch\u00e4ft"));
      addAssignmentSection(builder, layout, item, ModelRegistry.checklistModel,
          item.secondaryFilters, 64, 97, ShopStrings.text("Member of", "Geh\u00f6rt zu"),
          ShopStrings.text("checklist", "Checkliste"));
      addAssignmentSection(builder, layout, item, ModelRegistry.recipesModel,
          item.tertiaryFilters, 65, 98, ShopStrings.text("Used in", "Ben\u00f6tigt f\u00fcr"),
          ShopStrings.text("recipe", "Kochrezept"));

      builder.addCustomFields(item, 1, 3, 71, 72, true);

      // Reads this.item, which is the same object as the item parameter on both call paths, the
      // constructor and refresh.
      if(!this.item.links.isEmpty()) {
        layout.endRow();
        builder.addRow(ShopStrings.text("Purchase history:", "Kaufprotokoll:"), 1);
        layout.endRow();

        ItemLink  link;
        ShopItem  shop;
        double  quantity;
        ListIterator  lit = this.item.links.listIterator();
        while(lit.hasNext()) {
          link = (ItemLink)lit.next();
          builder.addRow(link.date.display(), 2);
          // A link with no value shows "Undefined"; a value whose shop is no longer found shows
          // "Name deleted".
          if(link.value != null) {
            shop = (ShopItem)ModelRegistry.shopsModel.find(0, link.value);
            builder.addRow((shop != null ? shop.toString() : "Name deleted"), 3);
          } else {
            builder.addRow("Undefined", 3);
          }
          // Quantities are held in hundredths: a sequence of 250 becomes 2.5 before formatting to
          // two places, followed by the label or "units not def.". A zero sequence leaves this
          // cell out.
          if(link.sequence != 0) {
            quantity = link.sequence / 100.0F;
            builder.addRow(Formats.formatNumber(quantity, 2) + " / " +
                (link.label == null ? "units not def." : link.label), 4);
          }
          layout.endRow();
        }
      }
    }
    return(layout);
  }


  private void addAssignmentSection(FormBuilder builder, Layout layout,
      Item item, ShopItemList assignmentModel, FilterList assignments,
      int existingCommand, int newCommand, String label, String assignee) {
    int  code = existingCommand;
    // With an empty model, both the section action and the first menu choice use newCommand; for
    // shops that makes both 96 rather than 63 and 96.
    if(assignmentModel.count() == 0) {
      code = newCommand;
    }
    Actions  actions = builder.addActions(label, code, item.key, 1);
    actions.bind(item);
    String[] ident = new String[] {"Edit %1 assignments", "Zuweisungen zu %1 bearbeiten"};
    String[] nident = new String[] {"Define and add new %1", "Neues %1 definieren und zuweisen"};
    actions.setChoices(new String[] {ShopStrings.format(ident, assignee),
        ShopStrings.format(nident, assignee)},
        new int[] {code, newCommand});
    if(assignments.isEmpty()) {
      builder.addRow(ShopStrings.format(new String[] {"No %1s assigned", "Kein %1 zugewiesen"}, assignee),
          3);
      layout.endRow();
    } else {
      FilterEntry  match;
      ShopItem  shop;
      ListIterator  lit = assignments.listIterator();
      while(lit.hasNext()) {
        match = (FilterEntry)lit.next();
        // Each assigned name is looked up in the model, and a name it no longer holds shows
        // "Unknown" on its own row.
        shop = (ShopItem)assignmentModel.find(0, match.name);
        builder.addRow((shop == null ? "Unknown" : shop.toString()), 3);
        layout.endRow();
      }
    }
  }
}
