package dralarel.shop;

import java.util.Arrays;
import java.util.Properties;

import dralarel.general.AppSettings;

/**
 * The settings of the shop application: the general settings plus the preset that seeds a new
 * database and the names given to the preset's shops.
 */
public class ShopApplication extends AppSettings
{
	/** Name of the system property that chooses the preset (see PresetPaths) */
	private static final String PRESET_PROPERTY = "shoplist.preset";

	/** Default names of the preset shops _SUP, _DIS, _FRZ, _DIY, _KHS, [language][shop] */
	private static final String[][] defaultShopNames = {
		{"Supermarket", "Discounter", "Freezer centre", "DIY store", "Kiosk"},
		{"Supermarkt", "Discounter", "Tiefk\u00fchlmarkt", "Baumarkt", "Kiosk"}};

	/** Preset used when no data file exists yet; 0 = none (the default categories are built) */
	int presetIndex;

	/** Names for the preset shops _SUP, _DIS, _FRZ, _DIY, _KHS; a null name drops that shop */
	String[] shopNames;

	public ShopApplication()
	{
		super("Shopping list", "1.0");
		presetIndex = Integer.getInteger(PRESET_PROPERTY, 0).intValue();
		shopNames = namesFor(language);
	}

	@Override
	protected void store(Properties p)
	{
		super.store(p);
		p.setProperty("presetIndex", Integer.toString(presetIndex));
		// the default names are not stored, so that they follow the language
		if (shopNames != null && !Arrays.equals(shopNames, namesFor(language)))
		{
			for (int i = 0; i < shopNames.length; i++)
			{
				if (shopNames[i] != null)
					p.setProperty("shopName." + i, shopNames[i]);
			}
		}
	}

	/**
	 * Reads the preset (a preset given as system property wins over the stored one) and the shop
	 * names.
	 */
	@Override
	protected void restore(Properties p)
	{
		super.restore(p);
		if (System.getProperty(PRESET_PROPERTY) == null)
		{
			try
			{
				presetIndex = Integer.parseInt(p.getProperty("presetIndex", Integer.toString(presetIndex)).trim());
			}
			catch (NumberFormatException e)
			{
				ShopLog.error("Invalid preset index in settings: " + p.getProperty("presetIndex"));
			}
		}
		String[] names = new String[defaultShopNames[0].length];
		boolean found = false;
		for (int i = 0; i < names.length; i++)
		{
			names[i] = p.getProperty("shopName." + i);
			found = found || names[i] != null;
		}
		// names not stored follow the language just read
		shopNames = found ? names : namesFor(language);
	}

	/** The default shop names in a language (0 English, 1 German) */
	private static String[] namesFor(int language)
	{
		int row = (language >= 0 && language < defaultShopNames.length) ? language : 0;
		return defaultShopNames[row].clone();
	}
}
