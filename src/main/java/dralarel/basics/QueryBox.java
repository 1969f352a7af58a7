package dralarel.basics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParsePosition;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import dralarel.general.Localizer;

/**
 * A modeless form dialog with one row per prompt and a row of buttons.
 * <p>
 * A row becomes what its setter makes it (label, text, choice, check box, list, date, number);
 * a row with no setter is a single-line text field. Button i gives result i, except that the
 * last of two or more buttons and closing the window give -1 (cancel). When a button is
 * pressed the dialog hides and then calls listener.onResult(result, this); the values stay
 * readable afterwards and show() brings the same dialog back.
 * <p>
 * The rows are plain Swing components; the JDialog itself is only created by show() when a
 * display exists, so a form can be filled, pressed and read headless (tests use press).
 */
public class QueryBox {
	private static final int TEXT = 0, AREA = 1, LABEL = 2, CHOICE = 3, CHECK = 4, LIST = 5, OPTIONS = 6, DATE = 7;

	private final String[] prompts;
	private final String[] buttons;
	private final int[] sizes;
	private final String title;
	private final DialogListener listener;
	/** The owner as given: a UiController, a frame (callers pass ActionCallback.getFrame()) or null. */
	final Object owner;
	private final Component[] fields;
	private final int[] kinds;
	private final int[][] codes;
	private JDialog dialog;

	/**
	 * @param prompts	one label per row (null = no label; the row's component takes the full width)
	 * @param buttons	button texts (null or empty = a single OK button)
	 * @param sizes	size hints: [1] lines of text areas and lists, [2] text columns (may be null)
	 * @param title	window title
	 * @param unused	not used
	 * @param listener	told the result (may be null)
	 * @param owner	the owning UiController, or its JFrame, or null
	 */
	public QueryBox(String[] prompts, String[] buttons, int[] sizes, String title, String[] unused,
			DialogListener listener, Object owner) {
		this.prompts = prompts == null ? new String[0] : prompts;
		this.buttons = (buttons == null || buttons.length == 0) ? new String[] {Localizer.pick(Localizer.OK)} : buttons;
		this.sizes = sizes;
		this.title = title == null ? "" : title;
		this.listener = listener;
		this.owner = owner;
		fields = new Component[this.prompts.length];
		kinds = new int[this.prompts.length];
		codes = new int[this.prompts.length][];
		for (int row = 0; row < fields.length; row++) {
			fields[row] = new JTextField(columns());
			kinds[row] = TEXT;
		}
	}

	//--- showing and closing

