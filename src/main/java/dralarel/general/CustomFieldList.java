package dralarel.general;

import java.util.Vector;
import java.util.function.Predicate;

import dralarel.basics.DataEntry;
import dralarel.basics.InputError;
import dralarel.basics.MessageBox;
import dralarel.basics.QueryBox;
import dralarel.basics.ReadException;
import dralarel.basics.RecordFile;
import dralarel.basics.UIDIterator;
import dralarel.basics.UiController;

/**
 * The custom fields of one record. clone() copies the fields too, so a copy can be changed
 * without touching the original.
 */
public class CustomFieldList extends Vector<CustomField> {
	private static final long serialVersionUID = 1L;

	public CustomFieldList() {
		super(3);
	}

	/** True when a field refers to the definition with the given key */
	public boolean uses(String definitionKey) {
		for (CustomField field : this)
			if (field.key != null && field.key.equals(definitionKey))
				return true;
		return false;
	}

	/** Removes every field the test accepts; returns how many were removed */
	public int removeMatching(Predicate<CustomField> test) {
		int before = size();
		removeIf(test);
		return before - size();
	}

	/**
	 * Lets the user choose a definition the record does not use yet and enter a value, then adds
	 * the field and calls back with 0. Cancel calls back with -1. When there is no definition to
	 * choose, a message says so and the callback gets -1 at once.
	 */
	public void addField(AttributeList defs, ActionCallback cb, UiController window) {
		// Definitions in name order, leaving out those the record already has.
		Vector<FieldDefinition> choices = new Vector<FieldDefinition>();
		UIDIterator cursor = new UIDIterator();
		for (DataEntry e = defs == null ? null : defs.first(1, cursor); e != null; e = defs.next(cursor))
			if (!uses(e.key))
				choices.add((FieldDefinition) e);

		if (choices.isEmpty()) {
			String text = defs == null || defs.count() == 0
					? Localizer.text("No attributes are defined yet. Define one first (Attributes - Define).",
							"Es sind noch keine Eigenschaften definiert. Bitte zuerst eine definieren (Eigenschaften - Definieren).")
					: Localizer.text("This entry already has every defined attribute.",
							"Dieser Eintrag hat bereits alle definierten Eigenschaften.");
			new MessageBox(Localizer.pick(Localizer.OK), null, Localizer.text("Add attribute", "Eigenschaft hinzuf\u00fcgen"),
					text, null, window);
			cb.done(-1);
			return;
		}

		String[] names = new String[choices.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = choices.get(i).name;
		QueryBox dialog = new QueryBox(
				new String[] {Localizer.text("Attribute", "Eigenschaft"), Localizer.text("Value", "Wert")},
				Localizer.labels(Localizer.OK, Localizer.CANCEL),
				null,
				Localizer.text("Add attribute", "Eigenschaft hinzuf\u00fcgen"),
				null,
				(result, box) -> {
					if (result == 0) {
						int chosen = box.getChoice(0);
						String value = box.getText(1);
						if (chosen < 0 || chosen >= choices.size()) {
							new InputError(box, cb, Localizer.text("Please choose an attribute.", "Bitte eine Eigenschaft w\u00e4hlen."));
							return;
						}
						if (value == null) {
							new InputError(box, cb, Localizer.text("Please enter a value.", "Bitte einen Wert eingeben."));
							return;
						}
						add(new CustomField(choices.get(chosen).key, value));
					}
					cb.onResult(result, box);
				},
				window);
		dialog.setChoice(0, names, 0, null);
		dialog.clearText(1);
		dialog.show();
	}

	/**
	 * Reads one field from the current line: definition key, then value. Fields whose definition
	 * has gone are kept; the synchronisation checks remove them.
	 */
	public void read(RecordFile in, AttributeList defs) throws ReadException {
		String key = in.nextToken();
		String value = in.readText(true);
		add(new CustomField(key, value));
	}

	/** A copy holding copies of the fields */
	@Override
	public synchronized CustomFieldList clone() {
		CustomFieldList copy = (CustomFieldList) super.clone();
		for (int i = 0; i < copy.size(); i++)
			copy.set(i, new CustomField(copy.get(i)));
		return copy;
	}
}
