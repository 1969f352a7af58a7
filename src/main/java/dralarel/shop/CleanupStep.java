/*
 * Contract for a pausable cleanup step: start with a callback, then advance.
 */
package dralarel.shop;

import dralarel.basics.ProgressCallback;

interface CleanupStep {
	public void start(ProgressCallback callback);
	public void advance();
}
