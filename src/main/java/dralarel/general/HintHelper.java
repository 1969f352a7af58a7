/*
 * Keeps a table of two-language hint texts and per-topic show flags, indexed by topic number, and
 * shows a hint dialog for a topic before its function runs. The constructor sizes both tables,
 * fills in the standard texts, then lets the subclass register its own topics through initTopics.
 * showHelp builds a QueryBox whose HintDialogListener later updates the topic's flag, clears the
 * one-shot forced state set by forceHints, and asks the OptionsHost to execute the function.
 * describeDisabled and readDisabled write and read the off flags as an integer list ended by -1,
 * so the choices can be kept in a record file.
 */
package dralarel.general;

import dralarel.basics.QueryBox;
import dralarel.basics.Platform;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UiController;

/**
 * Provides support for functional hints
 *
 */
public abstract class HintHelper {
	/**
	 * Row per topic holding the English text at 0 and the German at 1, as passed to registerHelp;
	 * a null row means no text is registered, which isEnabled, enableRegistered and showHelp test.
	 */
	private String[][] helpTexts;
	/**
	 * One-shot switch: while set, isEnabled answers true for every topic and showHelp leaves out
	 * the check box; HintDialogListener clears it when the next hint dialog closes.
	 */
	boolean hintsForced = false;
	/**
	 * Per-topic flag that a hint should be shown; HintDialogListener sets it from check box 1, and
	 * describeDisabled and readDisabled persist the false entries.
	 */
	boolean[] enabled;
	
	/**
	 * Valid topics run from 0 to numTopics, so numTopics must be at least 31, the highest topic
	 * registerHelpTexts uses, or registerHelp throws an ArrayIndexOutOfBoundsException.
	 */
	protected HintHelper(int numTopics) {
		
		helpTexts = new String[numTopics+1][2];
		enabled = new boolean[numTopics+1];
		for (int i=0; i<enabled.length; i++) {
			enabled[i] = false;
			// Replaces the two-element rows allocated above with null, so only topics passed to
			// registerHelp count as having text.
			helpTexts[i] = null;
		}
		// Standard texts go in before initTopics, so a subclass can replace any of them by
		// registering the same topic again. Both calls run before the subclass constructor body,
		// so initTopics cannot rely on fields that body sets.
		registerHelpTexts();
		initTopics();  
	}
	
	/**
	 * Returns the second argument on mobile platforms and the first elsewhere, whatever the
	 * language; the help texts use it to swap wording by platform, not to translate.
	 */
	protected String localize(String en, String de) {
		return Platform.isMobile() ? de : en;
	}
	
	/**
	 * Gives "tap" on mobile and "click" otherwise, for the English texts; clickVerb does the same
	 * for the German ones.
	 */
	protected String clickWord() {
		return localize("click","tap");
	}
	
	protected String clickVerb() {
		return localize("klicken","tippen");
	}
		
