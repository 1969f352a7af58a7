package dralarel.general;

import dralarel.basics.DialogListener;
import dralarel.basics.InputError;
import dralarel.basics.ProgressCallback;
import dralarel.basics.QueryBox;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;

/**
 * A filter on records of type T that the user sets up in a dialog. While it is not active it
 * accepts every record.
 *
 * @param <T>	the type of the records filtered
 */
public abstract class ItemFilter<T> {
	/** Kind of filter, set by the subclass */
	protected int mode;
	/** Index of the filter's title, set by the subclass */
	protected int index;
	/** True when the filter keeps the records that do not match */
	protected boolean excluding;
	/** True when the filter is in use */
	protected boolean active;

	/** @param manager	the object that owns the filter (kept by the subclass) */
	public ItemFilter(Object manager) {
	}

	/** Opens the dialog that sets the filter up; it reports to the listener */
	protected abstract void openDialog(DialogListener listener);

	/** Takes the settings from the dialog; returns an error text, or null when they are valid */
	protected abstract String applyDialog(QueryBox dialog);

	/** Describes the filter's settings for the user */
	protected abstract String describe();

	/** The stored form of the settings */
	protected abstract String format(String prefix);

	/** Reads the settings written by format */
	protected abstract void readSettings(RecordFile in, int version) throws ReadException;

	/** Drops settings that no longer apply; false when nothing is left */
	protected abstract boolean validate();

	/** True when the record passes the filter's settings */
	protected abstract boolean matches(T item);

	/** True when the filter is not in use or the record matches it */
	public boolean accepts(T item) {
		return !active || matches(item);
	}

	public boolean isActive() {
		return active;
	}

	/** Takes the filter out of use */
	public void clear() {
		active = false;
	}

	/**
	 * Opens the filter's dialog. Cancel reports -1. Settings the filter refuses show an error over
	 * the dialog, which then stays open. Accepted settings put the filter in use and report 0.
	 */
	public void edit(ProgressCallback done) {
		openDialog(new DialogListener() {
			@Override
			public void onResult(int result, QueryBox dialog) {
				if (result == -1) {
					done.done(-1);
					return;
				}
				String error = applyDialog(dialog);
				if (error != null) {
					new InputError(dialog, done, error);
					return;
				}
				active = true;
				done.done(0);
			}
		});
	}

	/** The description of the filter while it is in use, else null */
	public String description() {
		return active ? describe() : null;
	}
}
