package dralarel.general;

import dralarel.basics.InputError;
import dralarel.basics.QueryBox;
import dralarel.basics.RecordFile;
import dralarel.basics.UiController;

/**
 * The value of a user-defined attribute on a record. The attribute itself (its name) is the
 * FieldDefinition whose key the field holds.
 */
public class CustomField {
	/** Key of the FieldDefinition */
	public String key;

	/** Value of the attribute */
	public String value;

	/** A field for the definition with the given key */
	public CustomField(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/** A copy of another field */
	public CustomField(CustomField other) {
		this(other.key, other.value);
	}

	/** The name of the field's definition, or null when the definition no longer exists */
	public String name(AttributeList defs) {
		FieldDefinition definition = defs == null ? null : (FieldDefinition) defs.find(0, key);
		return definition == null ? null : definition.name;
	}

	/** The stored form: definition key, then value, each followed by the separator */
	public String serialize(String sep) {
		return RecordFile.field(sep, key) + RecordFile.textField(sep, value);
	}

	/**
	 * Opens a dialog to change the value. OK stores the new value and calls back with 0
	 * (an empty value is refused with an error over the dialog), Remove calls back with 1 and
	 * Cancel with -1; the callback removes the field on 1.
	 */
	public void edit(ActionCallback cb, UiController window) {
		QueryBox dialog = new QueryBox(
				new String[] {Localizer.text("Value", "Wert")},
				new String[] {Localizer.pick(Localizer.OK), Localizer.text("Remove", "Entfernen"), Localizer.pick(Localizer.CANCEL)},
				null,
				Localizer.text("Edit attribute value", "Eigenschaftswert bearbeiten"),
				null,
				(result, box) -> {
					if (result == 0) {
						String text = box.getText(0);
						if (text == null) {
							new InputError(box, cb, Localizer.text("Please enter a value, or remove the attribute.",
									"Bitte einen Wert eingeben oder die Eigenschaft entfernen."));
							return;
						}
						value = text;
					}
					cb.onResult(result, box);
				},
				window);
		dialog.setText(0, value);
		dialog.show();
	}
}
