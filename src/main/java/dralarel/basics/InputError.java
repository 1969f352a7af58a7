package dralarel.basics;

import dralarel.general.Localizer;

/**
 * An error message over a form dialog whose input was rejected; it shows itself when created.
 * When it is dismissed the form is shown again with its values, still with its own listener,
 * so the user can correct the input or cancel.
 */
public class InputError extends MessageBox {

	/**
	 * @param dialog	the rejected dialog, shown again afterwards (may be null)
	 * @param host	the caller's callback; not called, the dialog's own listener reports the outcome
	 * @param message	what is wrong
	 */
	public InputError(QueryBox dialog, ProgressCallback host, String message) {
		super(Localizer.pick(Localizer.OK), null, Localizer.text("Error", "Fehler"), message,
				(result, box) -> {
					if (dialog != null)
						dialog.show();
				},
				dialog == null ? null : dialog.owner);
	}
}
