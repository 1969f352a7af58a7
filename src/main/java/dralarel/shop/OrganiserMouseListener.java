package dralarel.shop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse handling of the organiser tree: a left click on an element selects it (request 40);
 * the popup trigger (right click) opens the element menu, whose entries send their request with
 * the element.
 */
class OrganiserMouseListener extends MouseAdapter
{
	final ItemTreePanel panel;

	/** Popup entries, [language][entry]; entry i sends popupCommands[i] */
	private static final String[][] popupTexts = {
		{"New element", "Rename", "Delete", "Cut", "Paste", "Attach item", "Find in organiser", "Expand all"},
		{"Neues Element", "Umbenennen", "L\u00f6schen", "Ausschneiden", "Einf\u00fcgen", "Ware anh\u00e4ngen", "Im Organiser suchen", "Alles aufklappen"}};
	private static final int[] popupCommands = {82, 83, 84, 80, 81, 56, 119, 100};

	OrganiserMouseListener(ItemTreePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger())
			showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
			showPopup(e);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e))
			return;
		OrganisationEntry entry = entryAt(e);
		if (entry != null)
			panel.dataContext.handleRequest(40, entry.name, entry, panel.commandHandler);
	}

	/** The element under the mouse, or null */
	private OrganisationEntry entryAt(MouseEvent e)
	{
		if (panel.tree == null)
			return null;
		TreePath path = panel.tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return null;
		Object node = path.getLastPathComponent();
		if (!(node instanceof DefaultMutableTreeNode))
			return null;
		Object value = ((DefaultMutableTreeNode) node).getUserObject();
		return (value instanceof OrganisationEntry) ? (OrganisationEntry) value : null;
	}

	/** Selects the element under the mouse and shows its menu */
	private void showPopup(MouseEvent e)
	{
		final OrganisationEntry entry = entryAt(e);
		if (entry == null)
			return;
		String[] texts = ShopStrings.pickList(popupTexts);
		JPopupMenu popup = new JPopupMenu();
		for (int i = 0; i < popupCommands.length; i++)
		{
			final int command = popupCommands[i];
			final String text = texts[i];
			JMenuItem item = new JMenuItem(text);
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev)
				{
					panel.dataContext.handleRequest(command, text, entry, panel.commandHandler);
				}
			});
			popup.add(item);
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
