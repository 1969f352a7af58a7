/*
 * Holds the shop module's user-facing texts as per-language arrays, with index 0 for English and
 * index 1 for German, and extends Localizer, whose text and pickList helpers the panels use.
 * Tables with two dimensions, such as purchaseTypeNames, columnHeaders, detailTabs and
 * periodNames, hold one row per language and one column per choice, so their columns have to stay
 * aligned between the languages. The token %1 marks where a value, such as a name, a count or a
 * mode, is placed into the message. Some arrays are public and the rest are package-private.
 */
package dralarel.shop;

import dralarel.general.Localizer;

//--------------------------------------------------------------------------*
public class ShopStrings
	extends Localizer
//	Strings specific to SHOP
//--------------------------------------------------------------------------*
{//Class ShopStrings

	/**
	 * The four type names appear in the same order as the help texts organisationOnlyHelp,
	 * noPurchaseHistory, withPurchaseHistory and recordPricesHistory below, so a type and its help
	 * text share a position.
	 */
	public static final String[][] purchaseTypeNames = {{"Organisation only", "Purchases not tracked", "Track purchases", "Track with cost"},
	                            {"Nur organisation", "Käufe nicht protokolliert", "Käufe protokolliert", "Mit Kostenverfolgung"}};
	public static final String[] organisationOnlyHelp = {"Organisation only (never in shopping list)", "Nur für Organisation (nie in Einkaufsliste)"};
	public static final String[] noPurchaseHistory = {"No purchase history", "Kein Kaufprotokoll"};
	public static final String[] withPurchaseHistory = {"With purchase history record", "Kaufprotokoll wird geführt"};
	public static final String[] recordPricesHistory = {"Record purchase history with prices", "Kaufprotokoll mit Preisinfo. wird geführt"};
	/**
	 * Three need states, given as separate arrays each holding the English and German text.
	 */
	public static final String[] notNeeded = {"Not needed", "Nicht benötigt"};
	public static final String[] buyNow = {"Buy now", "Jetzt kaufen"};
	public static final String[] buyLater = {"Buy later", "Später kaufen"};
	//-------------------------------------------------------------------------*
	static final String[] setShopContentTitle = {"Set shop content for %1", "Warenliste für %1 setzen"};
	static final String[] setChecklistTitle = {"Set checklist values for %1", "Checkliste %1 editieren"};
	static final String[] setRecipeTitle = {"Set recipe contents for %1", "Waren für Kochrezept %1 setzen"};
	static final String[] makeShoppingList = {"Make shopping list", "Einkaufsliste vorbereiten"};
	static final String[] goShoppingIn = {"Go shopping in %1", "Einkaufen in %1"};
	static final String[] goShoppingAny = {"Go shopping in any shop", "Einkaufen in belibigen Geschäften"};
	static final String[] shoppingListIkEat = {"Shopping list for IK-Eat", "Einkaufsliste für IK-Eat"};
	/**
	 * The trailing space lets a mode name be appended directly after the prefix.
	 */
	static final String[] modePrefix = { "Mode: ", "Modus: ",};
	static final String[] selectedItemsInGroup = {"Selected items belonging to %1", "Waren in Gruppe %1 ausgewählt"};

	/**
	 * Two column headings per language, in the same order in both rows.
	 */
	public static final String[][] columnHeaders = {{"Name", "Notes"}, {"Name", "Notizen"}};
	/**
	 * Ends with a line break, so other text can follow on a new line in the same message.
	 */
	public static final String[] itemNameRequired = {"An identifying name for the item must be given\n",
	                                             "Die Ware muss einen nicht leerenNamen haben\n"};
	public static final String[] itemNameDuplicate = {"The identifying name has already been used - choose a different name",
	                                              "Diese Name wurde schon verwendet - einen anderen Namen wählen"};
	/**
	 * The English text quotes the type name given at purchaseTypeNames[0][0].
	 */
	public static final String[] changeTypeWarning = {"If you change the type to \"Organisation only\" all product settings (shops, lists, etc.) will be removed. Do you want to do this?",
	                                              "Wenn Sie die Typbezeichnung in \"Nur für Organisation\" ändern, alle weitere Angaben zum Produkt (Geschäfte, Anwenderlisten, uwsw. werden entfernt. Wollen Sie das wirklich tun?"};
	public static final String[] defineItemTitle	= {"Define item", "Ware beschreiben"};
	public static final String[] changingTypeTitle	= {"Changeing type", "Typbezeichnung geändert"};
	/**
	 * Strings without public are package-private and can only be reached from classes in
	 * dralarel.shop.
	 */
	static final String[] itemListLimitExceeded = {"This operation will cause the permissable number of items in the item list to be exceeded by %1 item(s).",
	                                           "Dieser Vorgang verursacht, dass die zuläßige Anzahl Waren in der Warenliste mit %1 Ware(n) überschritten wird."};
	static final String[] shoppingListLimitExceeded = {"This operation will cause the permissable number of items in the shopping list to be exceeded by %1 item(s).",
	                                           "Dieser Vorgang verursacht, dass die zuläßige Anzahl Waren in der Einkaufsliste mit %1 Ware(n) überschritten wird."};
	static final String[] unlicensedPrefix = {"For unlicenced software: ", "Für nicht lizenzierte Software: "};
	/**
	 * The remaining and full messages come in pairs for the item list and the shopping list; %1 is
	 * the number of items still allowed.
	 */
	static final String[] itemListRemaining = {"You can still add %1 more items(s) to the item list", "Sie können noch %1 Ware(n) definieren"};
	static final String[] itemListFull = {"The item list is full, no more items can be defined.", "Die Liste der Waren ist voll, keine weitere Warendefinitionen sind möglich"};
	static final String[] shoppingListRemaining = {"You can still add %1 more items(s) to the shopping list", "Sie können noch %1 Ware(n) in die Einkausfliste einfügen"};
	static final String[] shoppingListFull = {"The shopping list is full, no more items can be added.", "Die Einkaufsliste ist voll, keine weitere Waren können eingefügt werden"};
	/**
	 * Three tab labels per language, in the same order in both rows.
	 */
	public static final String[][] detailTabs = {{"Details", "Content", "Cancel "}, {"Detail", "Inhalt", "Abbrechen"}};
	public static final String[] selectShopTitle = {"Select shop", "Geschäft auswählen"};
	public static final String[] ikEatResolutionTitle = {"IK-Eat resolution", "IK-Eat Abgleich"};
	/**
	 * %1 receives the number of entries still not resolved.
	 */
	public static final String[] unresolvedItemsWarning = {"%1 items are still not resolved, do you really want to terminate?",
	                                           "Es bleiben noch %1 Einträge ohne Zuweisung. Wollen Sie wirklich die Funktion beenden?"};
	public static final String[] noIkEatData = {"No information from IK-Eat is available", "Es liegen keine Daten von IK-Eat vor"};
	public static final String[] shoppingListEmptyIkEat = {"The shopping list is empty, no change will be made to IK-Eat", "Die Einkaufsliste ist leer, IK-Eat wird nicht geändert"};
	static final String[] selectItemFirst = {"Select an entry in the item list before using this function", "Eine Ware in der Warenliste erstmal auswählen"};
	public static final String[] endPurchaseTracking = {"You have terminated purchase tracking. Do you want to keep purchase records already created?",
	                                              "Für diese Ware haben Sie das Protokollieren beendet. Wolen Sie das schon angelegte Protokoll behalten?"};
	public static final String[] trackPurchasesFor = {"Track purchases for %1", "Für %1 Einkäufe protokollieren"};

		public static final String[] operationNotAllowed = {"Operation not allowed", "Unzlässigesr Vorgang"};
		public static final String[] attributesNotForOrganisationOnly = {"Attributes cannot be assigned to items defined as \"Organisation only\"",
	                                              "Eigenschaften können keinem Objekt zugewiesen werden, das als \"Nur für Organisation\" definiert ist"};
		/**
		 * %1 receives the name of the mode that the operation probably needs.
		 */
		public static final String[] operationNotInMode = {"This operation is not permitted in the current operation mode (probably needs %1)",
	                                              "Diese Funktion kann im akuellen Modus nicht ausgeführt werden (wahrscheinlich ist %1 benötigt)"};
		public static final String[] noEffectInShopping = {"This operation has no effect in shopping mode",
	                                              "Diese Funktion hat keine Wirkung in Einkaufsmodus"};
		public static final String[] onlyDuringListCreation = {"This operation is only permitted during shopping list creation (not shopping, not setup of shops, checklists, etc.)",
	                                              "Diese Funktion kann nur beim Erstellen der Einkaufliste verwendet werden."};
		/**
		 * Seven columns looked up by index: column 0 holds the literal text "null", and columns 1
		 * and 2 and columns 5 and 6 repeat the same name, so positions must not be merged or
		 * reordered.
		 */
		public static final String[][] periodNames = {{"null", "Annually", "Annually", "Weekly", "Daily", "Monthly","Monthly"},
	                            {"null", "Jährlich", "Jährlich", "Wöchentlich", "Täglich", "Monatlich", "Monatlich"}};
		static final String[] noIkEat = {"No IK-Eat", "Kein IK-Eat"};
		static final String[] ikEatNotInstalled = {"The function cannot be completed because the IK-Eat menu planner app is not installed on this device.",
			"Der Vorgang kann nicht ausgeführt werden, da die IK-Eat Menü-Planungs-App auf diesem Gerät nicht installiert ist."};
		/**
		 * %1 receives how many more item definitions are allowed without the upgrade.
		 */
		public static final String[] upgradeRemainingItems = {"You can define up to %1 more items before purchasing the upgrade for unrestricted data.",
	                                           "Ohne die Freischaltung für unbegrenzte Daten zu kaufen, können Sie noch bis %1 weitere Waren definieren."};
		/**
		 * %1 receives how many item definitions would have to be deleted to get back within the
		 * limit.
		 */
		public static final String[] upgradeLimitExceeded = {"The number of items defined exceeds the number allowed without the upgrade for unrestricted data. Some features will be blocked until you delete %1 items definitions or you purchase the upgrade.",
	                                           "Die Anzahl definierter Waren übersteigt den Limit für die lizenzfreie Software. Bis Sie %1 Warendefinitionen löschen, oder ein Lizenz für unbegrenzte Nutzung kaufen, werden einige Funktionen blockiert."};

	/**
	 * pasteFailed pairs with pasteHint below, which explains how to copy the list in the external
	 * menu planner before pasting again.
	 */
	public static final String[] pasteFailed = {"Paste from the clipboard failed", "Einfügen aus der Zwischenablage fehlgeschlagen"};
	public static final String[] pasteHint = {"The clipboard does not hold data from IK-Eat. Copy the list in IK-Eat first, then paste it again.",
	                                              "Die Zwischenablage enthält keine Daten von IK-Eat. Zuerst die Liste in IK-Eat kopieren, dann erneut einfügen."};
	public static final String[] importError = {"Import error", "Importfehler"};
	public static final String[] noNotes = {"No notes", "Keine Notizen"};
	public static final String[] repeating = {"Repeats automatically", "Wird automatisch wiederholt"};

}//Class ShopStrings
