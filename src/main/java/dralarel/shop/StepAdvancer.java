/*
 * Moves the sync run on: each done call starts the next cleanup step, and after the last one calls
 * the controller's onDone with 0.
 */
package dralarel.shop;

import dralarel.basics.ProgressCallback;

class StepAdvancer extends ProgressCallback {
	final SyncController owner;

	StepAdvancer(SyncController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void done (int param) {
		owner.stepIndex ++;
		if (owner.stepIndex < owner.steps.length)
			owner.steps[owner.stepIndex].start(this);
		else
			owner.onDone.done(0);
	}
}
