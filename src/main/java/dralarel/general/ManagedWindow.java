package dralarel.general;

/**
 * The WindowManager's view of a window.
 * Window types: 1 and 2 are brought to the front when opened again, 3 is a sub-window (a panel
 * inside its owner window), 4 is created anew each time it is opened.
 * Panels inside the main window (ids 1, 2 and 6, type 3) implement this interface without storing
 * an owner: the default getOwnerId gives 0, the main window, and setOwnerId does nothing.
 */
public interface ManagedWindow {
	int getWindowId();

	int getWindowType();

	/** Reacts to a command sent to all windows (WindowManager.sendCommandData) */
	void handleCommand(int command, Object data);

	/** Id of the owner window; 0 (the main window) by default */
	default int getOwnerId() {
		return 0;
	}

	/** Stores the owner window's id; ignored by default */
	default void setOwnerId(int ownerId) {
	}

	/** Whether the window may close now; a window may tidy up here */
	default boolean canClose() {
		return true;
	}

	default boolean isModal() {
		return false;
	}

	default int getSelectedIndex() {
		return -1;
	}

	default void setSelectedIndex(int index) {
	}

	default String getSelectedKey() {
		return null;
	}

	/** Name of the window's icon, or null for none */
	default String iconName() {
		return null;
	}
}
