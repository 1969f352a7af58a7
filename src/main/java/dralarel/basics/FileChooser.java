package dralarel.basics;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Lets the user pick a file (JFileChooser) and reports it to a listener:
 * onFileChosen(0, this) when chosen, onFileChosen(-1, this) when cancelled.
 */
public class FileChooser {
	private final String title;
	private final JFrame frame;
	private final boolean save;
	private final int mode;
	private final FileChooserListener listener;
	private final UiController owner;
	private File selected;

	/**
	 * @param title	dialog title
	 * @param frame	parent frame (null = the owner's frame)
	 * @param save	true for a save dialog, false for an open dialog
	 * @param mode	JFileChooser file selection mode (0 files, 1 directories, 2 both)
	 * @param l	told the result
	 * @param owner	the owning window (may be null)
	 */
	public FileChooser(String title, JFrame frame, boolean save, int mode, FileChooserListener l, UiController owner) {
		this.title = title;
		this.frame = frame;
		this.save = save;
		this.mode = mode;
		this.listener = l;
		this.owner = owner;
	}

	/** Shows the chooser (modal) and then tells the listener. Without a display it reports -1. */
	public void show() {
		int how = -1;
		if (!GraphicsEnvironment.isHeadless()) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(title);
			if (mode >= JFileChooser.FILES_ONLY && mode <= JFileChooser.FILES_AND_DIRECTORIES)
				chooser.setFileSelectionMode(mode);
			JFrame parent = frame != null ? frame : (owner == null ? null : owner.getFrame());
			int r = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
			if (r == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
				selected = chooser.getSelectedFile();
				how = 0;
			}
		}
		if (listener != null)
			listener.onFileChosen(how, this);
	}

	/** The chosen file, or null. */
	public File selectedFile() {
		return selected;
	}
}
