package dralarel.basics;

import javax.swing.ListModel;

/**
 * A list model of display names that also hands out the record behind each name.
 * QueryBox.getSelection returns entryAt(selected index) for such a model.
 */
public interface EntryListModel extends ListModel<String> {
	/** The record shown at the index. */
	Object entryAt(int index);
}
