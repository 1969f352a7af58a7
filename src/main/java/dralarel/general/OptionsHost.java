package dralarel.general;

import java.util.List;
import java.util.Vector;

import dralarel.basics.DataEntry;
import dralarel.basics.InputError;
import dralarel.basics.Log;
import dralarel.basics.MessageBox;
import dralarel.basics.ProgressCallback;
import dralarel.basics.QueryBox;
import dralarel.basics.RequestListener;
import dralarel.basics.UIDIterator;
import dralarel.basics.UiController;

/**
 * The session: receives the requests of all windows, shows the hint for a function when hints are
 * on, and runs the function. The generic functions (save and exit, synchronise, attributes, the
 * general windows, hints and licence status) are handled here; all others go to handleAction of
 * the application's subclass. A function that needs a dialog continues in a later state (code)
 * through an ActionCallback.
 */
public abstract class OptionsHost implements RequestListener {
	/** The window of the latest request; owner of the dialogs */
	protected UiController window;

	protected Log log = new Log("Session");

	protected abstract AppSettings getSettings();

	protected abstract WindowManager getController();

	protected abstract Messenger getMessenger();

	/** The attribute lists; entry 0 receives newly defined attributes */
	protected abstract AttributeList[] getAttributeLists();

	protected abstract DataSynchroniser createSynchroniser(ProgressCallback update);

	/** The loader that saves the application's data */
	protected abstract DataInitialiser createDataInitialiser();

	/** Called after an attribute definition was renamed or deleted */
	protected abstract void refreshItemsFor(FieldDefinition definition);

	/** Receives parameters passed to the session by the application */
	protected abstract void onParams(Object[] params);

	/** Runs the application's own functions */
	protected abstract void handleAction(int menu, int code, Object data, String label, ActionCallback cb);

	/**
	 * Text describing the restrictions of the unlicensed program; when selectable is false, null
	 * while no restriction is near
	 */
	public abstract String getStatusSummary(boolean selectable);

	/** The window of the latest request (the help window shows that window's help) */
	public UiController getWindow() {
		return window;
	}

	@Override
	public void handleRequest(int command, String label, Object data, UiController caller) {
		window = caller;
		startAction(command, label, data, caller);
	}

	/**
	 * Starts a function: shows its hint first when hints are on for it (or a hint was requested
	 * for the next function with function 29); the hint dialog then runs the function.
	 */
	public void startAction(int menu, String label, Object data, UiController caller) {
		AppSettings settings = getSettings();
		HintHelper hints = settings == null ? null : settings.hints;
		// isEnabled(menu, false) is true only while a hint for the next function was requested.
		if (hints != null && (hints.isEnabled(menu, false) || (settings.showHints && hints.isEnabled(menu, true))))
			hints.showHelp(menu, data, label, this, caller);
		else
			executeFunction(menu, 0, data, label, null);
	}

	/**
	 * Runs state code of function menu. cb is the callback that led to this state (null in state 0).
	 */
	public void executeFunction(int menu, int code, Object data, String label, ActionCallback cb) {
		switch (menu) {
		case 1:
			saveAndExit(code, cb);
			break;
		case 3:
			getController().quit(null);
			break;
		case 8:
			synchronise(code, data, cb);
			break;
		case 12:
			defineAttribute(code, cb);
			break;
		case 13:
			editAttribute(code, data, cb);
			break;
		case 14:
			getController().openWindow(14, null);
			break;
		case 15:
			getController().openWindow(12, null);
			break;
		case 16:
			getController().openWindow(13, null);
			break;
		case 29:
			if (getSettings().hints != null)
				getSettings().hints.forceHints();
			break;
		case 31:
			showLicenceStatus();
			break;
		default:
			handleAction(menu, code, data, label, cb);
			break;
		}
	}

	/** Continues the function of a callback in the callback's state */
	public void runCallback(ActionCallback cb) {
		executeFunction(cb.getMenu(), cb.getCode(), cb.getData(), null, cb);
	}

	/** Hook called when a function has finished */
	protected void actionDone() {
	}

	/** Reports a state that a function does not have */
	protected void handleNavigation(int menu, int code) {
		log.error("Function " + menu + ": invalid state " + code);
	}

	/** Shows the licence notice at start-up, unless the user chose not to see it again */
	public void showStartNotice() {
		AppSettings settings = getSettings();
		if (settings.registered || !settings.showNotice[0])
			return;
		String summary = getStatusSummary(false);
		if (summary == null)
			return;
		QueryBox notice = new QueryBox(
				new String[] {null, Localizer.text("Do not show again", "Nicht wieder anzeigen")},
				Localizer.labels(Localizer.OK),
				null,
				Localizer.text("Licence", "Lizenz"),
				null,
				new DismissListener(this, 0),
				window);
		notice.setLabel(0, summary, 1);
		notice.setCheckbox(1, false);
		notice.show();
	}

