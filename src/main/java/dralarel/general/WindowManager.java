package dralarel.general;

import com.apple.eawt.QuitResponse;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.net.URI;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import dralarel.basics.Log;
import dralarel.basics.Platform;

/**
 * Manages all displayed windows
 *
 */
public abstract class WindowManager {
	protected Log log = new Log("WindowControl");
	
	/**
	 * Closed windows leave a null slot instead of being removed, so the ListIterator loops in
	 * closeAllWindows and sendCommandData stay valid while windows close. purgeWindows drops the
	 * nulls afterwards.
	 */
	protected Vector<ManagedWindow> windows = new Vector<ManagedWindow>(10);

	private AppSettings settings;

	
	// Must be set to the appropriate implementation of OptionsHost
	// in the derived class
	protected OptionsHost sessionState;
	
	// Must be implemented in derived class to create the required window
	protected abstract AppWindow createWindow(int which, Object data);
	


	public WindowManager(AppSettings iSettings) {
		settings = iSettings;
	}
	
	
	/** finds the window with the specified id; returns it if found else null
	 * @param windowId
	 * @return window or null
	 */
	public ManagedWindow findWindow(int windowId) {
		ListIterator itr = windows.listIterator();
		ManagedWindow curr;
		ManagedWindow res = null;
		while (itr.hasNext()) {
			curr = (ManagedWindow)itr.next();
			if (curr != null  && curr.getWindowId() == windowId) {
				res = curr;
				break;
			}
		}
		return res;
	}
	
	
	private void updateTitle(JFrame window, String title) {
		String fullTitle = settings.getAppName() + " " + settings.getVersion();
		if (log.isDebug())
			fullTitle = fullTitle + " (Debug mode)";
		if (title != null)
			fullTitle = fullTitle + " - " + title;
		window.setTitle(fullTitle);
	}
		
	/**
	 * Creates the specified window, registers, positions and displays it.
	 * @param which an integerId corresponding to one of the window IDs for the application
	 * @param data data object, if any
	 * @return The reference to the corresponding system window
	 */
	public ManagedWindow openWindow(int which, Object data) {
		ManagedWindow neww;
		purgeWindows();
		neww = findWindow(which);
		// windows of type 4 are created anew, types 1 and 2 are brought to front, others open their owner
		if (neww == null || neww.getWindowType() == 4) {
			AppWindow aw = createWindow(which, data);
			WindowBounds bounds = settings.getBounds(aw.getWindowId());
			// A windowId of -1 means no saved bounds. getDefaultBounds must then supply six
			// values: x, y, width, height, minimum width and minimum height.
			if (bounds.windowId == -1) {
				bounds.windowId = aw.getWindowId();
				int[] def = aw.getDefaultBounds();
				bounds.x = def[0];
				bounds.y = def[1];
				bounds.width = def[2];
				bounds.height = def[3];
				bounds.minWidth = def[4];
				bounds.minHeight = def[5];
			}
			
			// The sub-window is added to the list before its owner, with its owner id set to the
			// new window's id.
			attachWindow(aw, aw.getSubWindow());	
			aw.setBounds(bounds.x,bounds.y,bounds.width,bounds.height);
			updateTitle(aw, aw.getTitle().isEmpty() ? null : aw.getTitle());
			windows.add(aw);
			aw.setVisible(true);
			aw.toFront();
			// When createWindow returns a window other than the one requested, the call is
			// repeated for which. This ends only once that id is in the list or a later creation
			// returns it.
			if (which == aw.getWindowId()) {
				neww = aw;
				((AppWindow)neww).activate();
			} else
				neww = openWindow(which, data);
		} else if (neww.getWindowType() == 2 || neww.getWindowType() == 1) {
			((JFrame) neww).setVisible(true);
			((JFrame) neww).toFront();
			((JFrame) neww).requestFocus();
		} else {
			// Windows of other types, such as sub-windows, are not shown themselves; their owner
			// is opened and returned instead.
			neww = openWindow(neww.getOwnerId(), data);
		}
		return neww;
	}
	
	void openFirst() {
		purgeWindows();
		// Opens whatever window heads the list; an empty list makes firstElement throw
		// NoSuchElementException.
		openWindow(windows.firstElement().getWindowId(), null);
	}
	
	public OptionsHost getSessionState() {
		return sessionState;
	}
	
