/*
 * Resumes the paused cleanup step when the sync dialog closes, unless choice 1 was picked, which
 * ends the whole run with -1.
 */
package dralarel.shop;

import dralarel.basics.DialogListener;
import dralarel.basics.QueryBox;

class SyncDialogListener implements DialogListener {
	CleanupStep step;
	final SyncController owner;

	SyncDialogListener(SyncController owner,
					   CleanupStep startStep) {
		this.owner = owner;
		this.step = startStep;

	}

	@Override
	public void onResult (int closeActionCode,
							 QueryBox closingDialog) {
		if (closingDialog.getChoice (1) == 1){ // Rejected
			owner.onDone.done(-1);
			return;
		}
		step.advance();
	}
}
