package dralarel.general;

/**
 * Chooses the English or German text of a pair. The current language is kept statically
 * (0 English, 1 German); dralarel.shop.ShopStrings adds the shop's own pairs.
 */
public class Localizer {
	/** 0 English, 1 German */
	private static int language = 0;

	public static final String[] OK = {"OK", "OK"};
	public static final String[] CANCEL = {"Cancel", "Abbrechen"};
	public static final String[] YES = {"Yes", "Ja"};
	public static final String[] NO = {"No", "Nein"};
	public static final String[] CONTINUE = {"Continue", "Weiter"};
	public static final String[] CREATE = {"Create", "Erstellen"};
	public static final String[] ERROR_TITLE = {"Error", "Fehler"};
	public static final String[] NONE = {"None", "Keine"};
	public static final String[] CONFIRM_TEXT = {"Confirm", "Best\u00e4tigen"};

	/** Buttons of the hint dialog, in the form [language][button] */
	public static final String[][] dialogCaptions = {{"OK"}, {"OK"}};

	protected Localizer() {
	}

	/** The text for the current language; a missing German text falls back to English */
	public static String text(String en, String de) {
		return (language == 1 && de != null) ? de : en;
	}

	/** The entry of an {English, German} pair for the current language */
	public static String pick(String[] pair) {
		if (pair == null || pair.length == 0)
			return null;
		String s = language < pair.length ? pair[language] : null;
		return s != null ? s : pair[0];
	}

	/** The row of a [language][index] table for the current language */
	public static String[] pickList(String[][] perLanguage) {
		if (perLanguage == null || perLanguage.length == 0)
			return null;
		String[] row = language < perLanguage.length ? perLanguage[language] : null;
		return row != null ? row : perLanguage[0];
	}

	/** Button labels: one picked text per pair */
	public static String[] labels(String[]... pairs) {
		String[] res = new String[pairs.length];
		for (int i = 0; i < pairs.length; i++)
			res[i] = pick(pairs[i]);
		return res;
	}

	/** The picked text with "%1" replaced by arg */
	public static String format(String[] pair, String arg) {
		String s = pick(pair);
		if (s == null)
			return null;
		return s.replace("%1", arg == null ? "" : arg);
	}

	/** A menu entry text; a non-null accelerator is shown after it in brackets */
	public static String menuText(String en, String de, String accelerator) {
		String s = text(en, de);
		if (accelerator != null && !accelerator.isEmpty())
			s = s + "  (" + accelerator + ")";
		return s;
	}

	public static int currentLanguage() {
		return language;
	}

	/** Names of the supported languages, indexed by language number */
	public static String[] languages() {
		return new String[] {"English", "Deutsch"};
	}

	/** Sets the current language; values other than 1 (German) select English */
	public static void setLanguage(int lang) {
		language = (lang == 1) ? 1 : 0;
	}
}
