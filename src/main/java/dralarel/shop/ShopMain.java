package dralarel.shop;

import javax.swing.SwingUtilities;

import dralarel.basics.MessageBox;
import dralarel.basics.ProgressCallback;
import dralarel.general.Messenger;
import dralarel.general.Repeater;

/**
 * Starts the shop application: settings, hints, models, data, then the main window.
 */
public final class ShopMain
{
	private ShopMain()
	{
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				start();
			}
		});
	}

	/**
	 * Sets the application up and opens the main window; returns the window manager.
	 * Runs on the event dispatch thread.
	 */
	public static ShopApp start()
	{
		final ShopApplication settings = new ShopApplication();
		ModelRegistry.currentSelection = settings;
		ModelRegistry.hints = new ShoppingHelpTexts();
		settings.hints = ModelRegistry.hints;
		settings.load();
		Repeater.periodNames = ShopStrings.periodNames;
		ModelRegistry.initModels();
		ShopApp app = new ShopApp();
		ModelRegistry.messenger = new Messenger() {
			@Override
			public void showMessage(String text)
			{
				new MessageBox(ShopStrings.pick(ShopStrings.OK), null, settings.getAppName(), text, null, null);
			}
		};
		ShopDataInitialiser loader = new ShopDataInitialiser(settings, null);
		loader.load();
		ModelRegistry.initialised = true;
		app.openWindow(0, null);
		app.getSessionState().showStartNotice();
		if (settings.autoSync && settings.masterFolder != null)
			loader.beginSync(new ProgressCallback() {
				@Override
				public void done(int status)
				{
					// both outcomes leave new models in place
					app.sendCommand(0);
					if (status == -1)
						ShopLog.error("Synchronisation at start did not complete");
				}
			});
		return app;
	}
}
