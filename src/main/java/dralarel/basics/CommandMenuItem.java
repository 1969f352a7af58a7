package dralarel.basics;

import javax.swing.JMenuItem;

/**
 * A menu entry that sends a command: a click calls target.handleRequest(command, text, null, caller).
 */
public class CommandMenuItem extends JMenuItem {
	private static final long serialVersionUID = 1L;

	public CommandMenuItem(String text, int command, RequestListener target, UiController caller) {
		super(text);
		addActionListener(e -> target.handleRequest(command, text, null, caller));
	}
}
