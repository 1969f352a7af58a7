package dralarel.shop;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dralarel.general.FormBuilder;

/**
 * Content of the ItemSelectWindow. With choices (names passed by IK-Eat) it lists each name with
 * the item matched to it, the selected row highlighted; a click selects a row (151), "New item"
 * defines an item for the selected name (150) and "Return to IK-Eat" returns the matches (152).
 * With an item list it shows the two titles and the items; a click removes an item (151) and
 * "Return" returns the list (153).
 */
class ShopListPanel extends JPanel
{
	final ItemSelectWindow window;

	/** The clickable rows of the choices form, by row number */
	private final Vector<JLabel> rows = new Vector<JLabel>(10);

	ShopListPanel(ItemSelectWindow w)
	{
		super(new GridBagLayout());
		window = w;
		setBackground(FormBuilder.BACKGROUND);
		setForeground(FormBuilder.FOREGROUND);
	}

	/**
	 * Shows the window's current lists. With selectionOnly only the highlighting of the selected
	 * row changes (when the rows are already shown); otherwise the form is rebuilt.
	 */
	void refresh(boolean selectionOnly)
	{
		if (selectionOnly && showsChoices() && rows.size() == window.choices.length)
		{
			for (int i = 0; i < rows.size(); i++)
				highlight(rows.elementAt(i), i == window.selectedRow);
			repaint();
			return;
		}
		removeAll();
		rows.clear();
		int lines = 0;
		if (showsChoices())
			lines = buildChoices();
		else if (window.lists != null && window.selectedItems != null)
			lines = buildItemList();
		// takes the spare height, so that the form stays at the top
		GridBagConstraints filler = constraints(lines);
		filler.weighty = 1.0;
		JPanel space = new JPanel();
		space.setOpaque(false);
		add(space, filler);
		revalidate();
		repaint();
	}

	/** True when the window's current lists are names to match (not an item list) */
	private boolean showsChoices()
	{
		return window.lists != null && window.lists[0] != null && window.choices != null;
	}

	/** Rows "name -> matched item", then the two buttons; returns the number of lines */
	private int buildChoices()
	{
		int line = 0;
		add(heading(ShopStrings.text("Choose an item for each name", "F\u00fcr jeden Namen eine Ware w\u00e4hlen")), constraints(line++));
		for (int i = 0; i < window.choices.length; i++)
		{
			String match = null;
			String id = (window.choiceIds != null && i < window.choiceIds.length) ? window.choiceIds[i] : null;
			if (id != null && ModelRegistry.attributeModel != null)
			{
				Item item = (Item) ModelRegistry.attributeModel.find(0, id);
				if (item != null)
					match = item.title;
			}
			if (match == null)
				match = ShopStrings.text("(no match)", "(keine Zuordnung)");
			final int row = i;
			final String name = window.choices[i];
			JLabel label = new JLabel(name + " \u2192 " + match);
			label.setFont(FormBuilder.FONT);
			label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e)
				{
					window.controller.handleRequest(151, name, Integer.valueOf(row), window);
				}
			});
			highlight(label, i == window.selectedRow);
			rows.add(label);
			add(label, constraints(line++));
		}
		JPanel buttons = buttonPanel();
		final String newText = ShopStrings.text("New item", "Neue Ware");
		buttons.add(button(newText, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = window.selectedRow;
				String name = (row >= 0 && row < window.choices.length) ? window.choices[row] : null;
				window.controller.handleRequest(150, name, Integer.valueOf(row), window);
			}
		}));
		final String returnText = ShopStrings.text("Return to IK-Eat", "Zur\u00fcck zu IK-Eat");
		buttons.add(button(returnText, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				window.lists[1] = window.choiceIds;
				window.controller.handleRequest(152, returnText, window.lists, window);
			}
		}));
		add(buttons, constraints(line));
		return line + 1;
	}

	/** The two titles, the items, then the return button; returns the number of lines */
	private int buildItemList()
	{
		int line = 0;
		if (window.titleA != null)
			add(heading(window.titleA), constraints(line++));
		if (window.titleB != null)
		{
			JLabel sub = new JLabel(window.titleB);
			sub.setFont(FormBuilder.FONT);
			add(sub, constraints(line++));
		}
		for (int i = 0; i < window.selectedItems.size(); i++)
		{
			final int row = i;
			final Item item = window.selectedItems.elementAt(i);
			JLabel label = new JLabel(item.title);
			label.setFont(FormBuilder.FONT);
			label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			label.setToolTipText(ShopStrings.text("Click to remove the item from the list", "Klicken, um die Ware aus der Liste zu entfernen"));
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e)
				{
					window.controller.handleRequest(151, item.title, Integer.valueOf(row), window);
				}
			});
			highlight(label, false);
			add(label, constraints(line++));
		}
		JPanel buttons = buttonPanel();
		buttons.add(button(ShopStrings.text("Return", "Zur\u00fcck"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				window.controller.handleRequest(153, window.titleA, window.selectedItems, window);
			}
		}));
		add(buttons, constraints(line));
		return line + 1;
	}

	private static void highlight(JLabel label, boolean selected)
	{
		label.setOpaque(selected);
		label.setBackground(selected ? FormBuilder.SELECT_BACKGROUND : FormBuilder.BACKGROUND);
		label.setForeground(selected ? FormBuilder.SELECT_FOREGROUND : FormBuilder.FOREGROUND);
	}

	private static JLabel heading(String text)
	{
		JLabel label = new JLabel(text);
		Font font = FormBuilder.FONT;
		if (font != null)
			label.setFont(font.deriveFont(Font.BOLD));
		label.setForeground(FormBuilder.FOREGROUND);
		label.setBorder(BorderFactory.createEmptyBorder(4, 4, 6, 4));
		return label;
	}

	private static JPanel buttonPanel()
	{
		JPanel buttons = new JPanel();
		buttons.setBackground(FormBuilder.BACKGROUND);
		return buttons;
	}

	private static JButton button(String text, ActionListener action)
	{
		JButton b = new JButton(text);
		b.addActionListener(action);
		return b;
	}

	/** One full-width line of the form */
	private static GridBagConstraints constraints(int line)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = line;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(1, 4, 1, 4);
		return c;
	}
}
