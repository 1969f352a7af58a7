package dralarel.basics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A calendar day. It also keeps the moment it was made, so that record stamps made on the same day
 * still tell which change came later (compareStamp); compareDay looks at the day only.
 */
public class CalendarDate {
	private static final String DAY = "yyyy-MM-dd";
	private static final String STAMP = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private final Calendar calendar = Calendar.getInstance();

	/** Today, now */
	public CalendarDate() {
	}

	public CalendarDate(CalendarDate other) {
		calendar.setTimeInMillis(other.calendar.getTimeInMillis());
	}

	/** A day, with the month counted from 0 as in java.util.Calendar */
	public CalendarDate(int year, int month0, int day) {
		calendar.clear();
		calendar.set(year, month0, day);
	}

	public CalendarDate(Date date) {
		calendar.setTime(date);
	}

	private int dayNumber() {
		return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** Negative, 0 or positive as this day is before, on or after the other one */
	public int compareDay(CalendarDate other) {
		return Integer.compare(dayNumber(), other.dayNumber());
	}

	/** Compares the moments the two dates were made */
	public int compareStamp(CalendarDate other) {
		return Long.compare(calendar.getTimeInMillis(), other.calendar.getTimeInMillis());
	}

	public void add(int calendarField, int amount) {
		calendar.add(calendarField, amount);
	}

	public int get(int calendarField) {
		return calendar.get(calendarField);
	}

	/** The day as the user reads it */
	public String display() {
		return Formats.dateFormat().format(calendar.getTime());
	}

	/** The day as stored in files */
	public String serialize() {
		return new SimpleDateFormat(DAY).format(calendar.getTime());
	}

	/** The moment as stored in record stamps */
	public String stamp() {
		return new SimpleDateFormat(STAMP).format(calendar.getTime());
	}

	/** Reads a stored day or stamp */
	public static CalendarDate parse(String text) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(text.length() > DAY.length() ? STAMP : DAY);
		f.setLenient(false);
		return new CalendarDate(f.parse(text));
	}

	@Override
	public String toString() {
		return serialize();
	}
}
