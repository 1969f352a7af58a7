package dralarel.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JFrame;

import dralarel.basics.Log;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UiController;

/**
 * The application's settings, kept in a plain "name=value" file (settings.txt) in the data folder.
 * The licence flag "registered" is never read from the file nor set here: it stays false.
 */
public class AppSettings {
	public int syncMethod;
	public boolean autoSync;
	public boolean showHints = true;
	public boolean listNewItems, trackNewItems;
	/** Licence flag: never read from a file and never set */
	public boolean registered;
	/** Not read from the file either */
	public boolean expiryDisabled;
	public int startupState;
	public int orientation;
	public int organiserLayout;
	public boolean[] hintEnabled = new boolean[32];
	public boolean[] showNotice = new boolean[] {true, true, true, true};
	/** 0 English (default), 1 German; applied by load() */
	public int language;
	/** Folder of the data and settings files: ~/.shoplist, or the system property shoplist.home */
	public File dataFolder;
	/** Folder of the master file for synchronisation; null = no synchronisation */
	public File masterFolder = null;
	public HintHelper hints;

	/** Type of the window that last announced itself */
	protected int windowType;

	/** Remembered window bounds by window id */
	final Map<Integer, WindowBounds> bounds = new TreeMap<Integer, WindowBounds>();

	private final String appName;
	private final String version;
	protected Log log = new Log("Settings");

	public AppSettings(String appName, String version) {
		this.appName = appName;
		this.version = version;
		for (int i = 0; i < hintEnabled.length; i++)
			hintEnabled[i] = true;
		dataFolder = defaultDataFolder();
	}

	private static File defaultDataFolder() {
		String home = System.getProperty("shoplist.home");
		if (home != null && !home.isEmpty())
			return new File(home);
		return new File(System.getProperty("user.home"), ".shoplist");
	}

	public String getAppName() {
		return appName;
	}

	public String getVersion() {
		return version;
	}

	/** The remembered bounds of a window; a new entry with windowId -1 when there are none */
	public WindowBounds getBounds(int windowId) {
		WindowBounds b = bounds.get(windowId);
		if (b == null) {
			b = new WindowBounds();
			bounds.put(windowId, b);
		}
		return b;
	}

	public JFrame frameFor(UiController c) {
		return c == null ? null : c.getFrame();
	}

	public void setWindowType(int t) {
		windowType = t;
	}

	public File dataFile() {
		return new File(dataFolder, "shopdata.txt");
	}

	public File settingsFile() {
		return new File(dataFolder, "settings.txt");
	}

	/** The master file for synchronisation, or null when no master folder is set */
	public File masterFile() {
		return masterFolder == null ? null : new File(masterFolder, "shopdata.txt");
	}

