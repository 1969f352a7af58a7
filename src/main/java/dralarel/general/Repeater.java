package dralarel.general;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;

import dralarel.basics.CalendarDate;
import dralarel.basics.DatePicker;
import dralarel.basics.InputError;
import dralarel.basics.QueryBox;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UiController;

/**
 * A series of dates: the start, then every interval periods after it. The period is an index into
 * periodNames: 1 and 2 annually, 3 weekly, 4 daily, 5 and 6 monthly. Months (and years) are
 * counted from the start with java.util.Calendar, so a series starting on the 31st falls on the
 * last day of shorter months and returns to the 31st afterwards.
 */
public class Repeater {
	/**
	 * Period names per language ({English row, German row}), indexed by period. The application
	 * sets its own table at start.
	 */
	public static String[][] periodNames = {
		{"null", "Annually", "Annually", "Weekly", "Daily", "Monthly", "Monthly"},
		{"null", "J\u00e4hrlich", "J\u00e4hrlich", "W\u00f6chentlich", "T\u00e4glich", "Monatlich", "Monatlich"}};

	/** Period index (see the class comment) */
	private int period = 3;

	/** Number of periods between two dates of the series, at least 1 */
	public int interval = 1;

	/** First date of the series */
	private CalendarDate start;

	/** A weekly series starting on the given day */
	public Repeater(CalendarDate start) {
		this.start = dayOf(start);
	}

	/** A copy of another series */
	public Repeater(Repeater other) {
		this.period = other.period;
		this.interval = other.interval;
		this.start = dayOf(other.start);
	}

	/** Reads a series from the current line: period index, interval, start */
	public Repeater(RecordFile in) throws ReadException {
		period = in.nextInt();
		if (period < 1 || period > 6)
			throw new ReadException(in.lineNumber(), in.column(), "Invalid repeat period " + period);
		interval = in.nextInt();
		if (interval < 1)
			throw new ReadException(in.lineNumber(), in.column(), "Invalid repeat interval " + interval);
		start = dayOf(in.nextDate());
	}

	/** The period index into periodNames */
	public int index() {
		return period;
	}

	/** The stored form: "index § interval § start § " */
	public String serialize(String sep) {
		return period + sep + interval + sep + RecordFile.field(sep, start);
	}

	/**
	 * The first date of the series strictly after the given day: the start itself when it lies
	 * after that day, else start + k * interval periods for the smallest such k.
	 */
	public CalendarDate nextDate(CalendarDate after) {
		if (after == null || start.compareDay(after) > 0)
			return dayOf(start);
		int step = Math.max(1, interval);
		int year = start.get(Calendar.YEAR);
		int month = start.get(Calendar.MONTH);
		int day = start.get(Calendar.DAY_OF_MONTH);

		if (period == 3 || period == 4) {
			// Weeks and days: whole days from the start.
			long days = (period == 3 ? 7L : 1L) * step;
			LocalDate first = LocalDate.of(year, month + 1, day);
			LocalDate limit = LocalDate.of(after.get(Calendar.YEAR), after.get(Calendar.MONTH) + 1, after.get(Calendar.DAY_OF_MONTH));
			long k = (limit.toEpochDay() - first.toEpochDay()) / days + 1;
			LocalDate next = first.plusDays(k * days);
			return new CalendarDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
		}

		// Months and years: each candidate is counted from the start, so clamping to a month end
		// does not carry over to later dates.
		int months = (period == 1 || period == 2 ? 12 : 1) * step;
		int monthsBetween = (after.get(Calendar.YEAR) - year) * 12 + after.get(Calendar.MONTH) - month;
		// Candidates before this one lie in months before the given day's month.
		int k = Math.max(0, monthsBetween / months);
		CalendarDate next;
		do {
			GregorianCalendar c = new GregorianCalendar(year, month, day);
			c.add(Calendar.MONTH, k * months);
			next = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			k++;
		} while (next.compareDay(after) <= 0);
		return next;
	}

	/**
	 * Opens a dialog with the start date, the period and the interval. OK (with a valid date and an
	 * interval of at least 1) updates the series and calls back with 0, Remove with 1, Cancel with -1.
	 */
	public void edit(ActionCallback cb, UiController window) {
		String[] names = Localizer.pickList(periodNames);
		// One choice per kind of period; an index read from a file keeps its own variant.
		int[] codes = {4, 3, period == 6 ? 6 : 5, period == 2 ? 2 : 1};
		String[] choices = new String[codes.length];
		for (int i = 0; i < codes.length; i++)
			choices[i] = names[codes[i]];

		QueryBox dialog = new QueryBox(
				new String[] {
					Localizer.text("First date", "Erstes Datum"),
					Localizer.text("Period", "Zeitraum"),
					Localizer.text("Every (number of periods)", "Alle (Anzahl Zeitr\u00e4ume)")},
				new String[] {Localizer.pick(Localizer.OK), Localizer.text("Remove", "Entfernen"), Localizer.pick(Localizer.CANCEL)},
				null,
				Localizer.text("Repeat", "Wiederholung"),
				null,
				(result, box) -> {
					if (result == 0) {
						CalendarDate date = ((DatePicker) box.getField(0)).getDate();
						int every = Math.round(box.getFloat(2));
						if (date == null) {
							new InputError(box, cb, Localizer.text("Please enter a valid date.", "Bitte ein g\u00fcltiges Datum eingeben."));
							return;
						}
						if (every < 1) {
							new InputError(box, cb, Localizer.text("The number of periods must be at least 1.",
									"Die Anzahl der Zeitr\u00e4ume muss mindestens 1 sein."));
							return;
						}
						int chosen = box.getChoice(1);
						start = dayOf(date);
						if (chosen >= 1 && chosen <= 6)
							period = chosen;
						interval = every;
					}
					cb.onResult(result, box);
				},
				window);
		dialog.setDatePicker(0, new DatePicker(start, 0, 2, null, window));
		dialog.setChoice(1, choices, period, codes);
		dialog.setNumber(2, interval, 0);
		dialog.show();
	}

	/** A date on the same day at midnight, so the series never shares a date object with others */
	private static CalendarDate dayOf(CalendarDate d) {
		CalendarDate date = d == null ? new CalendarDate() : d;
		return new CalendarDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}
}