	/** Shows a message through the application's messenger, or in a message box */
	private void message(String title, String text) {
		Messenger m = getMessenger();
		if (m != null)
			m.showMessage(text);
		else
			new MessageBox(Localizer.pick(Localizer.OK), null, title, text, null, window);
	}

	/** Function 1: synchronise when automatic synchronisation is set, save, and end the program */
	private void saveAndExit(int code, ActionCallback cb) {
		switch (code) {
		case 0: {
			AppSettings settings = getSettings();
			if (settings.autoSync && settings.masterFile() != null) {
				ActionCallback next = new ActionCallback(1, 1, null, window, this);
				if (createSynchroniser(next).synchronise(next))
					break;
			}
			executeFunction(1, 1, null, null, cb);
			break;
		}
		case 1: {
			// Reached after synchronising, whatever its outcome: a cancelled run has reloaded the
			// local data, which is then saved unchanged.
			createDataInitialiser().save();
			WindowManager controller = getController();
			// Closing the windows stores their bounds in the settings.
			controller.closeAllWindows(true);
			getSettings().save();
			controller.quit(null);
			break;
		}
		default:
			handleNavigation(1, code);
			break;
		}
	}

	/** Function 8: synchronise with the master file, or overwrite one side with the other */
	private void synchronise(int code, Object data, ActionCallback cb) {
		String title = Localizer.text("Synchronise", "Synchronisieren");
		switch (code) {
		case 0: {
			String[] choices = new String[] {
					Localizer.text("Synchronise", "Synchronisieren"),
					Localizer.text("Overwrite master with local data", "Masterdaten mit lokalen Daten \u00fcberschreiben"),
					Localizer.text("Overwrite local data with master", "Lokale Daten mit Masterdaten \u00fcberschreiben")};
			QueryBox dialog = new QueryBox(new String[] {null, Localizer.text("Master folder", "Master-Verzeichnis")},
					Localizer.labels(Localizer.OK, Localizer.CANCEL),
					null, title, null, new ActionCallback(8, 1, null, window, this), window);
			dialog.setChoice(0, choices, 0, null);
			// the folder of the master file (a Dropbox folder, or any other), kept in the settings
			if (getSettings().masterFolder != null)
				dialog.setText(1, getSettings().masterFolder.getPath());
			dialog.show();
			break;
		}
		case 1: {
			if (cb.status == -1)
				break;
			String folder = cb.getDialog().getText(1);
			if (folder == null) {
				new InputError(cb.getDialog(), cb, Localizer.text("A master folder must be given", "Ein Master-Verzeichnis muss angegeben werden"));
				break;
			}
			getSettings().masterFolder = new java.io.File(folder);
			int choice = cb.getDialog().getChoice(0);
			// Slot 1 receives the synchroniser, so state 2 can show its reports.
			Object[] run = new Object[] {Integer.valueOf(choice), null};
			ActionCallback next = new ActionCallback(8, 2, run, window, this);
			DataSynchroniser sync = createSynchroniser(next);
			run[1] = sync;
			if (choice == 1) {
				if (sync.overwriteMaster())
					message(title, Localizer.text("The master data was overwritten with the local data.",
							"Die Masterdaten wurden mit den lokalen Daten \u00fcberschrieben."));
				else
					message(title, Localizer.text("The master data could not be written.",
							"Die Masterdaten konnten nicht geschrieben werden."));
			} else if (choice == 2) {
				if (sync.overwriteLocal()) {
					getController().sendCommand(0);
					message(title, Localizer.text("The local data was overwritten with the master data.",
							"Die lokalen Daten wurden mit den Masterdaten \u00fcberschrieben."));
				} else
					message(title, Localizer.text("The master data could not be read.",
							"Die Masterdaten konnten nicht gelesen werden."));
			} else if (!sync.synchronise(next)) {
				message(title, Localizer.text("Synchronisation is not possible.",
						"Synchronisieren ist nicht m\u00f6glich."));
			}
			break;
		}
		case 2: {
			// The synchronisation has finished; both outcomes leave new models in place.
			getController().sendCommand(0);
			String text = cb.status == -1
					? Localizer.text("Synchronisation cancelled.", "Synchronisieren abgebrochen.")
					: Localizer.text("Synchronisation complete.", "Synchronisieren abgeschlossen.");
			Object[] run = (Object[]) data;
			if (run != null && run[1] != null) {
				List<String> reports = ((DataSynchroniser) run[1]).reports();
				if (reports != null)
					for (String line : reports)
						text = text + "\n" + line;
			}
			message(title, text);
			break;
		}
		default:
			handleNavigation(8, code);
			break;
		}
	}

