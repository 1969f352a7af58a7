package dralarel.general;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import dralarel.basics.MessageBox;
import dralarel.basics.RecordFile;
import dralarel.basics.UiController;

/**
 * Loads the application's data at start (from the data file, or the subclass's initial data when
 * there is none yet) and saves it.
 */
public abstract class DataInitialiser extends DataSynchroniser {
	protected AppSettings application;
	/** Set once the data is loaded */
	protected boolean loaded;

	public DataInitialiser(AppSettings application, UiController controller) {
		super(application, null, controller);
		this.application = application;
	}

	/** Builds the data for a first start; ends with finishLoad */
	protected abstract void initialiseData();

	/**
	 * Reads the data file when it exists, else builds the initial data. A data file that cannot be
	 * read is copied aside (".bad") before anything can overwrite it, and the user is told.
	 */
	public void load() {
		File data = application.dataFile();
		if (data == null || !data.exists()) {
			initialiseData();
			return;
		}
		if (currentModels() == null)
			createModels();
		int line = readFile(new RecordFile(data));
		if (line != 0) {
			File copy = new File(data.getPath() + ".bad");
			try {
				Files.copy(data.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				log.error("Cannot keep a copy of the data file: " + e.getMessage());
			}
			String where = line > 0 ? Localizer.text(" (line " + line + ")", " (Zeile " + line + ")") : "";
			new MessageBox(Localizer.pick(Localizer.OK), null, Localizer.pick(Localizer.ERROR_TITLE),
					Localizer.text("The data file could not be read completely" + where + ". A copy was kept as " + copy + ".",
							"Die Datendatei konnte nicht vollst\u00e4ndig gelesen werden" + where + ". Eine Kopie wurde als " + copy + " gespeichert."),
					null, controller);
		}
		finishLoad(application.startupState);
	}

	/**
	 * Marks the data loaded. The automatic synchronisation at start is the application's, once its
	 * windows are open (they show the result).
	 *
	 * @param startupState	the application's startup state (not used here)
	 */
	protected void finishLoad(int startupState) {
		loaded = true;
	}

	/** Writes the data to the data file */
	public void save() {
		writeFile(application.dataFile());
	}
}
