package dralarel.basics;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A clickable label, drawn as a link, with an optional popup of further choices.
 * <p>
 * A left click sends the label's own command; when that command is negative (no direct
 * action) the click shows the choices instead. A right click always shows the choices. Every
 * request carries the bound data, or the key when nothing is bound. Its label argument is the
 * key, or the shown text when there is no key: the session reads that string as the record key
 * (the "add attribute" function looks the item up by it).
 */
public class Actions extends JLabel {
	private static final long serialVersionUID = 1L;

	/** Colour of the link text. */
	private static final Color LINK_COLOUR = new Color(0x1A4FA0);

	private final int command;
	private final String key;
	private final RequestListener requests;
	private final UiController caller;
	private Object data;
	private String[] choiceLabels;
	private int[] choiceCommands;

	/**
	 * @param text the text shown
	 * @param command command of a left click; negative: a left click shows the choices
	 * @param key the record key sent (as label, and as data when nothing is bound); may be null
	 * @param requests receives the requests
	 * @param caller passed along with every request
	 */
	public Actions(String text, int command, String key, RequestListener requests, UiController caller) {
		super(text);
		this.command = command;
		this.key = key;
		this.requests = requests;
		this.caller = caller;
		setForeground(LINK_COLOUR);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					showChoices(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showChoices(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1 || e.isPopupTrigger())
					return;
				if (Actions.this.command >= 0)
					send(Actions.this.command);
				else
					showChoices(e);
			}
		});
	}

	/** Binds the data sent with every request instead of the key. */
	public void bind(Object data) {
		this.data = data;
	}

	/**
	 * Sets the choices of the popup; labels[i] sends commands[i]. Both arrays have the same
	 * length.
	 */
	public void setChoices(String[] labels, int[] commands) {
		choiceLabels = (labels == null ? null : labels.clone());
		choiceCommands = (commands == null ? null : commands.clone());
	}

	/** Keeps every font underlined, as a link. */
	@Override
	public void setFont(Font font) {
		super.setFont(font == null ? null : underlined(font));
	}

	private static Font underlined(Font font) {
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		return font.deriveFont(attributes);
	}

	/** Sends a command with the bound data (or the key). */
	private void send(int cmd) {
		if (requests != null)
			requests.handleRequest(cmd, (key != null ? key : getText()),
					(data != null ? data : key), caller);
	}

	/** Shows the popup of choices below the label; nothing when there are none. */
	private void showChoices(MouseEvent e) {
		if (choiceLabels == null || choiceCommands == null)
			return;
		int count = Math.min(choiceLabels.length, choiceCommands.length);
		if (count == 0)
			return;
		JPopupMenu popup = new JPopupMenu();
		for (int i = 0; i < count; i++) {
			final int cmd = choiceCommands[i];
			JMenuItem item = new JMenuItem(choiceLabels[i]);
			item.addActionListener(a -> send(cmd));
			popup.add(item);
		}
		popup.show(this, 0, getHeight());
	}
}
