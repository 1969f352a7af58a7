package dralarel.basics;

import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dralarel.general.Localizer;

/**
 * A date entry: a text field holding the date (in the Formats.dateFormat() form) with
 * buttons that move it one day back or forward.
 */
public class DatePicker extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField field = new JTextField(10);
	/** The last valid date; given back when the text cannot be parsed. */
	private CalendarDate date;

	/**
	 * @param date	the date shown first (null = today)
	 * @param a	layout hint, not used
	 * @param b	layout hint, not used
	 * @param unused	not used
	 * @param owner	the owning window, not used
	 */
	public DatePicker(CalendarDate date, int a, int b, Object unused, UiController owner) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		this.date = date == null ? new CalendarDate() : new CalendarDate(date);
		field.setText(this.date.display());
		JButton back = new JButton("-");
		back.setToolTipText(Localizer.text("Previous day", "Vorheriger Tag"));
		back.addActionListener(e -> step(-1));
		JButton forward = new JButton("+");
		forward.setToolTipText(Localizer.text("Next day", "N\u00e4chster Tag"));
		forward.addActionListener(e -> step(1));
		add(back);
		add(field);
		add(forward);
	}

	/** The date in the text field; the last valid date when the text does not parse. */
	public CalendarDate getDate() {
		String text = field.getText().trim();
		DateFormat format = Formats.dateFormat();
		ParsePosition pos = new ParsePosition(0);
		Date parsed = format.parse(text, pos);
		if (parsed != null && pos.getIndex() == text.length()) {
			Calendar c = Calendar.getInstance(format.getTimeZone());
			c.setTime(parsed);
			date = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		return new CalendarDate(date);
	}

	private void step(int days) {
		CalendarDate d = getDate();
		d.add(Calendar.DAY_OF_MONTH, days);
		date = d;
		field.setText(d.display());
	}
}
