package dralarel.basics;

/**
 * Told when a FileChooser closes.
 */
public interface FileChooserListener {
	/**
	 * @param how	0 when a file was chosen, -1 when cancelled
	 * @param chooser	the chooser; selectedFile() gives the file
	 */
	void onFileChosen(int how, FileChooser chooser);
}
