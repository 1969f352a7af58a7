package dralarel.general;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import dralarel.basics.DataEntry;
import dralarel.basics.DataModel;
import dralarel.basics.Log;
import dralarel.basics.ProgressCallback;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UiController;

/**
 * Keeps the local data file and the master file (in the settings' master folder) in step, and
 * reads and writes the application's lists (the models) from and to data files. The subclass
 * owns the models: createModels makes a fresh, empty set that becomes the current one,
 * currentModels returns the set in use.
 */
public abstract class DataSynchroniser {
	protected AppSettings settings;
	protected UiController controller;
	/** Called back when synchronise is given no callback of its own; may be null */
	protected ProgressCallback update;
	protected Log log = new Log("Sync");

	/** Lines reported during the run, in order */
	private final List<String> reports = new ArrayList<String>();

	public DataSynchroniser(AppSettings settings, ProgressCallback update, UiController controller) {
		this.settings = settings;
		this.update = update;
		this.controller = controller;
	}

	/** Makes a fresh, empty set of models, which then is the current one, and returns it */
	protected abstract DataModel[] createModels();

	/** The models in use */
	protected abstract DataModel[] currentModels();

	/** Called after the merge, before the checks */
	protected abstract void prepare();

	/**
	 * Runs the checks on the merged models; onDone gets 0 to accept the merge or -1 to cancel it.
	 * The default accepts at once.
	 */
	protected void startChecks(ProgressCallback onDone) {
		onDone.done(0);
	}

	/** Records a line of the run's report and logs it */
	public void report(String line) {
		reports.add(line);
		log.log(line);
	}

	/** The lines reported so far */
	public List<String> reports() {
		return reports;
	}

	// ------------------------------------------------------------------ data files

	/**
	 * Reads a data file into the current models, replacing their content, and closes it.
	 * Returns 0 when it was read, the line of the error otherwise (-1 when the file could not be
	 * opened or the error has no line).
	 */
	public int readFile(RecordFile f) {
		if (!f.isOpen() && !f.open()) {
			report(Localizer.text("Cannot open the data file: ", "Die Datei kann nicht ge\u00f6ffnet werden: ") + f.error());
			return -1;
		}
		try {
			DataModel.readAll(currentModels(), f);
			return 0;
		} catch (ReadException e) {
			report(Localizer.text("Error in data file: ", "Fehler in der Datei: ") + e.message());
			return e.line() > 0 ? e.line() : -1;
		} finally {
			f.close();
		}
	}

	/** Writes the current models to the file */
	public void writeFile(File f) {
		write(f);
	}

