package dralarel.basics;

/**
 * A message with one or two buttons; it shows itself when created.
 * Result: button1 → 0, button2 → -1, window closed → -1.
 */
public class MessageBox extends QueryBox {

	/**
	 * @param button1	text of the first button
	 * @param button2	text of the second (cancel) button; null for a single button
	 * @param title	window title
	 * @param text	the message (may contain line breaks; null = empty)
	 * @param listener	told the result (may be null)
	 * @param owner	the owning window (may be null)
	 */
	public MessageBox(String button1, String button2, String title, String text, DialogListener listener, UiController owner) {
		this(button1, button2, title, text, listener, (Object) owner);
	}

	/** Same, for an owner given as QueryBox keeps it (a UiController, a frame or null). */
	MessageBox(String button1, String button2, String title, String text, DialogListener listener, Object owner) {
		super(new String[] {null}, button2 == null ? new String[] {button1} : new String[] {button1, button2},
				null, title, null, listener, owner);
		setLabel(0, text, 2);
		show();
	}
}
