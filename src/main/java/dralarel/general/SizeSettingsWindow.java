/*
 * Shows the remembered window bounds held in settings.bounds as a read-only table and can clear
 * them all. refresh rebuilds the table from that map, skipping entries whose windowId is -1. It
 * runs once at construction and again each time the window is activated. resetBounds marks every
 * entry as unsaved, saves the settings, then refreshes, which leaves the table empty.
 */
package dralarel.general;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the remembered window positions and sizes, and resets them so that every window opens
 * with its default bounds again.
 */
public class SizeSettingsWindow extends AppWindow {
	/**
	 * Shared settings; refresh reads its bounds map and resetBounds changes the entries in it.
	 */
	private final AppSettings settings;
	private final DefaultTableModel rows;

	public SizeSettingsWindow(WindowManager owner, AppSettings settings) {
		super(owner);
		this.settings = settings;
		setTitle(Localizer.text("Window sizes", "Fenstergr\u00f6\u00dfen"));

		rows = new DefaultTableModel(new Object[] {
				Localizer.text("Window", "Fenster"),
				Localizer.text("Position", "Position"),
				Localizer.text("Size", "Gr\u00f6\u00dfe")}, 0) {
			// No cell can be edited, so the table only displays bounds and never writes back.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		JTable table = new JTable(rows);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton reset = new JButton(Localizer.text("Reset window positions", "Fensterpositionen zur\u00fccksetzen"));
		reset.addActionListener(e -> resetBounds());
		buttons.add(reset);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setJMenuBar(buildMenuBar(null, null, context, this));

		// Bounds are stored when windows close, so the list is brought up to date on activation.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				refresh();
			}
		});
		refresh();
	}

	/** Fills the table with the remembered bounds */
	private void refresh() {
		// Emptying the model first keeps repeated activations from adding the same rows again.
		rows.setRowCount(0);
		for (Map.Entry<Integer, WindowBounds> e : settings.bounds.entrySet()) {
			WindowBounds b = e.getValue();
			// A windowId of -1 means nothing is saved for that entry, so entries cleared by a
			// reset stay hidden.
			if (b.windowId == -1)
				continue;
			// For example, windowId 12 at x 300, y 200 with width 440 and height 150 gives the row
			// "12", "300, 200", "440 × 150".
			rows.addRow(new Object[] {Integer.valueOf(b.windowId), b.x + ", " + b.y, b.width + " \u00d7 " + b.height});
		}
	}

	/** Forgets all remembered bounds and saves the settings */
	private void resetBounds() {
		// Entries are marked rather than removed, so the map keeps its keys.
		for (WindowBounds b : settings.bounds.values())
			b.windowId = -1;
		settings.save();
		refresh();
	}

	@Override
	public int getWindowId() {
		return 13;
	}

	@Override
	public int getWindowType() {
		return 2;
	}

	@Override
	public int[] getDefaultBounds() {
		return new int[] {300, 200, 400, 300, 250, 150};
	}

	@Override
	public void handleCommand(int command, Object data) {
	}

	@Override
	public String getHelpText() {
		return Localizer.text("The list shows the remembered position and size of each window. "
				+ "\"Reset window positions\" forgets them, so every window opens at its default position and size the next time.",
				"Die Liste zeigt die gespeicherte Position und Gr\u00f6\u00dfe jedes Fensters. "
				+ "\"Fensterpositionen zur\u00fccksetzen\" l\u00f6scht sie, so dass jedes Fenster beim n\u00e4chsten \u00d6ffnen "
				+ "an seiner Standardposition und in seiner Standardgr\u00f6\u00dfe erscheint.");
	}
}