	public void copyToClipboard(String text) {
		StringSelection selection = new StringSelection(text);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(selection, null);
	}

	/**
	 * Passes the specified URL to the system browser for the user to view
	 * @param url the http address to pass to the browser
	 */
	public void openUrl(String url) {
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
	
			try {
			        // specify the protocol along with the URL
					if (!url.contains("//"))
						url = "http://" + url;
					URI uri = new URI(url);
			        desktop.browse(uri);
			} catch (Exception e) {
			        JOptionPane.showMessageDialog(null, "Cannot open URL "+url+"\n"+e.getMessage());
			}
		}
	}
	
	/**
	 * Terminates the application
	 * @param response if the OS is Mac OS X, the QuitResponse otherwise null
	 */
	public void quit(Object response) {
		// The response is cast to QuitResponse only for OS type 4; every other case exits the JVM
		// with status 0.
		if (Platform.getOsType() == 4 && response != null)
			((QuitResponse)response).performQuit();
		else {
			System.exit(0);
		}
	}


	public void closeWindow(ManagedWindow window) {
		if (window.getWindowType() == 3) {
			window = findWindow(window.getOwnerId());
			if (window == null) {
				log.error("Invalid window list on closing");
				return;
			}
		}
		if (window.canClose()) {
			int which = window.getWindowId();
			// Bounds are stored in the settings before disposal, so the next openWindow for this
			// id reuses them.
			WindowBounds bounds = settings.getBounds(which);
			bounds.x = ((JFrame)window).getX();
			bounds.y = ((JFrame)window).getY();
			bounds.width = ((JFrame)window).getWidth();
			bounds.height = ((JFrame)window).getHeight();
			((JFrame)window).setVisible(false);
			((JFrame)window).dispose();
			removeWindow(window);
		} else
			log.error("Cannot close window "+window.getWindowId());
	}

	public void attachWindow(ManagedWindow own, ManagedWindow newOne) {
		newOne.setOwnerId(own.getWindowId());
		windows.add(newOne);
	}

	public void unregisterWindow(ManagedWindow window) {
		int which = window.getWindowId();
		if (window.getWindowType() != 3) {
			log.error("Invalid degegister on window no. "+which);
		}
		removeWindow(window);
	}
	
	private void removeWindow(ManagedWindow window) {
		// The window must be in the list, because indexOf returns -1 otherwise and setElementAt
		// throws. Only the first occurrence is nulled.
		int i = windows.indexOf(window);
		windows.setElementAt(null, i);
	}
	
	private void purgeWindows() {
		boolean result = true;
		while (result) {
			// Vector.remove(Object) drops one null per call, so the loop repeats until none is
			// left.
			result = windows.remove(null);
		}
	}
	
	/**
	 * Closes all active windows
	 */
	public void closeAllWindows(boolean includeMain) {
		ListIterator itr = windows.listIterator();
		ManagedWindow curr;
		while (itr.hasNext()) {
			curr = (ManagedWindow)itr.next();
			// Sub-windows are skipped because closeWindow redirects them to their owner. Type 1
			// windows are kept unless includeMain is true.
			if (curr != null && curr.getWindowType() != 3 
					&& (includeMain || curr.getWindowType() != 1))
				closeWindow(curr);
		}
		purgeWindows();
	}
	
	/** Notifies all open ManagedWindows that a command event has occurred
	 * @param command the command which has occurred
	 */
	public void sendCommand(int command) {
		sendCommandData(command, null);
	}
	
	/** Notifies all open ManagedWindows that a command event has occurred
	 * @param command the command which has occurred
	 * @param payload data associated with the command
	 */
	public void sendCommandData(int command, Object payload) {
		ListIterator itr = windows.listIterator();
		ManagedWindow curr;
		while (itr.hasNext()) {
			curr = (ManagedWindow)itr.next();
			if (curr != null) {
				curr.handleCommand(command, payload);
			}
		}
		purgeWindows();
	}

	/**
	 * Shows window which with new data: an open window is closed and opened again with the data,
	 * otherwise the window is simply opened with it.
	 * @param which the window id
	 * @param data the data for the new window
	 */
	public void setWindowData(int which, Object data) {
		ManagedWindow current = findWindow(which);
		if (current != null)
			closeWindow(current);
		openWindow(which, data);
	}

}
