package dralarel.shop;

import dralarel.basics.DialogListener;
import dralarel.basics.OptionDialog;

/**
 * Resumes the paused step when the dialog closes, unless the run was rejected.
 */
class SyncDialogListener implements DialogListener {
	CleanupStep step;
	final SyncController owner;

	SyncDialogListener(SyncController owner,
					   CleanupStep startStep) {
		this.owner = owner;
		this.step = startStep;

	}

	@Override
	public void dialogClosed (int closeActionCode,
							 OptionDialog closingDialog) {
		// Rejection ends the whole run with -1, and the step is not resumed.
		if (closingDialog.getSelection (1) == 1){ // Rejected
			owner.onDone.complete(-1);
			return;
		}
		step.advance();
	}
}
