package dralarel.general;

import dralarel.basics.DialogListener;
import dralarel.basics.QueryBox;

/**
 * Clears the host's notice flag for the topic when check box 1 of the dialog is ticked
 */
class DismissListener implements DialogListener {
	int topic;
	final OptionsHost owner;
	
	DismissListener(OptionsHost host, int iTopic) {
		owner = host;
		topic = iTopic;
	}
	
	@Override
	public void onResult(int result, QueryBox dialog) {
		// Topic -1 has no notice flag, and the flag is cleared only when box 1 was ticked.
		if (topic != -1 && dialog.isChecked(1)) {
			owner.getSettings().showNotice[topic] = false;
		}
	}
	
}
