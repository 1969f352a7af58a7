package dralarel.basics;

/**
 * Receives user requests (menu entries, clicks) as a command number with its data.
 */
public interface RequestListener {
	/**
	 * @param command	the requested function
	 * @param label	the visible text of the element that sent it (may be null)
	 * @param data	the record or value the request is about (may be null)
	 * @param caller	the window the request came from
	 */
	void handleRequest(int command, String label, Object data, UiController caller);
}