	/** Function 12: define a new attribute */
	private void defineAttribute(int code, ActionCallback cb) {
		switch (code) {
		case 0: {
			QueryBox dialog = new QueryBox(new String[] {Localizer.text("Name", "Name")},
					Localizer.labels(Localizer.OK, Localizer.CANCEL), null,
					Localizer.text("Define attribute", "Eigenschaft definieren"), null,
					new ActionCallback(12, 1, null, window, this), window);
			dialog.show();
			break;
		}
		case 1: {
			if (cb.status == -1)
				break;
			QueryBox dialog = cb.getDialog();
			String name = dialog.getText(0);
			if (name == null) {
				new InputError(dialog, cb, Localizer.text("A name must be given", "Ein Name muss angegeben werden"));
				break;
			}
			AttributeList defs = getAttributeLists()[0];
			FieldDefinition def = new FieldDefinition(name);
			// The insert is keyed on column 1, the name, so a name in use is refused.
			if (!defs.tryInsert(1, def)) {
				new InputError(dialog, cb, Localizer.text("This name is already used - choose a different name",
						"Dieser Name wird schon verwendet - einen anderen Namen w\u00e4hlen"));
				break;
			}
			def.save();
			defs.markModified();
			actionDone();
			break;
		}
		default:
			handleNavigation(12, code);
			break;
		}
	}

	/** Function 13: rename or delete an attribute */
	private void editAttribute(int code, Object data, ActionCallback cb) {
		String title = Localizer.text("Edit attribute", "Eigenschaft editieren");
		AttributeList defs = getAttributeLists()[0];
		switch (code) {
		case 0: {
			Vector<FieldDefinition> list = new Vector<FieldDefinition>();
			UIDIterator iter = new UIDIterator();
			for (DataEntry e = defs.first(1, iter); e != null; e = defs.next(iter))
				list.add((FieldDefinition) e);
			if (list.isEmpty()) {
				message(title, Localizer.text("No attributes are defined", "Keine Eigenschaften sind definiert"));
				break;
			}
			String[] names = new String[list.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = list.get(i).name;
			QueryBox dialog = new QueryBox(new String[] {Localizer.text("Attribute", "Eigenschaft")},
					Localizer.labels(Localizer.CONTINUE, Localizer.CANCEL), null, title, null,
					new ActionCallback(13, 1, list, window, this), window);
			dialog.setChoice(0, names, 0, null);
			dialog.show();
			break;
		}
		case 1: {
			if (cb.status == -1)
				break;
			@SuppressWarnings("unchecked")
			Vector<FieldDefinition> list = (Vector<FieldDefinition>) data;
			int index = cb.getDialog().getChoice(0);
			if (index < 0 || index >= list.size())
				break;
			FieldDefinition def = list.get(index);
			QueryBox dialog = new QueryBox(new String[] {Localizer.text("Name", "Name")},
					new String[] {Localizer.text("Rename", "Umbenennen"), Localizer.text("Delete", "L\u00f6schen"),
							Localizer.pick(Localizer.CANCEL)},
					null, title, null, new ActionCallback(13, 2, def, window, this), window);
			dialog.setText(0, def.name);
			dialog.show();
			break;
		}
		case 2: {
			FieldDefinition def = (FieldDefinition) data;
			if (cb.status == 0) {
				QueryBox dialog = cb.getDialog();
				String name = dialog.getText(0);
				if (name == null) {
					new InputError(dialog, cb, Localizer.text("A name must be given", "Ein Name muss angegeben werden"));
					break;
				}
				DataEntry other = defs.find(1, name);
				if (other != null && other != def) {
					new InputError(dialog, cb, Localizer.text("This name is already used - choose a different name",
							"Dieser Name wird schon verwendet - einen anderen Namen w\u00e4hlen"));
					break;
				}
				def.name = name;
				def.save();
				defs.markModified();
				refreshItemsFor(def);
			} else if (cb.status == 1) {
				new MessageBox(Localizer.pick(Localizer.YES), Localizer.pick(Localizer.NO), title,
						Localizer.format(new String[] {"Delete the attribute \"%1\"? It is removed from every record that has it.",
								"Die Eigenschaft \"%1\" l\u00f6schen? Sie wird von allen Eintr\u00e4gen entfernt, die sie haben."},
								def.name),
						new ActionCallback(13, 3, def, window, this), window);
			}
			break;
		}
		case 3: {
			if (cb.status == -1)
				break;
			FieldDefinition def = (FieldDefinition) data;
			defs.remove(def);
			defs.markModified();
			refreshItemsFor(def);
			break;
		}
		default:
			handleNavigation(13, code);
			break;
		}
	}

	/** Function 31: shows the licence status */
	private void showLicenceStatus() {
		String text;
		if (getSettings().registered)
			text = Localizer.text("This copy is licensed.", "Diese Kopie ist lizenziert.");
		else {
			text = getStatusSummary(true);
			if (text == null)
				text = Localizer.text("This copy is not licensed.", "Diese Kopie ist nicht lizenziert.");
		}
		new MessageBox(Localizer.pick(Localizer.OK), null, Localizer.text("Licence status", "Lizenzstatus"),
				text, null, window);
	}
}
