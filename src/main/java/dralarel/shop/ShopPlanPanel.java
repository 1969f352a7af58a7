/*
 * Builds the header form for the shopping views: a mode action list with a title row, and a filter
 * action list with a text that summarises the filters currently set in the ShopContentManager. The
 * constructor lays out the first form; handleCommand changes title, currentShop or shoppingMode
 * and calls rebuildPanel. rebuildPanel makes a new Layout and FormBuilder each time and builds
 * them into the same contentPanel. In shopping mode, an extra action list bound to the current
 * shop is added, followed by the name of that shop.
 */
package dralarel.shop;


import javax.swing.JPanel;
import javax.swing.JScrollPane;

import dralarel.general.FormBuilder;
import dralarel.general.ManagedWindow;

//--------------------------------------------------------------------------*
//--------------------------------------------------------------------------*
public class ShopPlanPanel extends JScrollPane
	implements ManagedWindow
//--------------------------------------------------------------------------*
{//ShopPlanPanel

	/**
	 * Column widths for every Layout this panel builds. The constructor and rebuildPanel share
	 * them so both layouts line up.
	 */
	private int[] columnWidths = {40, 100, 350, 430,};
	private String title = "Plan shopping";
	/**
	 * Source of the filter summary text, read on every build through getFilterSummary.
	 */
	private ShopContentManager filterModel;
	private dralarel.basics.UiController commandHandler;
	private dralarel.basics.RequestListener dataContext;
	private JPanel contentPanel;
	/**
	 * Only stored and returned through the ManagedWindow methods; nothing in this class reads it.
	 */
	private int selectedIndex = -1;
	/**
	 * The shop being shopped in; null means all shops, both in the row text and in the bound
	 * ListNode.
	 */
	private ShopItem currentShop;
	/**
	 * Set true by cases 24 and 32, and false by case 33; only rebuildPanel reads it.
	 */
	private boolean shoppingMode = false;
	/**
	 * One row per language. The label at each position goes with the command at the same position
	 * in filterCommands, so both arrays must keep the same order and length.
	 */
	private String[][] filterLabels = {
		{"Set filter", "Edit filter", "Clear filter", "Clear all filters"},
		{"Filter setzen", "Filter ändern", "Filter löschen", "Alle Filter löschen"},};
	private int [] filterCommands = {
		112, 113, 114, 110};
	/**
	 * Same scheme as filterLabels: the labels at each position go with modeCommands at that
	 * position.
	 */
	private String[][] modeLabels = {
		{"Plan shopping", "Edit shops", "Edit checklists", "Edit recipes"},
		{"Einkäufe planen", "Geschäfte editieren", "Checklisten editieren", "Kochrezepte editieren"},};
	private int [] modeCommands = {
		93, 90, 91, 92,};



//--------------------------------------------------------------------------*
ShopPlanPanel(ShopContentManager filterModel, dralarel.basics.RequestListener dataContext, dralarel.basics.UiController commandHandler)
//--------------------------------------------------------------------------*
{
	super();
	contentPanel = new JPanel();
	this.commandHandler = commandHandler;
	this.filterModel = filterModel;
	this.dataContext = dataContext;
	contentPanel.setBackground(FormBuilder.BACKGROUND);
	contentPanel.setForeground(FormBuilder.FOREGROUND);
	contentPanel.setFont(FormBuilder.FONT);
	dralarel.basics.Layout layout = new dralarel.basics.Layout(columnWidths, -1);
	FormBuilder form = new FormBuilder(layout, null, this.dataContext, this.commandHandler);
	layout.setSpacing(0, 10);
	form.addActions(ShopStrings.text("Mode", "Modus"), -2, "mode", 0).setChoices(
		ShopStrings.pickList(modeLabels), modeCommands);
	form.addRow(title, 1);
	layout.endRow();
	form.addActions("Filter", -2, "filtr", 0).setChoices(
		ShopStrings.pickList(filterLabels), filterCommands);
	// The summary is computed once here; later filter changes appear only after handleCommand
	// triggers rebuildPanel.
	form.addText(getFilterSummary(), 1);
	layout.endRow();
	layout.build(contentPanel);
	this.setViewportView(contentPanel);
}//constructor

//--------------------------------------------------------------------------*
private void rebuildPanel()
//--------------------------------------------------------------------------*
{
	dralarel.basics.Layout layout = new dralarel.basics.Layout(columnWidths, -1);
	FormBuilder form = new FormBuilder(layout, null, dataContext, commandHandler);
	layout.setSpacing(0, 10);
	form.addActions(ShopStrings.text("Mode", "Modus"), -2, "mode", 0).setChoices(
		ShopStrings.pickList(modeLabels), modeCommands);
	form.addRow(title, 1);
	// The shopping action list and shop row appear only in shopping mode, so rebuilding after case
	// 33 removes them again.
	if (shoppingMode){
		dralarel.basics.Actions shoppingActions = form.addActions(
			ShopStrings.text("Shopping", "Einkaufen"),
			140, "shopn",  2);
		// The action list is bound to a ListNode whose entry is currentShop, which is null when
		// shopping in all shops.
		ListNode node = new ListNode();
		node.entry = currentShop;
		shoppingActions.bind(node);
		form.addRow("in " + (currentShop == null ? "all shops" : currentShop.toString()), 3);
	}
	layout.endRow();
	form.addActions("Filter", -2, "filtr", 0).setChoices(
		ShopStrings.pickList(filterLabels), filterCommands);
	form.addText(getFilterSummary(), 1);
	layout.endRow();
	// The old components are removed before the new layout is built, so the two forms do not
	// stack; revalidate and repaint are needed because the panel may already be on screen.
	contentPanel.removeAll();
	layout.build(contentPanel);
	contentPanel.revalidate();
	contentPanel.repaint();
}//rebuildPanel

//--------------------------------------------------------------------------*
  @Override
  public int getWindowId()
//--------------------------------------------------------------------------*
  {//getWindowId
    return 6 ;
  }//getWindowId

//--------------------------------------------------------------------------*
  @Override
  public int getWindowType()
//--------------------------------------------------------------------------*
  {//getWindowType
    return 3 ;
  }//getWindowType

//--------------------------------------------------------------------------*
@Override
public boolean isModal()
//--------------------------------------------------------------------------*
{
	return false;
}//isModal

//--------------------------------------------------------------------------*
@Override
public int getSelectedIndex()
//--------------------------------------------------------------------------*
{
	return selectedIndex;
}//getSelectedIndex

//--------------------------------------------------------------------------*
@Override
public void setSelectedIndex(int index)
//--------------------------------------------------------------------------*
{
	selectedIndex = index;
}//setSelectedIndex

//--------------------------------------------------------------------------*
@Override
public String getSelectedKey()
//--------------------------------------------------------------------------*
{
	return null;
}//getSelectedKey

//--------------------------------------------------------------------------*
private String getFilterSummary()
//--------------------------------------------------------------------------*
{
	// A null description means that no filters are set, and is replaced by the localised fallback
	// text.
	String summary = filterModel.getFilterDescription();
	if (summary == null)
		summary = ShopStrings.text("No filters set", "Keine Filter gesetzt");
	return summary;
}//getFilterSummary

//--------------------------------------------------------------------------
/** Handle a notification and rebuild the panel
	*/
@Override
public void handleCommand(int commandCode, Object arg)
//--------------------------------------------------------------------------
{
	switch (commandCode) {
	case 19:
		rebuildPanel();
		break;
	case 24:
		// Cases 24 and 32 do the same thing: store the shop passed as arg and enter shopping mode.
		currentShop = (ShopItem)arg;
		shoppingMode = true;
		rebuildPanel();
		break;
	case 31:
		// The new title is kept in the field, so it also appears on every later rebuild until it
		// is replaced.
		title = ((SearchKey)arg).detail;
		rebuildPanel();
		break;
	case 32:
		currentShop = (ShopItem)arg;
		shoppingMode = true;
		rebuildPanel();
		break;
	case 33:
		// Leaves shopping mode and forgets the shop, so the next form has no shopping row.
		currentShop = null;
		shoppingMode = false;
		rebuildPanel();
		break;
	default:
		break;
	}
}//handleCommand

}//ShopPlanPanel
