package dralarel.general;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import dralarel.basics.Actions;
import dralarel.basics.Layout;
import dralarel.basics.RequestListener;
import dralarel.basics.UiController;

/**
 * Fills a {@link Layout} with the parts of a form: plain labels, read-only texts and clickable
 * {@link Actions} that send their requests to the given listener. Also holds the colours and
 * the font shared by the forms and tables of the application.
 */
public class FormBuilder {

	public static final Color BACKGROUND = new Color(0xF7F8FA);
	public static final Color FOREGROUND = new Color(0x202020);
	public static final Color HEADER_BACKGROUND = new Color(0xDDE3EA);
	public static final Color HEADER_FOREGROUND = new Color(0x1C2B3A);
	public static final Color SELECT_BACKGROUND = new Color(0xC9DCF2);
	public static final Color SELECT_FOREGROUND = new Color(0x000000);
	public static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	/** Name of the owner's field that addCustomFields lists. */
	private static final String CUSTOM_FIELDS = "customFields";
	/** Name of the owner's method giving the attribute definitions. */
	private static final String DEFINITIONS = "getBundle";

	private final Layout layout;
	/** Key of the record the form shows (null for none); given to the custom field links. */
	private final String key;
	private final RequestListener requests;
	private final UiController caller;

	/**
	 * @param layout receives the components
	 * @param key the key of the record shown, or null
	 * @param requests receives the requests of the links
	 * @param caller passed along with every request
	 */
	public FormBuilder(Layout layout, String key, RequestListener requests, UiController caller) {
		this.layout = layout;
		this.key = key;
		this.requests = requests;
		this.caller = caller;
	}

	/**
	 * Adds a link at the column: a click sends command with the bound data (or the key); further
	 * choices can be set on the returned Actions.
	 */
	public Actions addActions(String label, int command, String key, int column) {
		Actions actions = new Actions(label, command, key, requests, caller);
		actions.setFont(FONT);
		layout.add(actions, column);
		return actions;
	}

	/** Like addActions, in a larger bold font, for the title of a form. */
	public Actions addTitleActions(String title, int command, String key, int column) {
		Actions actions = new Actions(title, command, key, requests, caller);
		actions.setFont(FONT.deriveFont(Font.BOLD, FONT.getSize2D() + 2));
		layout.add(actions, column);
		return actions;
	}

	/** Adds a plain label at the column. */
	public void addRow(String text, int column) {
		layout.add(label(text), column);
	}

	/** Adds a read-only text of one or more lines at the column. */
	public void addText(String text, int column) {
		JTextArea area = new JTextArea(text == null ? "" : text);
		area.setEditable(false);
		area.setOpaque(false);
		area.setBorder(null);
		area.setFont(FONT);
		area.setForeground(FOREGROUND);
		layout.add(area, column);
	}

	/**
	 * Lists the custom fields of a record, one row each: the field name at labelColumn and the
	 * value at valueColumn. When editable, the value is a link sending editCommand and is
	 * followed by a "Remove" link sending removeCommand, both with {@code new Object[]{owner,
	 * field}}; otherwise the value is plain text. Every row is ended here.
	 *
	 * @param owner a record with a field "customFields" (a CustomFieldList) and, for the field
	 *        names, a method "getBundle" (its AttributeList); see OwnerFields
	 */
	public void addCustomFields(Object owner, int labelColumn, int valueColumn, int editCommand,
			int removeCommand, boolean editable) {
		OwnerFields record = new OwnerFields(owner);
		if (record.fields == null)
			return;
		List<CustomField> copy = new ArrayList<CustomField>(record.fields);
		for (CustomField field : copy) {
			if (field == null)
				continue;
			String name = field.name(record.definitions);
			addRow(name != null ? name : field.key, labelColumn);
			String value = (field.value == null || field.value.isEmpty()
					? Localizer.pick(Localizer.NONE) : field.value);
			if (editable) {
				Object[] data = new Object[] {owner, field};
				Actions edit = new Actions(value, editCommand, key, requests, caller);
				edit.setFont(FONT);
				edit.bind(data);
				Actions remove = new Actions(Localizer.text("Remove", "Entfernen"),
						removeCommand, key, requests, caller);
				remove.setFont(FONT);
				remove.bind(data);
				// Both links share the value column, so they go into one small panel.
				JPanel links = new JPanel();
				links.setOpaque(false);
				links.setLayout(new BoxLayout(links, BoxLayout.X_AXIS));
				links.add(edit);
				links.add(Box.createHorizontalStrut(15));
				links.add(remove);
				layout.add(links, valueColumn);
			} else {
				layout.add(label(value), valueColumn);
			}
			layout.endRow();
		}
	}

	/**
	 * The one place that reads a record by reflection: general cannot name the application's
	 * record classes. Their field "customFields" (a CustomFieldList) is package-private and is
	 * looked up on the owner's class and its superclasses; the attribute definitions that give
	 * the fields their names come from the owner's public no-argument method "getBundle" (an
	 * AttributeList), when it has one.
	 */
	private static final class OwnerFields {
		CustomFieldList fields;
		AttributeList definitions;

		OwnerFields(Object owner) {
			if (owner == null)
				return;
			for (Class<?> c = owner.getClass(); c != null && fields == null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(CUSTOM_FIELDS);
					f.setAccessible(true);
					Object value = f.get(owner);
					if (value instanceof CustomFieldList)
						fields = (CustomFieldList) value;
					break;
				} catch (NoSuchFieldException e) {
					// look in the superclass
				} catch (IllegalAccessException | RuntimeException e) {
					break;
				}
			}
			try {
				Method m = owner.getClass().getMethod(DEFINITIONS);
				Object value = m.invoke(owner);
				if (value instanceof AttributeList)
					definitions = (AttributeList) value;
			} catch (ReflectiveOperationException | RuntimeException e) {
				// no definitions: the fields are shown by their keys
			}
		}
	}

	private static Component label(String text) {
		JLabel label = new JLabel(text == null ? "" : text);
		label.setFont(FONT);
		label.setForeground(FOREGROUND);
		return label;
	}
}
