/*
 * Shows the organisation list from ModelRegistry.itemTree as a single-selection JTree inside this
 * scroll pane, and keeps each OrganisationEntry's expanded flag and tree node in step with what is
 * on screen. buildTree walks the list depth-first through addChildren and records each new
 * DefaultMutableTreeNode on its entry's treeNode field, so selectItem can later find the node from
 * the entry alone. It then reapplies each entry's stored expansion state. The expansion listeners
 * write open and closed states back into the entries, and valueChanged records the selected entry.
 * handleCommand answers notifications through refreshTree, which first recomputes expansion with
 * updateAll, then builds a new tree, shows it and selects the requested entry.
 */
package dralarel.shop;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import dralarel.general.FormBuilder;
import dralarel.general.ManagedWindow;

//--------------------------------------------------------------------------*
//--------------------------------------------------------------------------*
public class ItemTreePanel extends JScrollPane
	implements TreeExpansionListener, TreeSelectionListener, ManagedWindow
/*		ItemTreePanel encapsulates the navigation using the item organisation tree
 */
//--------------------------------------------------------------------------*
{//ItemTreePanel
	/**
	 * Used by loadIcon to report an image path that cannot be resolved.
	 */
	dralarel.basics.Log log = new dralarel.basics.Log("Item organisation panel");
	dralarel.basics.TreeCache treeCache = new dralarel.basics.TreeCache();
	Color accentColor = new Color(0x05A31A);
	JTree tree;
	InventoryMenu nodeModel;
	/**
	 * Holds the last selected tree node, or null after the selection is cleared.
	 */
	private Object selectedNode = null;
	private OrganisationEntry selectedItem = null;
	dralarel.basics.RequestListener dataContext;
	dralarel.basics.UiController commandHandler;
  /**
   * Queried by updateNodeState to decide whether an entry's items are selected, which opens the
   * branch leading to them.
   */
  private ShopContentManager organiser;
  /**
   * One listener instance is kept for the panel's lifetime and is attached again to every tree
   * that buildTree creates.
   */
  MouseListener mouseHandler = new OrganiserMouseListener(this);
  /**
   * Starts at -1 and changes only through setSelectedIndex; no tree event updates it.
   */
  private int selectedRow = -1;

//--------------------------------------------------------------------------*
ItemTreePanel(ShopContentManager organiser, dralarel.basics.RequestListener dataContext, dralarel.basics.UiController commandHandler)
//--------------------------------------------------------------------------*
{//constructor
	super();
	this.organiser = organiser;
	this.dataContext = dataContext;
	this.commandHandler = commandHandler;
	// buildTree creates the JTree, so it must run before the background and viewport lines below
	// touch tree.
	buildTree();
	tree.setBackground(FormBuilder.BACKGROUND);
	setViewportView( tree);
}//ItemTreePanel

//--------------------------------------------------------------------------*
@Override
public int getWindowId()
//--------------------------------------------------------------------------*
{
	return 1;
}//getWindowId

//--------------------------------------------------------------------------*
@Override
public int getWindowType()
//--------------------------------------------------------------------------*
{
	return 3;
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
	return selectedRow;
}//getSelectedIndex

//--------------------------------------------------------------------------*
@Override
public void setSelectedIndex(int index)
//--------------------------------------------------------------------------*
{
	selectedRow = index;
}//setSelectedIndex
	
//--------------------------------------------------------------------------*
@Override
public String getSelectedKey()
//--------------------------------------------------------------------------*
{
	return null;
}//getSelectedKey

/**
 * Handle updates by rebuilding the tree and selecting the affected entry
 */
//--------------------------------------------------------------------------*
@Override
public void handleCommand(int commandCode, Object arg)
//--------------------------------------------------------------------------*
{
	switch (commandCode) {
	case 0:
		// Rebuilds and selects the entry that the same lookup as in buildTree returns for the
		// tree's root.
		refreshTree((OrganisationEntry) ModelRegistry.itemTree.find(1, null));
		break;
	case 13:
		//Only rebuild when a different item was selected
		if (selectedItem.key.compareTo(((Item) arg).code) != 0)
			refreshTree((OrganisationEntry) ModelRegistry.itemTree.find(0, ((Item) arg).code));
		break;
	// Cases 21 and 23 both rebuild and select the entry passed as arg, which must be an
	// OrganisationEntry that is already in itemTree.
	case 21:
		refreshTree((OrganisationEntry) arg);
		break;
	case 23:
		refreshTree((OrganisationEntry) arg);
		break;
	case 100:
		// Expand all: every row is opened, and the expansion listener flags each entry expanded.
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		break;
	default:
		break;
	}
}//handleCommand

//--------------------------------------------------------------------------*
private void buildTree()
//--------------------------------------------------------------------------*
{
	// This lookup must return the root entry; a null result fails at the next use of root.
	OrganisationEntry root = (OrganisationEntry) ModelRegistry.itemTree.find(1, null);
	DefaultMutableTreeNode rootNode = 
		new DefaultMutableTreeNode(root);
	// The root's node is recorded here because addChildren records nodes only for the children it
	// creates.
	root.treeNode = rootNode;
	addChildren(root.key, rootNode);
	// Each call makes a new JTree, so every listener and renderer setting below has to be applied
	// again on each rebuild.
	tree = new JTree( rootNode);
	TreeSelectionModel trs = tree.getSelectionModel();
    // With single selection, the last selected path component that valueChanged reads is the only
    // selected node.
    trs.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	ImageIcon leafIcon = loadIcon( "images/klappaauf_shop_15.png");
	ImageIcon closedIcon = loadIcon( "images/klappazu_all_15.png");
    // The renderer's own icon field is left null; the three icons it draws come from the standard
    // leaf, open and closed setters below, and leaves and open branches share one image.
    ItemCellRenderer rnd = new ItemCellRenderer(this, null);
	rnd.setLeafIcon( leafIcon );
	rnd.setOpenIcon( leafIcon );
	rnd.setClosedIcon( closedIcon );
	rnd.setBackgroundNonSelectionColor(FormBuilder.BACKGROUND);
	rnd.setBackgroundSelectionColor(FormBuilder.SELECT_BACKGROUND);
    tree.setCellRenderer(rnd);
	tree.setBackground(FormBuilder.BACKGROUND);
    // The listeners are attached before the restore loop, so expanding rows there goes through
    // treeExpanded and sets the same flag again.
    tree.addTreeSelectionListener(this);
    tree.addMouseListener(mouseHandler);
    tree.addTreeExpansionListener(this);
    ModelRegistry.attributeModel.refresh();	
    //Restore each row's stored expansion state
    for (int nodeIndex = 0; nodeIndex < tree.getRowCount(); nodeIndex++){
    	DefaultMutableTreeNode entry = (DefaultMutableTreeNode) tree.getPathForRow(nodeIndex).getLastPathComponent();
    	OrganisationEntry item = (OrganisationEntry) entry.getUserObject();
    	if (item.isExpanded()) {
    		tree.expandRow(nodeIndex);
    	} else {
    		tree.collapseRow(nodeIndex);
    	}
    }
    // A fresh tree always starts with the root selected; refreshTree then moves the selection to
    // the requested entry.
    selectItem(root);
}//buildTree

//--------------------------------------------------------------------------*
private ImageIcon loadIcon( String path)
//--------------------------------------------------------------------------*
{
	// The path is resolved relative to this class's package, so the images must sit under
	// dralarel/shop/images.
	URL iconPath = ItemTreePanel.class.getResource( path);
	if (iconPath == null)
		log.error("Icon file not found in " + path);
	return new ImageIcon( iconPath);
}//loadIcon

//--------------------------------------------------------------------------*
void refreshTree(OrganisationEntry selectedItem)
//--------------------------------------------------------------------------*
{/*Rebuild the tree and update the display to the selected entry
*/
	updateAll();
	// Runs after updateAll so that the restore loop in buildTree opens the branches that updateAll
	// just marked.
	buildTree();
	// The new JTree has to be placed in the viewport, or the scroll pane keeps showing the
	// previous tree.
	setViewportView(tree);
	selectItem(selectedItem);
	revalidate();
	repaint();
}//refreshTree

//--------------------------------------------------------------------------*
@Override
public void valueChanged( TreeSelectionEvent e)
/* Called whenever the tree selection changes; remembers the selected node and its entry
*/
//--------------------------------------------------------------------------*
{//valueChanged
	// Returns null when the selection is cleared, and then the previous selectedItem is kept.
	selectedNode = tree.getLastSelectedPathComponent();
	if ( selectedNode == null)
		return;
	selectedItem = (OrganisationEntry) ((DefaultMutableTreeNode) selectedNode).getUserObject();

}//valueChanged

//--------------------------------------------------------------------------*
@Override
public void treeCollapsed(TreeExpansionEvent treeExpansionEvent)
//--------------------------------------------------------------------------*
{
  ((OrganisationEntry) ((DefaultMutableTreeNode) treeExpansionEvent.getPath().getLastPathComponent()).getUserObject())
      .setExpanded(false);
  return;
}//treeCollapsed

//--------------------------------------------------------------------------*
@Override
public void treeExpanded(TreeExpansionEvent treeExpansionEvent)
//--------------------------------------------------------------------------*
{
  ((OrganisationEntry) ((DefaultMutableTreeNode) treeExpansionEvent.getPath().getLastPathComponent()).getUserObject())
      .setExpanded(true);
  return;
}//treeExpanded

//--------------------------------------------------------------------------*
public void selectItem(OrganisationEntry item)
//  Selects the tree node of the supplied entry and scrolls it into view
//--------------------------------------------------------------------------*
{
  // item.treeNode must come from the latest buildTree, which sets it for every entry it adds, or
  // the path will not match the shown tree.
  TreeNode[] path = ((DefaultMutableTreeNode) item.treeNode).getPath();
  tree.setSelectionPath( new TreePath(path));
  
  //Scroll so that the selected row is centred where possible,
  // using the row's relative position in the tree
  float selectedItemRelativeRow = (float) tree.getLeadSelectionRow() / tree.getRowCount();
  // The row's fraction of all rows is mapped onto the scroll range: lead row 30 of 100 rows gives
  // 0.3, and with a maximum of 2000 and a visible amount of 400 the value is 600 - 200 = 400.
  JScrollBar scrollBar = getVerticalScrollBar();
  int viewableAmount = scrollBar.getVisibleAmount();
  int trackLength = scrollBar.getMaximum();
    
  int scrollPosition = (int) (trackLength * selectedItemRelativeRow) - viewableAmount / 2;
    // Clamps to the valid range from 0 to maximum - visible. A lead row of -1, when nothing is
    // selected, gives a negative value and becomes 0.
    if (scrollPosition < 0) {
      scrollPosition = 0;
    } else if (scrollPosition > trackLength - viewableAmount) {
    scrollPosition = trackLength - viewableAmount;
      }
  scrollBar.setValue(scrollPosition);
  // setSelectionPath has already set this through valueChanged; setting it again here keeps it
  // correct even if no selection event was fired.
  selectedItem = item;
}//selectItem

//--------------------------------------------------------------------------*
private void addChildren(String parentKey, DefaultMutableTreeNode parentNode)
//--------------------------------------------------------------------------*
{//addChildren
  // Each call gets its own cursor, because the recursive call below walks a different parent while
  // this loop is still in progress.
  dralarel.basics.UIDIterator cursor = new dralarel.basics.UIDIterator();
  OrganisationEntry nextChild = (OrganisationEntry) ModelRegistry.itemTree.first(1, cursor, parentKey);
  DefaultMutableTreeNode sibling;
  while (nextChild != null) {
    //Keep the node on the entry so that it can be selected later
    sibling = new DefaultMutableTreeNode(nextChild);
    nextChild.treeNode = sibling;
    if (parentNode != null) 
      parentNode.add(sibling);
    // Recursing before advancing builds the tree depth-first, so each child's subtree is complete
    // before its next sibling is added.
    addChildren(nextChild.key, sibling);
    nextChild = (OrganisationEntry) ModelRegistry.itemTree.next(cursor);
  }//while there are more children
}//addChildren

//--------------------------------------------------------------------------*
OrganisationEntry getSelectedItem()
//--------------------------------------------------------------------------*
{
  return selectedItem;
}//getSelectedItem

/**
 * Update the expansion state of all entries, starting at the root
 */
//--------------------------------------------------------------------------*
void updateAll()
//--------------------------------------------------------------------------*
{
	// Starts at the same root entry that buildTree uses.
	updateNodeState((OrganisationEntry) ModelRegistry.itemTree.find(1, null));
}//updateAll

//--------------------------------------------------------------------------*
private boolean updateNodeState(OrganisationEntry item)
//--------------------------------------------------------------------------*
{//updateNodeState
	// The result is true when any descendant group, or any item of this entry, is selected in
	// organiser.
	boolean expanded = false;
	dralarel.basics.UIDIterator cursor = new dralarel.basics.UIDIterator();
	OrganisationEntry nextItem = (OrganisationEntry) 
		ModelRegistry.itemTree.first(1, cursor, item.key);
	while (nextItem != null){
		// The recursive call comes first so that it always runs; with expanded first,
		// short-circuiting would skip the remaining children and leave their flags stale.
		expanded = updateNodeState(nextItem) || expanded;
		nextItem = (OrganisationEntry) ModelRegistry.itemTree.next(cursor);
	}//while no more items
	// The flag is set from descendants only, before this entry's own items are checked. If only
	// group B under A holds a selected item, B stays closed but returns true, so A and its
	// ancestors open and B's row is shown.
	item.setExpanded(expanded);
	cursor = new dralarel.basics.UIDIterator();
	Item entry = (Item) 
	  ModelRegistry.attributeModel.first(2, cursor, item.key);
	while (entry != null){
	  // Once expanded is true, the loop stops at the first item without calling isSelected; an
	  // entry with no items returns what its children produced.
	  expanded = expanded || organiser.isSelected(entry);
	  if (expanded)
	    break;
	  else
	    entry = (Item) ModelRegistry.attributeModel.next(cursor);
	}//while no more items
	return expanded;
}//updateNodeState



}//ItemTreePanel
