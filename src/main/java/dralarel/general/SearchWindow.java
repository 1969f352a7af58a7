package dralarel.general;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dralarel.basics.QueryBox;

/**
 * A small window for searching: the text entered is looked up either among the items or in the
 * organiser, in the same way as the find dialogs (functions 118 and 119).
 */
public class SearchWindow extends AppWindow {
	private final JTextField searchText = new JTextField(25);

	public SearchWindow(WindowManager owner, AppSettings settings) {
		super(owner);
		setTitle(Localizer.text("Search", "Suchen"));

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(new JLabel(Localizer.text("Name, or part of the name:", "Name oder Teil des Namens:")), BorderLayout.NORTH);
		panel.add(searchText, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton findItem = new JButton(Localizer.text("Find item", "Ware suchen"));
		findItem.addActionListener(e -> find(118));
		JButton findInOrganiser = new JButton(Localizer.text("Find in organiser", "Im Organiser suchen"));
		findInOrganiser.addActionListener(e -> find(119));
		buttons.add(findItem);
		buttons.add(findInOrganiser);
		panel.add(buttons, BorderLayout.SOUTH);

		// Enter in the text field searches the items.
		searchText.addActionListener(e -> find(118));
		getContentPane().add(panel);
		setJMenuBar(buildMenuBar(null, null, context, this));
	}

	/**
	 * Runs the second state of a find function (118 items, 119 organiser) on a hidden find dialog
	 * holding the text; when nothing is found, the error is shown over that dialog, which then
	 * works like the normal find dialog.
	 */
	private void find(int function) {
		boolean organiser = function == 119;
		ActionCallback cb = new ActionCallback(function, 1, null, this, owner.getSessionState());
		QueryBox box = new QueryBox(new String[] {null, null},
				Localizer.labels(Localizer.CONTINUE, Localizer.CANCEL),
				null,
				organiser ? Localizer.text("Find in organiser", "Im Organiser suchen") : Localizer.text("Find item", "Ware suchen"),
				null,
				cb,
				this);
		box.setLabel(0, organiser
				? Localizer.text("Enter the name, or part of the name, of an organisation element",
						"Gesuchten Org-Namen oder einen Teil des gesuchten Org-Namens eingeben")
				: Localizer.text("Enter the name, or part of the name, of the item you are seeking",
						"Gesuchten Namen oder einen Teil des gesuchten Namens eingeben"), 1);
		box.setText(1, searchText.getText().trim());
		cb.onResult(0, box);
	}

	@Override
	public int getWindowId() {
		return 12;
	}

	@Override
	public int getWindowType() {
		return 2;
	}

	@Override
	public int[] getDefaultBounds() {
		return new int[] {300, 200, 440, 150, 300, 120};
	}

	@Override
	public void handleCommand(int command, Object data) {
	}

	@Override
	public String getHelpText() {
		return Localizer.text("Enter the name, or part of the name, of an item or an organiser element. "
				+ "\"Find item\" shows the first matching item in the item list, "
				+ "\"Find in organiser\" selects the first matching element in the organiser.",
				"Geben Sie den Namen oder einen Teil des Namens einer Ware oder eines Organiser-Elements ein. "
				+ "\"Ware suchen\" zeigt die erste passende Ware in der Warenliste, "
				+ "\"Im Organiser suchen\" w\u00e4hlt das erste passende Element im Organiser aus.");
	}
}
