package dralarel.basics;

import java.awt.Color;

/**
 * Display of one table cell, as returned by {@link ListTable#cellFor}: the text and the
 * colour it is drawn in. A null text shows an empty cell; a null colour uses the table's
 * foreground.
 */
public class CellSpec {
	public String text;
	public Color colour;

	/**
	 * @param owner the table asking for the cell (not used; kept for the callers)
	 */
	public CellSpec(Object owner) {
	}
}
