package dralarel.shop;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

//-----------------------------------------------------------------------
//-----------------------------------------------------------------------
class ItemCellRenderer extends DefaultTreeCellRenderer
/*Shows each organisation entry by its text, marking entries that have general notes
 */ 
//-----------------------------------------------------------------------
{//ItemCellRenderer
	Icon icon;
	final ItemTreePanel panel;

//-----------------------------------------------------------------------
ItemCellRenderer(ItemTreePanel treePanel, Icon icon)
//-----------------------------------------------------------------------
{//constructor
	panel = treePanel;
	this.icon = icon;
}//constructor
	
 //-----------------------------------------------------------------------
 @Override
 public Component getTreeCellRendererComponent(JTree tree,
    Object value, boolean sel, boolean expanded,boolean leaf, int row,boolean hasFocus)
//-----------------------------------------------------------------------
/*Called before a node is rendered; sets the label of the node
 */
 {//getTreeCellRendererComponent
    // The superclass call sets colours and icons for the selection state. Only the text is
    // overridden after it.
    super.getTreeCellRendererComponent(tree, value, sel,
       expanded, leaf, row, hasFocus);
    // value must be a DefaultMutableTreeNode holding an OrganisationEntry, as buildTree creates
    // them.
    OrganisationEntry item = (OrganisationEntry) ((DefaultMutableTreeNode) value).getUserObject();
    String label = item.toString();
    // The marker is appended with no space before it.
    if (item.notes != null)
    	label = label + "(General notes)";
    setText(label);
   return this;
}//getTreeCellRendererComponent


} //ItemCellRenderer
