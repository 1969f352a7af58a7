package dralarel.basics;

/**
 * Called back when a step, a dialog or a whole run has finished. A status of -1 means cancelled.
 */
public abstract class ProgressCallback {

	public abstract void done(int status);
}
