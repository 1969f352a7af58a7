package dralarel.basics;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A list of names where several can be selected.
 */
public class MultiSelectList extends JList<String> {
	private static final long serialVersionUID = 1L;

	public MultiSelectList(Vector<String> names) {
		super(names == null ? new Vector<String>() : names);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/** Adds the name to the selection (unknown names are ignored). */
	public void select(String name) {
		for (int i = 0; i < getModel().getSize(); i++) {
			if (getModel().getElementAt(i).equals(name)) {
				addSelectionInterval(i, i);
				return;
			}
		}
	}

	/** Adds every given name to the selection. */
	public void preselect(Vector<String> names) {
		if (names != null) {
			for (String name : names)
				select(name);
		}
	}

	/** The selected names, in list order. */
	public Vector<String> getSelected() {
		return new Vector<String>(getSelectedValuesList());
	}
}