	/** Shows the dialog (modeless) over the owner's frame. Without a display nothing is shown. */
	public void show() {
		if (GraphicsEnvironment.isHeadless())
			return;
		if (dialog == null) {
			dialog = new JDialog(ownerFrame(), title, false);
			// lets code that only sees the window (a test driving the program) reach its form
			dialog.getRootPane().putClientProperty(QueryBox.class, this);
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					finish(-1);
				}
			});
		}
		dialog.setContentPane(buildPanel());
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	/** Hides the dialog without telling the listener. */
	public void hide() {
		if (dialog != null)
			dialog.setVisible(false);
	}

	/**
	 * Acts as if button index button was clicked: hides and disposes the dialog, then calls
	 * the listener with the button's result. An index outside the buttons counts as closing (-1).
	 */
	public void press(int button) {
		boolean cancel = button < 0 || button >= buttons.length
				|| (buttons.length > 1 && button == buttons.length - 1);
		finish(cancel ? -1 : button);
	}

	private void finish(int result) {
		hide();
		if (dialog != null)
			dialog.dispose();
		if (listener != null)
			listener.onResult(result, this);
	}

	private Frame ownerFrame() {
		if (owner instanceof UiController)
			return ((UiController) owner).getFrame();
		if (owner instanceof Frame)
			return (Frame) owner;
		return null;
	}

	private JPanel buildPanel() {
		JPanel form = new JPanel(new GridBagLayout());
		for (int row = 0; row < fields.length; row++) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = row;
			c.insets = new Insets(3, 3, 3, 3);
			c.anchor = GridBagConstraints.WEST;
			boolean wide = prompts[row] == null || kinds[row] == CHECK;
			if (!wide) {
				c.gridx = 0;
				form.add(new JLabel(prompts[row]), c);
			}
			c.gridx = wide ? 0 : 1;
			c.gridwidth = wide ? 2 : 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			form.add(view(row), c);
		}
		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (int i = 0; i < buttons.length; i++) {
			final int index = i;
			JButton b = new JButton(buttons[i]);
			b.addActionListener(e -> press(index));
			buttonRow.add(b);
			if (i == 0)
				dialog.getRootPane().setDefaultButton(b);
		}
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(form, BorderLayout.CENTER);
		panel.add(buttonRow, BorderLayout.SOUTH);
		return panel;
	}

	/** The component placed in the form for a row (scroll panes around areas and lists). */
	private Component view(int row) {
		Component f = fields[row];
		if (kinds[row] == LABEL) {
			// a width of the area's columns lets the wrapped text work out its height before packing
			JTextArea a = (JTextArea) f;
			a.setSize(a.getColumns() * a.getFontMetrics(a.getFont()).charWidth('m'), 1);
			return a;
		}
		if (kinds[row] == AREA || kinds[row] == LIST || kinds[row] == OPTIONS)
			return new JScrollPane(f);
		return f;
	}

	//--- sizes

	private int columns() {
		return (sizes != null && sizes.length > 2 && sizes[2] > 0) ? sizes[2] : 30;
	}

	private int lines() {
		return (sizes != null && sizes.length > 1 && sizes[1] > 1) ? sizes[1] : 3;
	}

	private Component field(int row) {
		return (row >= 0 && row < fields.length) ? fields[row] : null;
	}

	/** Makes the row a text component of the kind (TEXT, AREA or LABEL), keeping an existing one. */
	private JTextComponent textRow(int row, int kind) {
		if (kinds[row] != kind || !(fields[row] instanceof JTextComponent)) {
			JTextComponent t;
			if (kind == TEXT) {
				t = new JTextField(columns());
			} else {
				JTextArea a = new JTextArea(kind == LABEL ? 0 : lines(), kind == LABEL ? 40 : columns());
				a.setLineWrap(true);
				a.setWrapStyleWord(true);
				if (kind == LABEL) {
					a.setEditable(false);
					a.setFocusable(false);
					a.setOpaque(false);
					a.setBorder(null);
				}
				t = a;
			}
			fields[row] = t;
			kinds[row] = kind;
		}
		return (JTextComponent) fields[row];
	}

	//--- row setters and getters

	/**
	 * Makes the row a read-only (multi-line) text.
	 * @param span	hint for the columns the text covers; a row without prompt always uses the full width
	 */
	public void setLabel(int row, String text, int span) {
		textRow(row, LABEL).setText(text == null ? "" : text);
	}

	/** Makes the row a text entry holding text: a text area for "Notes"/"Notizen" or, below the first row, when sizes[1] > 1. */
	public void setText(int row, String text) {
		String p = prompts[row];
		boolean area = "Notes".equals(p) || "Notizen".equals(p)
				|| (row > 0 && sizes != null && sizes.length > 1 && sizes[1] > 1);
		textRow(row, area ? AREA : TEXT).setText(text == null ? "" : text);
	}

	/** Makes the row an empty text entry. */
	public void clearText(int row) {
		setText(row, null);
	}

	/**
	 * The row's text, trimmed; null when empty. A list row gives the selected display name,
	 * a choice row the chosen label.
	 */
	public String getText(int row) {
		Component f = field(row);
		Object value = null;
		if (f instanceof JTextComponent)
			value = ((JTextComponent) f).getText();
		else if (f instanceof JList)
			value = ((JList<?>) f).getSelectedValue();
		else if (f instanceof JComboBox)
			value = ((JComboBox<?>) f).getSelectedItem();
		if (value == null)
			return null;
		String text = value.toString().trim();
		return text.isEmpty() ? null : text;
	}

	/**
	 * Makes the row a choice among names.
	 * @param selected	the code to preselect when codes != null, else the index (unknown → first)
	 * @param codes	the code of each name (null = the index is the code)
	 */
	public void setChoice(int row, String[] names, int selected, int[] codes) {
		JComboBox<String> box = new JComboBox<String>(names);
		int index = selected;
		if (codes != null) {
			index = 0;
			for (int i = 0; i < codes.length; i++) {
				if (codes[i] == selected)
					index = i;
			}
		}
		if (index < 0 || index >= names.length)
			index = 0;
		if (names.length > 0)
			box.setSelectedIndex(index);
		fields[row] = box;
		kinds[row] = CHOICE;
		this.codes[row] = codes;
	}

	/** The chosen code (or index when no codes were given); -1 when the row is no choice or nothing is chosen. */
	public int getChoice(int row) {
		Component f = field(row);
		if (!(f instanceof JComboBox))
			return -1;
		int i = ((JComboBox<?>) f).getSelectedIndex();
		if (i < 0)
			return -1;
		int[] c = codes[row];
		return (c != null && i < c.length) ? c[i] : i;
	}

	/** Makes the row a check box labelled with the row's prompt. */
	public void setCheckbox(int row, boolean checked) {
		if (kinds[row] != CHECK) {
			fields[row] = new JCheckBox(prompts[row] == null ? "" : prompts[row]);
			kinds[row] = CHECK;
		}
		((JCheckBox) fields[row]).setSelected(checked);
	}

	/** True when the row is a ticked check box. */
	public boolean isChecked(int row) {
		Component f = field(row);
		return f instanceof JCheckBox && ((JCheckBox) f).isSelected();
	}

	/** Makes the row a list of names where several can be selected, and returns it. */
	public MultiSelectList setOptions(int row, Vector<String> names) {
		MultiSelectList list = new MultiSelectList(names);
		list.setVisibleRowCount(Math.max(lines(), 8));
		fields[row] = list;
		kinds[row] = OPTIONS;
		return list;
	}

	/** Makes the row a single-select list over the model. */
	public void setList(int row, ListModel<?> model) {
		setList(row, model, null);
	}

	/** Makes the row a single-select list over the model, selecting the entry shown as selectedName. */
	@SuppressWarnings("unchecked")
	public void setList(int row, ListModel<?> model, String selectedName) {
		JList<Object> list = new JList<Object>((ListModel<Object>) model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(Math.max(lines(), 8));
		if (selectedName != null) {
			for (int i = 0; i < model.getSize(); i++) {
				if (selectedName.equals(String.valueOf(model.getElementAt(i)))) {
					list.setSelectedIndex(i);
					list.ensureIndexIsVisible(i);
					break;
				}
			}
		}
		fields[row] = list;
		kinds[row] = LIST;
	}

	/**
	 * The selected element of a list row: the record (entryAt) for an EntryListModel, else the
	 * element itself; a choice row gives the chosen label. Null when nothing is selected.
	 */
	public Object getSelection(int row) {
		Component f = field(row);
		if (f instanceof JList) {
			JList<?> list = (JList<?>) f;
			int i = list.getSelectedIndex();
			if (i < 0)
				return null;
			ListModel<?> model = list.getModel();
			return model instanceof EntryListModel ? ((EntryListModel) model).entryAt(i) : model.getElementAt(i);
		}
		if (f instanceof JComboBox)
			return ((JComboBox<?>) f).getSelectedItem();
		return null;
	}

	/** The row's component (a JTextField, JTextArea, MultiSelectList, DatePicker, …); null for no such row. */
	public Component getField(int row) {
		return field(row);
	}

	/** Makes the row the given date picker. */
	public void setDatePicker(int row, DatePicker picker) {
		fields[row] = picker;
		kinds[row] = DATE;
	}

	/** Makes the row a text field holding the number with the given decimals (Formats number form). */
	public void setNumber(int row, float value, int decimals) {
		textRow(row, TEXT).setText(Formats.formatNumber(value, decimals));
	}

	/** The row's number (Formats number form); 0 when empty or not a number. */
	public float getFloat(int row) {
		String text = getText(row);
		if (text == null)
			return 0;
		ParsePosition pos = new ParsePosition(0);
		Number n = Formats.numberFormat().parse(text, pos);
		if (n == null || pos.getIndex() != text.length())
			return 0;
		return n.floatValue();
	}
}
