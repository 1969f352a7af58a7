package dralarel.shop;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import dralarel.basics.QueryBox;
import dralarel.general.ManagedWindow;

/**
 * Drives the program as a user would: starts it as main does, sends the requests that menus and
 * clicks send, and fills in and presses the dialogs that open.
 */
final class Ui {
	static ShopApp app;

	/** Starts the program on a fresh data folder (with a preset when given) */
	static ShopApp start(int preset) throws Exception {
		closeAll();
		Path home = Files.createTempDirectory("shoplist");
		System.setProperty("shoplist.home", home.toString());
		System.setProperty("shoplist.preset", Integer.toString(preset));
		edt(() -> app = ShopMain.start());
		// the hint shown before each function is tested on its own
		ModelRegistry.currentSelection.showHints = false;
		return app;
	}

	/** Starts the program again on the same data folder, as the next session would */
	static ShopApp restart() throws Exception {
		closeAll();
		edt(() -> app = ShopMain.start());
		ModelRegistry.currentSelection.showHints = false;
		return app;
	}

	static void closeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	interface Step {
		void run() throws Exception;
	}

	static void edt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	static InventoryMenu session() {
		return (InventoryMenu) app.getSessionState();
	}

	static ShopWindow mainWindow() {
		return (ShopWindow) app.findWindow(0);
	}

	static ManagedWindow window(int id) {
		return app.findWindow(id);
	}

	/** Sends a request as the main window's menus and panels do */
	static void request(int command, Object data) throws Exception {
		edt(() -> session().handleRequest(command, null, data, mainWindow()));
	}

	/** The dialog opened last that is still showing, or null */
	static QueryBox dialog() throws Exception {
		QueryBox[] found = new QueryBox[1];
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible()) {
					Object box = ((JDialog) w).getRootPane().getClientProperty(QueryBox.class);
					if (box != null)
						found[0] = (QueryBox) box;
				}
		});
		return found[0];
	}

	/** Presses a button of the dialog showing now */
	static void press(int button) throws Exception {
		QueryBox box = dialog();
		if (box == null)
			throw new AssertionError("no dialog is showing");
		edt(() -> box.press(button));
	}

	static OrganisationEntry entry(String name) {
		return (OrganisationEntry) ModelRegistry.itemTree.find(2, name);
	}

	static Item item(String title) {
		return (Item) ModelRegistry.attributeModel.find(1, title);
	}
}
