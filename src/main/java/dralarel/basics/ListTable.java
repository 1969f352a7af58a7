package dralarel.basics;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A list of records shown in a JTable inside this scroll pane. Subclasses collect the rows
 * ({@link #collectRows}) and describe each cell ({@link #cellFor}) and the popup menu of a row
 * ({@link #popupFor}).
 * <p>
 * A left click on a row sends {@code requests.handleRequest(menuMode, null, record, caller)};
 * a right click shows the row's popup, whose entries send their own command with the record.
 * Programmatic selection (refresh, {@link #selectKey}) sends nothing.
 */
public abstract class ListTable extends JScrollPane {
	private static final long serialVersionUID = 1L;

	/** The rows shown, in display order; the table model reads them directly. */
	private final Vector<DataEntry> rows = new Vector<DataEntry>();
	private final RequestListener requests;
	private final UiController caller;
	private final JTable table;
	private final RowModel model = new RowModel();
	/** Command sent by a click on a row; see setMenuMode. */
	private int menuMode;

	private String[] headings = new String[0];
	private int[] widths = new int[0];
	private int[] aligns = new int[0];
	private Color background;
	private Color errorColour = Color.RED;
	private Color foreground;
	private Color selectBackground;
	private Color selectForeground;

	/**
	 * @param clickCommand not used: a click sends menuMode (kept for the callers)
	 * @param menuMode the command a click on a row sends, until setMenuMode changes it
	 * @param unused1 not used
	 * @param unused2 not used
	 * @param requests receives the click and popup requests
	 * @param unused3 not used
	 * @param caller passed along with every request
	 */
	protected ListTable(int clickCommand, int menuMode, Object unused1, Object unused2,
			RequestListener requests, boolean unused3, UiController caller) {
		super();
		this.menuMode = menuMode;
		this.requests = requests;
		this.caller = caller;

		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(Object.class, new CellRenderer());
		table.addMouseListener(new RowMouseListener());
		setViewportView(table);
	}

	/**
	 * Sets the columns and the colours of the table. Aligns are SwingConstants values
	 * (LEFT 2, CENTER 0, RIGHT 4); anything else aligns left. A cell whose cellFor returns null
	 * is drawn empty in the error colour.
	 */
	public void setColumns(String[] headings, int[] widths, int[] aligns, Object unused,
			Color background, Color headerBackground, Color error, Color foreground,
			Color headerForeground, Color selectBackground, Color selectForeground) {
		this.headings = (headings == null ? new String[0] : headings.clone());
		this.widths = (widths == null ? new int[0] : widths.clone());
		this.aligns = (aligns == null ? new int[0] : aligns.clone());
		this.background = background;
		if (error != null)
			this.errorColour = error;
		this.foreground = foreground;
		this.selectBackground = selectBackground;
		this.selectForeground = selectForeground;

		model.fireTableStructureChanged();

		if (background != null) {
			table.setBackground(background);
			getViewport().setBackground(background);
		}
		if (foreground != null)
			table.setForeground(foreground);
		if (selectBackground != null)
			table.setSelectionBackground(selectBackground);
		if (selectForeground != null)
			table.setSelectionForeground(selectForeground);

		JTableHeader header = table.getTableHeader();
		if (headerBackground != null)
			header.setBackground(headerBackground);
		if (headerForeground != null)
			header.setForeground(headerForeground);
		header.setDefaultRenderer(new HeaderRenderer(header.getDefaultRenderer(),
				headerBackground, headerForeground));

		for (int col = 0; col < table.getColumnCount(); col++) {
			if (col < this.widths.length && this.widths[col] > 0)
				table.getColumnModel().getColumn(col).setPreferredWidth(this.widths[col]);
		}
	}

	/**
	 * Collects the rows again and shows them, keeping the selected record selected (by key).
	 */
	public void refreshRows() {
		showRows(selectedKey());
	}

	/**
	 * Collects the rows again and selects the row of the record with this key, scrolled into
	 * view. A null key, or a key not listed, leaves no row selected.
	 */
	public void selectKey(String key) {
		showRows(key);
	}

	/** The key of the selected record, or null when no row is selected. */
	public String selectedKey() {
		int row = table.getSelectedRow();
		if (row < 0 || row >= rows.size())
			return null;
		DataEntry entry = rows.elementAt(row);
		return (entry == null ? null : entry.key);
	}

	/**
	 * Widens every column to fit its heading and the texts of the current rows; a column never
	 * gets narrower than the width given to setColumns.
	 */
	public void fixColumns() {
		FontMetrics cellMetrics = table.getFontMetrics(table.getFont());
		JTableHeader header = table.getTableHeader();
		FontMetrics headMetrics = header.getFontMetrics(header.getFont());
		final int padding = 12;
		for (int col = 0; col < table.getColumnCount(); col++) {
			int width = (col < widths.length ? widths[col] : 0);
			if (col < headings.length && headings[col] != null)
				width = Math.max(width, headMetrics.stringWidth(headings[col]) + padding);
			for (DataEntry row : rows) {
				CellSpec cell = cellFor(row, col);
				if (cell != null && cell.text != null)
					width = Math.max(width, cellMetrics.stringWidth(cell.text) + padding);
			}
			TableColumn column = table.getColumnModel().getColumn(col);
			column.setMinWidth(Math.min(width, 30));
			column.setPreferredWidth(width);
		}
	}

	/** Hook for subclasses that set up menus of their own; does nothing here. */
	public void initMenus() {
	}

	/** Sets the command that a click on a row sends. */
	public void setMenuMode(int mode) {
		menuMode = mode;
	}

	/** The rows shown, in display order (the live list; for tests). */
	public Vector<DataEntry> rows() {
		return rows;
	}

	/**
	 * Adds the records to show to rows, in display order.
	 *
	 * @param selectKey the key of the record to select, or null
	 * @return the index in rows of the record to select, or -1 for none
	 */
	protected abstract int collectRows(String selectKey, Vector<DataEntry> rows);

	/**
	 * Text and colour of one cell. By default the record's field of that column, in the table
	 * foreground.
	 */
	protected CellSpec cellFor(DataEntry row, int column) {
		CellSpec cell = new CellSpec(this);
		Object value = row.getField(column);
		cell.text = (value == null ? null : value.toString());
		return cell;
	}

	/** The popup menu of a row, or null for none (the default). */
	protected PopupSpec popupFor(DataEntry row) {
		return null;
	}

	/** Replaces the rows by freshly collected ones and selects the row collectRows names. */
	private void showRows(String key) {
		rows.clear();
		int index = collectRows(key, rows);
		model.fireTableDataChanged();
		if (index >= 0 && index < rows.size()) {
			table.setRowSelectionInterval(index, index);
			table.scrollRectToVisible(table.getCellRect(index, 0, true));
		} else {
			table.clearSelection();
		}
	}

	/** The record shown in a row, or null. */
	private DataEntry recordAt(int row) {
		return (row >= 0 && row < rows.size() ? rows.elementAt(row) : null);
	}

	/** Shows the popup of a row at the given point of the table. */
	private void showPopup(int row, int x, int y) {
		final DataEntry record = recordAt(row);
		if (record == null)
			return;
		table.setRowSelectionInterval(row, row);
		PopupSpec spec = popupFor(record);
		if (spec == null || spec.commands == null || spec.texts == null)
			return;
		JPopupMenu popup = new JPopupMenu();
		int count = Math.min(spec.commands.length, spec.texts.length);
		for (int i = 0; i < count; i++) {
			final int command = spec.commands[i];
			final String text = spec.texts[i];
			JMenuItem item = new JMenuItem(text);
			item.addActionListener(e -> requests.handleRequest(command, text, record, caller));
			popup.add(item);
		}
		if (count > 0)
			popup.show(table, x, y);
	}

	/** Reads the rows for the JTable; every cell value is the CellSpec of the cell. */
	private class RowModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return headings.length;
		}

		@Override
		public String getColumnName(int column) {
			return (column < headings.length && headings[column] != null ? headings[column] : "");
		}

		@Override
		public Object getValueAt(int row, int column) {
			DataEntry record = recordAt(row);
			return (record == null ? null : cellFor(record, column));
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * Draws a CellSpec: its text in its colour (the table foreground when it has none). Selected
	 * rows keep the cell colour on the selection background.
	 */
	private class CellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			CellSpec cell = (CellSpec) value;
			super.getTableCellRendererComponent(t, (cell == null || cell.text == null ? "" : cell.text),
					isSelected, hasFocus, row, column);
			Color text;
			if (cell == null)
				text = errorColour;
			else if (cell.colour != null)
				text = cell.colour;
			else if (isSelected && selectForeground != null)
				text = selectForeground;
			else
				text = (foreground != null ? foreground : t.getForeground());
			setForeground(text);
			if (isSelected)
				setBackground(selectBackground != null ? selectBackground : t.getSelectionBackground());
			else
				setBackground(background != null ? background : t.getBackground());
			int modelColumn = t.convertColumnIndexToModel(column);
			int align = (modelColumn >= 0 && modelColumn < aligns.length ? aligns[modelColumn] : SwingConstants.LEFT);
			if (align != SwingConstants.CENTER && align != SwingConstants.RIGHT
					&& align != SwingConstants.LEADING && align != SwingConstants.TRAILING)
				align = SwingConstants.LEFT;
			setHorizontalAlignment(align);
			return this;
		}
	}

	/** Wraps the look and feel's header renderer to apply the header colours. */
	private static class HeaderRenderer implements TableCellRenderer {
		private final TableCellRenderer base;
		private final Color background;
		private final Color foreground;

		HeaderRenderer(TableCellRenderer base, Color background, Color foreground) {
			// A second setColumns must not wrap the wrapper again.
			this.base = (base instanceof HeaderRenderer ? ((HeaderRenderer) base).base : base);
			this.background = background;
			this.foreground = foreground;
		}

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = base.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
			if (background != null)
				c.setBackground(background);
			if (foreground != null)
				c.setForeground(foreground);
			return c;
		}
	}

	/** Left click sends the menu mode command; right click (popup trigger) shows the popup. */
	private class RowMouseListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger())
				popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				popup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A double click also delivers a click with count 1 first; only that one is sent.
			if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1 || e.isPopupTrigger())
				return;
			DataEntry record = recordAt(table.rowAtPoint(e.getPoint()));
			if (record != null)
				requests.handleRequest(menuMode, null, record, caller);
		}

		private void popup(MouseEvent e) {
			showPopup(table.rowAtPoint(e.getPoint()), e.getX(), e.getY());
		}
	}
}