	/**
	 * Registers help texts for the standard functions.
	 */
	protected void registerHelpTexts() {
		registerHelp(1,
				"This operation saves the current state of the database to permanent storage and terminates the program. "
				+ "If the option is set, it also automatically synchronises the data with the dropbox master file. "
				+ "If you do not want to save changes you have made to the database, use the function \"Cancel/Exit\" in the \"File\" menu to terminate.",
				"Diese Funktion sichert die aktuellen Werte der Datenbank und beendet das Programm. "
						+ "Wenn Sie die entspechenden Optionen gesetzt haben, bewirkt sie auch ein automatisches "
						+ "Synchronisieren mit einer Dropbox-Masterdatei. "
				+ "Wenn Sie die \u00c4nderungen, die Sie gemacht haben, nicht speichern wollen, "
				+ "verwenden Sie stattdessen die Funktion \"R\u00fcckg\u00e4ngig/Beenden\" im Men\u00fc \"Datei\"");
		// On mobile localize yields an empty string here, so the sentence about restoring before
		// exit is dropped from both languages.
		registerHelp(2,
				"This operation saves the current state of the database and terminates the app. "
				+ "If the option is set, it also automatically synchronises the data with the dropbox master file. "
				+ localize("If you do not want to save changes you have made to the database, use the function \"Restore from checkpoint\" before terminating.","")
				,
				"Diese Funktion sichert die aktuelle Werte der Datenbank und beendet die App. "
						+ "Sie bewirkt eine automatische Synchronisation mit einer Dropbox-Masterdatei nur wenn Sie die entspechenden Optionen gesetzt haben. "
						+ localize("Wenn Sie die \u00c4nderungen, die Sie gemacht haben, nicht speichern wollen, verwenden Sie die Funktion \"Wiederherstellen\" bevor Sie die App beenden.","")
				);
		registerHelp(4,
				"This function allows you to set a checkpoint from which you can restore data during the current session, "
				+ "thus recovering from any changes made after the checkpoint was set. "
				+ "Use \"Restore from checkpoint\" to recover.",
				"Diese Funktion erm\u00F6glicht, dass Sie den aktuellen Zustand der Daten festhalten. "
				+ "Sie k\u00F6nnen sp\u00E4ter w\u00E4hrend der selben Sitzung die Daten auf diesem Zustand mit \"Wiederherstellen\"zur\u00FCcksetzen.");
		registerHelp(5,
				"This function restores the data to the state it was in when you last set a checkpoint with function \"Set checkpoint\", "
				+ "or, if you did not set a checkpoint, to the state at the beginning of the session or after the last synchronisation "
				+ "(whichever happened last).",
				"Diese Funktion macht alle \u00c4nderungen seit der letzten "
				+ "\"Checkpoint setzen\", der letzten Synchronisierung, oder der App Start r\u00fcckg\u00e4ngig, "
				+ "je nachdem welche am letzten vorkamm.");
		registerHelp(6,
				"This allows you to save the current state of the database in a named file which can be restored at any time in the future "
				+ "and can be copied to external storage if required. The file is written by default in the directory (folder) for external files "
				+ "which you specified on installation (see \"About\" in Menu). "
				+ "The directory used for the backup can be changed in the selection dialogue. The file name contains the date of the backup "
				+ "and the sequence number for that day, and cannot be changed.",
				"Hiermit k\u00f6nnen Sie die aktuellen Zustand der Datenbank in einer Datei abspeichern, die zu einer beliebig sp\u00e4teren Zeit "
				+ "wiederhergestellt werden kann. Die Datei kann bei Bedarf auf externen Speicher \u00fcbertragen werden. "
				+ "Die Datei wird per Voreinstellung in den Verzeichnis (Folder) f\u00fcr externen Dateien abgespeichert, die bei Installation "
				+ "spezifiziert wurde (siehe \"\u00dcber\" im Men\u00fc). "
				+ "Der Verzeichnis kann bei Bedarf in dem Dialog ge\u00e4ndert werden. "
				+ "Der Name der Datei enth\u00e4lt das Tagesdatum und die laufende Nummer innerhalb des Tages. "
				+ "Dieser Name kann vom Anwender nicht ge\u00e4ndert werden.");
		registerHelp(7,
				"This allows you to select a backup and restore it. "
				+ "The existing data will be overwritten. "
				+ "Backups can be restored from any source. "
				+ "The default directory (folder) is that set on installation (see \"About\" in Menu). See the documentation for the effect this may have on synchronised master data.",
				"Hiermit k\u00f6nnen Sie eine Sicherungsdatei wieder einspielen. "
				+ "Vorhanden Daten werden \u00fcberschrieben. Sicherungsdateien k\u00f6nnen von jeden m\u00f6glichen Quellverzeichnis eingelesen werden, "
				+ "Vorstellung ist die Verzeichnis f\u00fcr externe Dateien, die bei Installation festgelegt wurde (siehe \"\u00dcber\" im Men\u00fc). "
				+ "Die Dokumentation beschreibt m\u00f6gliche Auswirkungen dieses Vorgangs auf einer Dropbox Master-Datei.");
		// The device word follows the platform, giving "app" on mobile and "program" (or
		// "Programm") elsewhere.
		registerHelp(8,
				"This function is only relevant if you are using this " +localize("program", "app")+ " on more than one device. "
				+ "The function allows you to synchronise the local data with the master data in your Dropbox account or on the Lumeno server "
				+ "(accorning to the secected option). " 
				+ "You can also specify an explicit overwrite of your local data by the master data or an overwrite of the master data by local data. "
				+ "In general, you only need to do this after restoring a backup. "
				+ "Note that you can set automatic synchronisation as an option in the options menu, "
				+ "which makes the use of this function unnecessary.",
				"Diese Funktion setzt voraus, dass Sie dieses " +localize("Programm", "App")+ " auf mehreren Ger\u00e4ten verwenden. "
				+ "Die Funktion erm\u00f6glicht das Synchronisieren der Ger\u00e4tdaten mit den Masterdaten in Ihrem Dropbox-Konto bzw. "
				+"auf dem Lumeno-Server (je nach gew\u00e4hlter Option). "
				+"Sie k\u00f6nnen bei Bedarf (normalerweise nur nach Wiederherstellen einer Sicherung) explizit angeben, "
				+"dass die Ger\u00e4tdaten die Masterdaten \u00fcberschreiben sollen, oder umgekehrt. "
				+"Wenn Sie die Option \"Automatisches Synchronisieren wenn n\u00f6tig\" in der Option-Menu setzen, "
				+"brauchen Sie diese Funktion nicht zu nutzen.");
		registerHelp(12,
				"This allows you to define a new attribute, which can be attached to any records or the type selected and used for "
				+ "filtering. The use of attributes is described in the user manual. This is an advanced feature that you "
				+ "do not need to use.",
				"Diese Funktion erlaubt das Erstellen anwenderdefinierter Eigenschaften (\"Attributes\"), die dann einem "
				+ "Informationssatz des ausgew\u00e4hlten Typs zugewiesen und als Filter eingesetzt werden k\u00f6nnen. "
				+ "Die Verwendung von solchen Eigenschaften wird im Anwenderhandbuch beschrieben. Es handelt sich um eine "
				+ "fortgeschrittene Function, die Sie m\u00f6glicherweise nicht ben\u00f6tigen.");
		registerHelp(13,
				"This allows you to edit an attribute. The use of attributes is described in the user manual. "
				+ "Note that you can also delete an attribute, in which case it will be automatically removed from any "
				+ "record to which it is attached. This is an advanced feature that you do not need to use.",
				"Diese Funktion erlaubt das Editieren anwenderdefinierter Eigenschaften (\"Attributes\"). Die Verwendung von solchen "
				+ "Eigenschaften wird im Anwenderhandbuch beschrieben. Eigenschaften k\u00f6nnen auch gel\u00f6scht werden. In diesem Fall "
				+ "werden sie automatisch von allen Informationss\u00e4tzen entfernt, an denen die angehangt wurden. Es handelt sich "
				+ "um eine fortgeschrittene Function, die Sie m\u00f6glicherweise nicht ben\u00f6tigen.");
		// Each text is assembled once, when it is registered, so clickWord and clickVerb fix the
		// platform wording for the life of this object.
		registerHelp(17,
				"This function allows you to specify a web address and a corresponding name. "
				+ "The name will generally appear in dialogues. "
				+ "The specified address is passed unmodified to the system web browser on a " + clickWord() + " on the name. "
				+ "The interpretation of the address depends on the browser. "
				+ "If a name is not specified, the web address will appear in place of the name in all displays.",
				"Diese Funktion erm\u00f6glich die Angabe eines Namen und einer zugeh\u00f6rigen Web-Adresse. Der Name wird in Dialogen erscheinen. "
				+ "Ein " + clickVerb() + " auf dem Namen verursacht, dass die Adresse unver\u00e4ndert an das im System voreingestellte "
				+ "Web-Browser \u00fcbergeben wird. Die Aktion h\u00e4ngt vom Browser ab - normalerweise wird die Web-Seite angezeigt. Wird "
				+ "keinen Namen angegeben, wird dieangegebene Adresse als Name erscheinen.");
		registerHelp(18,
				"The specified web address will be passed to the device's standard browser for display. Note that the operation may "
				+ "fail if a standard browser is not available or if there is no internet access.",
				"Die angegebenen Web-Adresse wird an den Startdard Web-Browser des Ger\u00e4tes weitergegben, so dass die Seite angezeigt werden kann. "
				+ "Diese Operation kann scheitern, wenn kein Browser gefunden wird oder wenn kein Internetzugriff m\u00f6glich ist.");
		
		// Registration order does not matter, since each call writes only its own topic slot.
		registerHelp(11,
				"This function allows you to change the location of the database after installation of the product. "
				+ "The new location is specified as a directory (folder) - the name of the database cannot be changed. "
				+ "If a database for the product already exists at the location specified, you can either opt to use this database "
				+ "or to overwrite it with the database you were previously using.",	
				"Mit dieser Funktion kann der Datenbank auf einen neuen Speicherplatz (Plattenverzeichnis) bewegt werden. "
				+ "Der neue Speicherort wird als Verzeichnis angegeben - der Namen der Datenbank kann nicht ge\u00e4ndert werden. "
				+ "Wird am angegebenen Speicherort eine schon vorhandene Datenbank f\u00fcr die App gefunden, wird die Option angeboten, "
				+ "entweder diese zu nutzen (dabei werden die Daten der App ge\u00e4ndert) oder sie mit den aktuellen Daten der App zu \u00fcberschreiben.");
		
		registerHelp(21,
				"The database password will be displayed. The procedure is protected and requires input of the local app PIN. If password protection is not activated, the user is notified.",
				"Das Datenbank-Password wird angezeigt. Dieser Vorgang wird durch Angebe der lokalen PIN der App geschutzt. Ist Passwortschutz nicht aktiviert, wird eine entsprechende Meldung ausgegeben.");
		
		registerHelp(22,
				"The local app PIN can be changed. The procedure is protected and requires input of the current local PIN. If password protection is not activated, the user is notified. To activte password protection, set the database password first.",
				"Die PIN des Apps f\u00fcr das aktuelle Ger\u00e4t kann ge\u00e4ndert werden. Der Vorgang wird durch Eingabe der aktuellen PIN geschutzt. Ist Passwortschutz nicht aktiviert, kann die PIN nicht gesetzt werden. Um Passwortschutz zu aktivieren, erstmal ein Datenbank-Passwort setzen.");
		
		registerHelp(23,
				"This function allows the database password to be changed, or a password to be set for the first time. "
				+ "Setting the password in the case where a password was not previously set activates the data security module and will require the definition of a local PIN for the app as well. "
				+ "If data security is already activated, you can change the password without changing the PIN. "
				+ "Note that the password must be changed (or set) identically on ALL devices between which the app synchronises data. "
				+ "See the Lumeno Common Functions Manual for details.",
				"Hiermit kann das Passwort der Datenbank ge\u00e4ndert werden oder ein Passwort erstmallig gesetzt und damit die Datensicherheitsfunktion aktiviert werden. "
				+ "Wird das Passwort erstmallig gesetzt, muss auch eine lokale App-PIN definiert werden. "
				+ "Ist Datensicherheit schon aktiviert, kann das Passwort ge\u00e4ndert werden, ohne die lokalen App-PIN zu \u00e4ndern. "
				+ "WICHTIG: Das Passwort muss auf ALLEN Ger\u00e4ten, auf denen der App Daten snchronisiert, identisch ge\u00e4ndet bzw. gesetzt wenden. "
				+ "Weitere Information dazu steht im Lumeno COmmon Functions Manual");
		
		registerHelp(31,
				"This function provides information about the licence status and allows the acquisition or upgrade of a licence if "
				+ "this is possible and the user wishes to do this. "
				+ "In the case that the current licence status imposes restrictions on functionality, these restrictions are displayed.",
				"Hiermit wird der Status der Produktlizenz einschlie\u00dflich irgendwelche Einsch\u00e4nkungen, die sich daraus ergeben, angezeigt. "
				+ "F\u00fcr den Fall, dass das Beschaffen oder Aktuallisieren der Lizenz m\u00f6glich ist, erh\u00e4lt der Anwender ein Dialog, in dem er dieses anfordern kann.");
		registerHelp(29,
				"This activates the help function for the next function selected from a window menu or from buttons / dropdown menus in the window body. "
				+"It is intended to provide help for a specific function in the case that tutorial mode is not active.",
				"Hiermeit wird die Hilfe f\u00fcr die n\u00e4chste aufgerufene Funktion (vom Fenstermen\u00fc, Schaltfl\u00e4che, oder Drop-Down-Man\u00fc) angezeigt. "
					+"Es erlaubt die Anzeige eine sprzifische Hilfe, auch wenn Tutorial-Modus nicht eingeschaltet ist.");
	}
	
