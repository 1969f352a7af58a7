package dralarel.basics;

/**
 * Popup menu of a table row, as returned by {@link ListTable#popupFor}. Entry i shows
 * texts[i] and sends commands[i]; both arrays must have the same length.
 */
public class PopupSpec {
	public int[] commands;
	public String[] texts;

	/**
	 * @param owner the table asking for the popup (not used; kept for the callers)
	 */
	public PopupSpec(Object owner) {
	}
}
