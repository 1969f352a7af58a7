package dralarel.basics;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;

/**
 * Collects components in rows, each placed at a column, and lays them out on a container with
 * a GridBagLayout. Column i starts at x = columnStarts[i] pixels (columns grow when a component
 * needs more room). A component at column i spans up to the next column used in its row; the
 * last component of a row spans to the last column.
 */
public class Layout {

	/** A component and the column it starts at. */
	private static class Cell {
		final Component component;
		final int column;

		Cell(Component component, int column) {
			this.component = component;
			this.column = column;
		}
	}

	private final int[] columnStarts;
	/** Closed rows; an empty row is a blank line. */
	private final List<List<Cell>> rows = new ArrayList<List<Cell>>();
	private List<Cell> current = new ArrayList<Cell>();
	private int horizontalGap = 0;
	private int verticalGap = 0;

	/**
	 * @param columnStarts x position in pixels of each column, ascending
	 * @param unused not used
	 */
	public Layout(int[] columnStarts, int unused) {
		this.columnStarts = (columnStarts == null || columnStarts.length == 0
				? new int[] {0} : columnStarts.clone());
	}

	/**
	 * Sets the gaps in pixels: horizontal between the components of a row, vertical between
	 * rows.
	 */
	public void setSpacing(int horizontal, int vertical) {
		horizontalGap = Math.max(0, horizontal);
		verticalGap = Math.max(0, vertical);
	}

	/**
	 * Adds a component to the current row at the given column (clamped to the columns there
	 * are).
	 */
	public void add(Component c, int column) {
		int col = Math.max(0, Math.min(column, columnStarts.length - 1));
		current.add(new Cell(c, col));
	}

	/** Closes the current row; closing a row with nothing in it leaves a blank line. */
	public void endRow() {
		rows.add(current);
		current = new ArrayList<Cell>();
	}

	/**
	 * Moves down the given number of rows: the current row is closed (it counts as the first of
	 * them when it holds anything) and the rest are left blank.
	 */
	public void skip(int count) {
		int blank = count;
		if (!current.isEmpty()) {
			endRow();
			blank--;
		}
		for (int i = 0; i < blank; i++)
			endRow();
	}

	/**
	 * Lays the rows out on the panel: sets a GridBagLayout on it and adds the components. Nothing
	 * is removed from the panel. A row still open is included.
	 */
	public void build(Container panel) {
		if (!current.isEmpty())
			endRow();
		panel.setLayout(new GridBagLayout());
		int columns = columnStarts.length;

		// Grid column 0 is the left margin (columnStarts[0]); layout column i is grid column i+1.
		// Row 0 is a ruler of struts giving every column its width; the last grid column is a
		// filler taking the slack, so the rows stay left aligned.
		GridBagConstraints ruler = new GridBagConstraints();
		ruler.gridy = 0;
		ruler.gridx = 0;
		panel.add(Box.createHorizontalStrut(Math.max(0, columnStarts[0])), ruler);
		for (int i = 0; i < columns; i++) {
			int width = (i + 1 < columns ? columnStarts[i + 1] - columnStarts[i] : 0);
			ruler.gridx = i + 1;
			panel.add(Box.createHorizontalStrut(Math.max(0, width)), ruler);
		}
		ruler.gridx = columns + 1;
		ruler.weightx = 1.0;
		panel.add(Box.createHorizontalGlue(), ruler);

		FontMetrics metrics = (panel.getFont() == null ? null : panel.getFontMetrics(panel.getFont()));
		int lineHeight = (metrics == null ? 16 : metrics.getHeight());

		int gridy = 1;
		for (List<Cell> row : rows) {
			int top = (gridy == 1 ? 0 : verticalGap);
			if (row.isEmpty()) {
				GridBagConstraints gc = new GridBagConstraints();
				gc.gridx = 0;
				gc.gridy = gridy;
				gc.insets = new Insets(top, 0, 0, 0);
				panel.add(Box.createVerticalStrut(lineHeight), gc);
			} else {
				List<Cell> sorted = new ArrayList<Cell>(row);
				sorted.sort((a, b) -> Integer.compare(a.column, b.column));
				for (int i = 0; i < sorted.size(); i++) {
					Cell cell = sorted.get(i);
					int end = columns;
					for (int j = i + 1; j < sorted.size(); j++) {
						if (sorted.get(j).column > cell.column) {
							end = sorted.get(j).column;
							break;
						}
					}
					GridBagConstraints gc = new GridBagConstraints();
					gc.gridx = cell.column + 1;
					gc.gridy = gridy;
					gc.gridwidth = Math.max(1, end - cell.column);
					gc.anchor = GridBagConstraints.NORTHWEST;
					gc.fill = GridBagConstraints.NONE;
					gc.insets = new Insets(top, 0, 0, (i + 1 < sorted.size() ? horizontalGap : 0));
					panel.add(cell.component, gc);
				}
			}
			gridy++;
		}

		// Takes the vertical slack so the rows stay at the top.
		GridBagConstraints filler = new GridBagConstraints();
		filler.gridx = 0;
		filler.gridy = gridy;
		filler.weighty = 1.0;
		panel.add(Box.createVerticalGlue(), filler);
	}
}