	/** Writes the settings file (everything but the licence and expiry flags) */
	public void save() {
		Properties p = new Properties();
		p.setProperty("syncMethod", Integer.toString(syncMethod));
		p.setProperty("autoSync", Boolean.toString(autoSync));
		p.setProperty("showHints", Boolean.toString(showHints));
		p.setProperty("listNewItems", Boolean.toString(listNewItems));
		p.setProperty("trackNewItems", Boolean.toString(trackNewItems));
		p.setProperty("startupState", Integer.toString(startupState));
		p.setProperty("orientation", Integer.toString(orientation));
		p.setProperty("organiserLayout", Integer.toString(organiserLayout));
		p.setProperty("hintEnabled", flags(hintEnabled));
		p.setProperty("showNotice", flags(showNotice));
		p.setProperty("language", Integer.toString(language));
		if (dataFolder != null)
			p.setProperty("dataFolder", dataFolder.getPath());
		if (masterFolder != null)
			p.setProperty("masterFolder", masterFolder.getPath());
		for (Map.Entry<Integer, WindowBounds> e : bounds.entrySet()) {
			WindowBounds b = e.getValue();
			if (b.windowId != -1)
				p.setProperty("bounds." + e.getKey(), b.x + "," + b.y + "," + b.width + "," + b.height
						+ "," + b.minWidth + "," + b.minHeight);
		}
		if (hints != null)
			p.setProperty("hints.disabled", hints.describeDisabled(","));
		store(p);

		File f = settingsFile();
		File dir = f.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			log.error("Cannot create folder " + dir);
			return;
		}
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, appName + " " + version);
		} catch (IOException ex) {
			log.error("Cannot write settings file " + f + ": " + ex.getMessage());
		}
	}

	/** Reads the settings file, if there is one, and sets the language */
	public void load() {
		File f = settingsFile();
		Properties p = new Properties();
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException ex) {
				log.error("Cannot read settings file " + f + ": " + ex.getMessage());
			}
		}
		syncMethod = intValue(p, "syncMethod", syncMethod);
		autoSync = boolValue(p, "autoSync", autoSync);
		showHints = boolValue(p, "showHints", showHints);
		listNewItems = boolValue(p, "listNewItems", listNewItems);
		trackNewItems = boolValue(p, "trackNewItems", trackNewItems);
		startupState = intValue(p, "startupState", startupState);
		orientation = intValue(p, "orientation", orientation);
		organiserLayout = intValue(p, "organiserLayout", organiserLayout);
		readFlags(p.getProperty("hintEnabled"), hintEnabled);
		readFlags(p.getProperty("showNotice"), showNotice);
		language = intValue(p, "language", language);
		// The system property keeps precedence over a folder stored in the file.
		String home = System.getProperty("shoplist.home");
		String folder = p.getProperty("dataFolder");
		if ((home == null || home.isEmpty()) && folder != null && !folder.isEmpty())
			dataFolder = new File(folder);
		String master = p.getProperty("masterFolder");
		if (master != null)
			masterFolder = master.isEmpty() ? null : new File(master);
		for (String name : p.stringPropertyNames()) {
			if (name.startsWith("bounds."))
				readBounds(name, p.getProperty(name));
		}
		String disabled = p.getProperty("hints.disabled");
		if (hints != null && disabled != null) {
			try {
				hints.readDisabled(RecordFile.ofText(disabled, ","));
			} catch (ReadException ex) {
				log.error("Invalid hint settings: " + ex.message());
			}
		}
		Localizer.setLanguage(language);
		restore(p);
	}

	/** Hook for subclasses: add their own values before the file is written */
	protected void store(Properties p) {
	}

	/** Hook for subclasses: read their own values after the file was read */
	protected void restore(Properties p) {
	}

	private void readBounds(String name, String value) {
		try {
			int id = Integer.parseInt(name.substring("bounds.".length()).trim());
			String[] parts = value.split(",");
			if (parts.length < 6)
				throw new NumberFormatException(value);
			WindowBounds b = getBounds(id);
			b.x = Integer.parseInt(parts[0].trim());
			b.y = Integer.parseInt(parts[1].trim());
			b.width = Integer.parseInt(parts[2].trim());
			b.height = Integer.parseInt(parts[3].trim());
			b.minWidth = Integer.parseInt(parts[4].trim());
			b.minHeight = Integer.parseInt(parts[5].trim());
			b.windowId = id;
		} catch (NumberFormatException ex) {
			log.warn("Ignored invalid setting " + name + "=" + value);
		}
	}

	private static String flags(boolean[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(values[i] ? '1' : '0');
		}
		return sb.toString();
	}

	/** Reads "1,0,1" into the array; missing entries keep their value */
	private static void readFlags(String value, boolean[] target) {
		if (value == null || value.isEmpty())
			return;
		String[] parts = value.split(",");
		for (int i = 0; i < parts.length && i < target.length; i++)
			target[i] = parts[i].trim().equals("1");
	}

	private int intValue(Properties p, String name, int def) {
		String v = p.getProperty(name);
		if (v == null)
			return def;
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException ex) {
			log.warn("Ignored invalid setting " + name + "=" + v);
			return def;
		}
	}

	private static boolean boolValue(Properties p, String name, boolean def) {
		String v = p.getProperty(name);
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}
}
