package dralarel.general;

/**
 * Shows a message to the user (the application supplies it, usually as a message box).
 */
public interface Messenger {
	void showMessage(String text);
}
