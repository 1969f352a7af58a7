/*
 * Closes out a hint dialog from HintHelper.showHelp: unless hints were forced, check box 1 sets
 * the topic's flag (ticked turns it off); the forced flag is then cleared, and any result but -1
 * runs the topic's function.
 */
package dralarel.general;

import dralarel.basics.DialogListener;
import dralarel.basics.QueryBox;

class HintDialogListener implements DialogListener {
	int topic;
	OptionsHost host;
	Object payload;
	String title;
	final HintHelper owner;

	HintDialogListener(HintHelper owner, int topic, OptionsHost target,
			Object data, String dataname) {
		this.owner = owner;
		host = target;
		this.topic = topic;
		payload = data;
		title = dataname;
		
	}
	
	@Override
	public void onResult(int result, QueryBox dialog) {
		if (!owner.hintsForced)
			owner.enabled[topic] = !dialog.isChecked(1);
		owner.hintsForced = false;
		if (result != -1)
			host.executeFunction(topic, 0, payload, title, null);
		
	}
}
