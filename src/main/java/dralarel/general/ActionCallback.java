package dralarel.general;

import javax.swing.JFrame;

import dralarel.basics.DialogListener;
import dralarel.basics.ProgressCallback;
import dralarel.basics.QueryBox;
import dralarel.basics.UiController;

/**
 * Continues a session function in a later state: when a dialog closes or a step is done, the
 * status is stored and the host runs the function again with this callback's menu and code.
 */
public class ActionCallback extends ProgressCallback implements DialogListener {
	/** Result of the dialog or step; -1 = cancelled */
	public int status;

	private int menu;
	private int code;
	private Object data;
	private UiController window;
	private OptionsHost host;
	private QueryBox dialog;

	/**
	 * @param menu the function to continue
	 * @param code the state in which it continues
	 * @param data data carried to that state
	 * @param window the window that owns the dialogs (may be null)
	 * @param host the session that runs the function
	 */
	public ActionCallback(int menu, int code, Object data, UiController window, OptionsHost host) {
		this.menu = menu;
		this.code = code;
		this.data = data;
		this.window = window;
		this.host = host;
	}

	/** For subclasses that handle the result themselves */
	protected ActionCallback() {
	}

	public Object getData() {
		return data;
	}

	/** The dialog whose result this callback received, or null */
	public QueryBox getDialog() {
		return dialog;
	}

	public int getMenu() {
		return menu;
	}

	public int getCode() {
		return code;
	}

	/** The owner window's frame, or null */
	public JFrame getFrame() {
		return window == null ? null : window.getFrame();
	}

	public UiController getWindow() {
		return window;
	}

	@Override
	public void onResult(int result, QueryBox d) {
		dialog = d;
		done(result);
	}

	/** Stores the status and lets the host continue the function */
	@Override
	public void done(int s) {
		status = s;
		if (host != null)
			host.runCallback(this);
	}
}