	/** Must register all topics supported. May register specific help texts or may use default.
	 */
	abstract protected void initTopics();
	
	/**
	 * Registers the English and German help for a topic
	 */
	protected void registerHelp(int topic, String english, String german) {
		// A later call for the same topic replaces the earlier texts, and registering also
		// switches the topic's hint on, undoing any earlier setEnabled(topic, false).
		helpTexts[topic] = new String[]{english,german};
		enabled[topic] = true;
	}
	
	public void setEnabled(int topic, boolean active) {
		// Topics at or above the table length are ignored, so readDisabled can read a saved list
		// that names topics this table does not have.
		if (topic < enabled.length) 
			enabled[topic] = active;
	}
	
	public void enableRegistered() {
		// Only topics with registered text are switched on; flags for topics without text keep
		// their value.
		for (int i=0; i<enabled.length; i++) {
			if (helpTexts[i] != null)
				enabled[i] = true;
		}
	}
	
	/**
	 * Lasts for one hint dialog: HintDialogListener clears it in onResult, and while it is set
	 * that listener leaves the topic's flag unchanged.
	 */
	public void forceHints() {
		hintsForced = true;
	}

	public boolean isEnabled(int topic, boolean override) {
		// Returns true whenever hintsForced is set, whatever the topic or override. Otherwise it
		// returns false unless override is true and the topic is in range with registered text, in
		// which case the topic's own flag decides.
		boolean res = hintsForced;
		if (!res && override) 
			if (topic < enabled.length && helpTexts[topic] != null)
				res = enabled[topic];
		return res;
	}

