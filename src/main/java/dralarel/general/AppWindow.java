package dralarel.general;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import dralarel.basics.RequestListener;
import dralarel.basics.UiController;

/**
 * Base class of the application's top-level windows. Requests from the window go to the session
 * (the WindowManager's OptionsHost); the close button asks the WindowManager to close the window.
 */
public abstract class AppWindow extends JFrame implements ManagedWindow, UiController, RequestListener {
	protected WindowManager owner;
	/**
	 * The controller handed to dialogs and menu items: this window. Public because
	 * dralarel.shop.ShoppingListTable reads it from its panel.
	 */
	public UiController context;
	/** Receiver of the window's requests: the session */
	protected RequestListener commands;

	private int ownerId = 0;

	/** Registered by the WindowManager when a subclass has no sub-window of its own */
	private ManagedWindow placeholder = null;

	public AppWindow(WindowManager owner) {
		super();
		this.owner = owner;
		context = this;
		commands = owner.getSessionState();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				requestClose();
			}
		});
	}

	/**
	 * Default bounds when none are remembered: x, y, width, height, minimum width, minimum height
	 */
	public abstract int[] getDefaultBounds();

	@Override
	public int getOwnerId() {
		return ownerId;
	}

	@Override
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * The panel that the WindowManager registers with this window. The WindowManager attaches
	 * whatever this returns, so the default is a placeholder (id -1, type 3) that dispose()
	 * unregisters again.
	 */
	public ManagedWindow getSubWindow() {
		if (placeholder == null)
			placeholder = new Placeholder();
		return placeholder;
	}

	/** Called when the window has been opened and registered */
	public void activate() {
	}

	/** Asks the WindowManager to close this window */
	protected void requestClose() {
		owner.closeWindow(this);
	}

	@Override
	public void dispose() {
		if (placeholder != null && owner.windows.contains(placeholder))
			owner.unregisterWindow(placeholder);
		super.dispose();
	}

	/** Help text for the help window */
	public String getHelpText() {
		return Localizer.text("No specific help is available for this window. "
				+ "Choose a function from the menus; most functions show a hint explaining them.",
				"F\u00fcr dieses Fenster ist keine besondere Hilfe verf\u00fcgbar. "
				+ "W\u00e4hlen Sie eine Funktion aus den Men\u00fcs; die meisten Funktionen zeigen einen erkl\u00e4renden Hinweis.");
	}

	/**
	 * Builds the window's menu bar: the "File" menu (first, or when null a default one with "Help"
	 * and "Close") followed by the menus in more (null entries are skipped). ctx and target are the
	 * controller and receiver the caller used for its own menu items.
	 */
	public JMenuBar buildMenuBar(JMenu first, JMenu[] more, UiController ctx, RequestListener target) {
		JMenuBar bar = new JMenuBar();
		JMenu file = first;
		if (file == null) {
			file = new JMenu(Localizer.text("File", "Datei"));
			JMenuItem help = new JMenuItem(Localizer.text("Help", "Hilfe"));
			help.addActionListener(e -> commands.handleRequest(14, null, null, this));
			file.add(help);
			JMenuItem close = new JMenuItem(Localizer.text("Close", "Schlie\u00dfen"));
			close.addActionListener(e -> requestClose());
			file.add(close);
		}
		bar.add(file);
		if (more != null) {
			for (JMenu m : more) {
				if (m != null)
					bar.add(m);
			}
		}
		return bar;
	}

	/** Passes the request on to the session */
	@Override
	public void handleRequest(int command, String label, Object data, UiController caller) {
		commands.handleRequest(command, label, data, caller);
	}

	@Override
	public JFrame getFrame() {
		return this;
	}

	/** Stand-in sub-window of a window without panels */
	private static class Placeholder implements ManagedWindow {
		@Override
		public int getWindowId() {
			return -1;
		}

		@Override
		public int getWindowType() {
			return 3;
		}

		@Override
		public void handleCommand(int command, Object data) {
		}
	}
}
