package dralarel.basics;

/**
 * Told when a QueryBox closes. The dialog is already hidden; its values stay readable.
 */
public interface DialogListener {
	/**
	 * @param result	the button index (0 = first), or -1 for cancel / window closed
	 * @param dialog	the dialog that closed
	 */
	void onResult(int result, QueryBox dialog);
}