	/**
	 * Writes the current models to the file; true when that worked. The data goes to a temporary
	 * file first, which then replaces the file, so a failed write leaves the old file intact.
	 */
	private boolean write(File f) {
		File temporary = new File(f.getPath() + ".tmp");
		try {
			RecordFile out = RecordFile.forWriting(temporary);
			DataModel.writeAll(currentModels(), out);
			out.close();
			if (out.error() != null)
				throw new IOException(out.error());
			Files.move(temporary.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			temporary.delete();
			report(Localizer.text("Cannot write ", "Kann nicht schreiben: ") + f + ": " + e.getMessage());
			return false;
		}
	}

	// ------------------------------------------------------------------ synchronisation

	/**
	 * Merges the local data with the master file. The local data is saved first. Without a master
	 * file the local data becomes the master. Otherwise the master is read into fresh models and
	 * every local record is merged in by key (a record on one side only is kept, unless it was
	 * there unchanged at this device's last synchronisation: then the other side deleted it; on
	 * both sides the later change wins, the local one when both are equally recent); then the
	 * checks run. When
	 * they accept (0), the merged data is written to the local and the master file; when they
	 * cancel (-1), the local file is read back, so both sides stay as they were.
	 *
	 * @param done	gets 0 or -1 at the end (when null, the update callback given at construction)
	 * @return false when there is no master folder or the local data cannot be saved
	 */
	public boolean synchronise(ProgressCallback done) {
		ProgressCallback finish = done != null ? done : update;
		File master = settings.masterFile();
		if (master == null) {
			report(Localizer.text("No master folder is set.", "Kein Master-Ordner eingestellt."));
			return false;
		}
		File local = settings.dataFile();
		if (!write(local))
			return false;
		DataModel[] localModels = currentModels();
		Map<String, String> base = readBase();

		if (!master.exists()) {
			if (!write(master)) {
				tell(finish, -1);
				return true;
			}
			writeBase();
			report(Localizer.text("The master file was created from the local data.", "Die Master-Datei wurde aus den lokalen Daten erstellt."));
			tell(finish, 0);
			return true;
		}

		createModels();
		if (readFile(new RecordFile(master)) != 0) {
			reload(local);
			report(Localizer.text("Synchronisation cancelled: the master file cannot be read.",
					"Synchronisation abgebrochen: die Master-Datei kann nicht gelesen werden."));
			tell(finish, -1);
			return true;
		}
		merge(localModels, currentModels(), base);
		prepare();
		startChecks(new ProgressCallback() {
			/** The checks report once; a second report is ignored */
			private boolean finished = false;

			@Override
			public void done(int status) {
				if (finished)
					return;
				finished = true;
				if (status == -1) {
					reload(local);
					report(Localizer.text("Synchronisation cancelled; local and master data are unchanged.",
							"Synchronisation abgebrochen; lokale und Master-Daten sind unver\u00e4ndert."));
					tell(finish, -1);
				} else if (write(local) && write(master)) {
					writeBase();
					report(Localizer.text("Local and master data are synchronised.", "Lokale und Master-Daten sind synchronisiert."));
					tell(finish, 0);
				} else
					tell(finish, -1);
			}
		});
		return true;
	}

	/** Writes the local data to the master file; false when there is no master folder or it failed */
	public boolean overwriteMaster() {
		File master = settings.masterFile();
		if (master == null) {
			report(Localizer.text("No master folder is set.", "Kein Master-Ordner eingestellt."));
			return false;
		}
		if (!write(master))
			return false;
		writeBase();
		return true;
	}

	/**
	 * Replaces the local data with the master file's and saves it. The local data is saved first,
	 * so it can be read back when the master file cannot be read.
	 */
	public boolean overwriteLocal() {
		File master = settings.masterFile();
		if (master == null || !master.exists()) {
			report(Localizer.text("There is no master file.", "Es gibt keine Master-Datei."));
			return false;
		}
		File local = settings.dataFile();
		if (!write(local))
			return false;
		createModels();
		if (readFile(new RecordFile(master)) != 0) {
			reload(local);
			return false;
		}
		if (!write(local))
			return false;
		writeBase();
		return true;
	}

	/**
	 * Merges the local records into the merged models, slot by slot, by key. A record on one side
	 * only is kept, unless base holds it unchanged (it was deleted on the other side since this
	 * device's last synchronisation); on both sides the one changed later wins (the local one on
	 * equal stamps).
	 */
	private void merge(DataModel[] localModels, DataModel[] merged, Map<String, String> base) {
		int slots = Math.min(localModels.length, merged.length);
		for (int slot = 0; slot < slots; slot++) {
			DataModel local = localModels[slot];
			Vector<DataEntry> kept = new Vector<DataEntry>();
			int taken = 0;
			for (DataEntry m : merged[slot].entries()) {
				DataEntry e = local.find(0, m.key);
				if (e == null && isBase(base, slot, m))
					taken++;
				else if (e != null && !isOlder(e, m)) {
					kept.add(e);
					taken++;
				} else
					kept.add(m);
			}
			for (DataEntry e : local.entries())
				if (merged[slot].find(0, e.key) == null) {
					if (!isBase(base, slot, e))
						kept.add(e);
					taken++;
				}
			if (taken > 0) {
				merged[slot].clear();
				for (DataEntry e : kept)
					merged[slot].put(e);
				merged[slot].markModified();
			}
		}
	}

	/** True when the record is as it was at this device's last synchronisation */
	private static boolean isBase(Map<String, String> base, int slot, DataEntry e) {
		return stampOf(e).equals(base.get(slot + "\t" + e.key));
	}

	private static String stampOf(DataEntry e) {
		return e.changedDate == null ? "" : e.changedDate.stamp();
	}

	/**
	 * Where the records of the last synchronisation are noted: the master file, then one line
	 * "slot, key, stamp" per record
	 */
	private File baseFile() {
		return new File(settings.dataFolder, "synced.txt");
	}

	/**
	 * The records of the last synchronisation ("slot\tkey" to stamp); empty when there was none
	 * with the master file now set
	 */
	private Map<String, String> readBase() {
		Map<String, String> base = new HashMap<String, String>();
		File f = baseFile();
		if (f.exists())
			try {
				List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
				if (lines.isEmpty() || !lines.get(0).equals(settings.masterFile().getPath()))
					return base;
				for (String line : lines) {
					int tab = line.lastIndexOf('\t');
					if (tab > 0)
						base.put(line.substring(0, tab), line.substring(tab + 1));
				}
			} catch (IOException e) {
				log.warn("Cannot read " + f + ": " + e.getMessage());
			}
		return base;
	}

	/** Notes the current records as those both sides hold after a synchronisation */
	private void writeBase() {
		List<String> lines = new ArrayList<String>();
		lines.add(settings.masterFile().getPath());
		DataModel[] models = currentModels();
		for (int slot = 0; slot < models.length; slot++)
			for (DataEntry e : models[slot].entries())
				lines.add(slot + "\t" + e.key + "\t" + stampOf(e));
		try {
			Files.write(baseFile().toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			log.warn("Cannot write " + baseFile() + ": " + e.getMessage());
		}
	}

	/** True when the record was changed before the other one */
	private static boolean isOlder(DataEntry e, DataEntry other) {
		if (e.changedDate == null || other.changedDate == null)
			return e.changedDate == null && other.changedDate != null;
		return e.changedDate.compareStamp(other.changedDate) < 0;
	}

	/** Reads the local file back into fresh models */
	private void reload(File local) {
		createModels();
		if (readFile(new RecordFile(local)) != 0)
			log.error("The local data file could not be read back: " + local);
	}

	private static void tell(ProgressCallback callback, int status) {
		if (callback != null)
			callback.done(status);
	}
}