	/**
	 * Shows the hint for topic; the function itself is run afterwards by HintDialogListener, with
	 * data, dataname and target, once the dialog closes with a result other than -1.
	 */
	public void showHelp(int topic, Object data, String dataname, OptionsHost target, UiController mainMenu) {
		String[] captions = Localizer.pickList(Localizer.dialogCaptions);
		// Entry 0 is null and entry 1 holds the label, which puts the check box at index 1, the
		// index HintDialogListener reads.
		String checkBox[] = new String[]{null, Localizer.text("Do not show this again","Nicht wieder anzeigen")};
		String cb[] = new String[]{null};
		// Example: topic 4 gives a body that starts with "Hint No. 4" on its own line, followed by
		// the checkpoint text picked from its pair.
		String text = Localizer.text("Hint No. ", "Hinweis Nr. ") + topic + "\n";	
		// Topics without text, or at or past the table length, still get a dialog with a no-help
		// message, so the function can still be run from it.
		if ((topic < enabled.length) && (helpTexts[topic] != null))
			text = text + Localizer.pick(helpTexts[topic]);
		else
			text = text + Localizer.text("No help is available for this function","F\u00fcr diese Funktion ist keine Hilfe verfugbar");

		// With hints forced, the single null entry leaves out the check box, since the listener
		// would not read it then.
		String[] options = hintsForced ? cb : checkBox;
		
		QueryBox hintDialog = new QueryBox(options,captions,null, Localizer.text("Hint","Hinweis"), null, 
				new HintDialogListener(this, topic, target, data, dataname),mainMenu);
		hintDialog.setLabel(0, text, 1);
		// The box starts ticked, so closing the dialog without touching it turns this topic's hint
		// off.
		if (!hintsForced)
			hintDialog.setCheckbox(1,true);
		hintDialog.show();
	}
	
	/**
	 * Lists the index of every false flag, including index 0 and topics without text, then -1 as
	 * terminator. Example: flags {false, true, false, true} with separator "," give "0,2,-1,".
	 */
	public String describeDisabled(String separator) {
		String res = "";
		for (int i=0; i<enabled.length; i++) {
			if (!enabled[i])
				res = res + i + separator;
		}
		return res + "-1" + separator;
	}
	
	/**
	 * Reads integers up to the first negative one, the -1 that describeDisabled appends, and
	 * switches each listed topic off; topics not listed keep their current flags, so after
	 * construction the registered topics that are not listed stay on.
	 */
	public void readDisabled(RecordFile source) throws ReadException {
		int val = source.nextInt();
		while (val >= 0) {
			setEnabled(val, false);
			val = source.nextInt();
		}
	}

}
