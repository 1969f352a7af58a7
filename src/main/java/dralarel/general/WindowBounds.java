package dralarel.general;

/**
 * Remembered position and size of a window. A windowId of -1 means that nothing is saved and the
 * window's default bounds apply.
 */
public class WindowBounds {
	public int windowId = -1;
	public int x, y, width, height;
	public int minWidth = -1, minHeight = -1;
}
