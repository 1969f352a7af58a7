package dralarel.shop;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import dralarel.general.AppWindow;
import dralarel.general.FormBuilder;
import dralarel.general.ManagedWindow;

/**
 * Shows the help text of the window that asked for help (the window of the session's latest
 * request); without one, the main window's help. A new help window opens each time.
 */
public class HelpWindow extends AppWindow
{
	/** The text shown */
	private final String helpText;

	HelpWindow(ShopApp app)
	{
		super(app);
		Object caller = app.getSessionState().getWindow();
		AppWindow source = caller instanceof AppWindow && !(caller instanceof HelpWindow) ? (AppWindow) caller : null;
		if (source == null)
		{
			ManagedWindow main = app.findWindow(0);
			if (main instanceof AppWindow)
				source = (AppWindow) main;
		}
		helpText = (source == null
				? ShopStrings.text("No help is available", "Keine Hilfe verf\u00fcgbar")
				: source.getHelpText());
		setTitle(ShopStrings.text("Help", "Hilfe"));

		JTextArea text = new JTextArea(helpText);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBackground(FormBuilder.BACKGROUND);
		text.setForeground(FormBuilder.FOREGROUND);
		if (FormBuilder.FONT != null)
			text.setFont(FormBuilder.FONT);
		text.setCaretPosition(0);
		getContentPane().add(new JScrollPane(text));
		setJMenuBar(buildMenuBar(null, null, context, this));
	}

	@Override
	public int getWindowId()
	{
		return 14;
	}

	@Override
	public int getWindowType()
	{
		return 4;
	}

	@Override
	public int[] getDefaultBounds()
	{
		return new int[] {300, 200, 450, 400, -1, -1};
	}

	@Override
	public void handleCommand(int command, Object data)
	{
		// the help text does not follow the data
	}

	/** The help text shown here (so help asked for in this window repeats it) */
	@Override
	public String getHelpText()
	{
		return helpText;
	}
}
