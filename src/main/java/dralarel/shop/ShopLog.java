package dralarel.shop;

import dralarel.basics.Log;

/**
 * The shop's shared error log; the shop classes report impossible states here.
 */
public final class ShopLog
{
	/** The one log behind the static methods */
	private static final Log log = new Log("Shop");

	private ShopLog()
	{
	}

	/** Logs an error line */
	public static void error(String text)
	{
		log.error(text);
	}
}
