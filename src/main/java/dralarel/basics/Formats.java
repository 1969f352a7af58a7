/*
 * Builds the number and date formats of the current language: language 1 gets the German forms,
 * any other the UK ones. Each call makes a new format object, so a caller can change it, as
 * formatNumber does, without affecting others.
 */
package dralarel.basics;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import dralarel.general.Localizer;

/**
 * Number, date and code formats of the current language.
 */
public class Formats {

	/** A fixed code such as "OXX-0001" */
	public static String code(String prefix, int n) {
		// %04d pads to four digits: prefix "OXX-" and 1 give "OXX-0001", and 12345 keeps all five
		// digits.
		return String.format("%s%04d", prefix, n);
	}

	public static NumberFormat numberFormat() {
		return NumberFormat.getNumberInstance(Localizer.currentLanguage() == 1 ? Locale.GERMANY : Locale.UK);
	}

	public static DateFormat dateFormat() {
		SimpleDateFormat f = new SimpleDateFormat(Localizer.currentLanguage() == 1 ? "dd.MM.yyyy" : "dd/MM/yyyy");
		// Not lenient, so parsing rejects an impossible day instead of rolling it into the next
		// month.
		f.setLenient(false);
		return f;
	}

	public static String formatNumber(double value, int decimals) {
		NumberFormat f = numberFormat();
		f.setMinimumFractionDigits(decimals);
		f.setMaximumFractionDigits(decimals);
		// Without grouping, 1234.5 with 2 decimals gives "1234,50" in German and "1234.50"
		// otherwise.
		f.setGroupingUsed(false);
		return f.format(value);
	}
}
