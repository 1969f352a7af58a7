package dralarel.basics;

import javax.swing.JFrame;

/**
 * The window that owns a dialog. Dialogs are placed over its frame.
 */
public interface UiController {
	/** The frame to place dialogs over (may be null). */
	JFrame getFrame();
}
