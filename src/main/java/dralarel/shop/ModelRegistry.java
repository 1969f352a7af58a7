package dralarel.shop;

import dralarel.general.Messenger;

//--------------------------------------------------------------------------*
//--------------------------------------------------------------------------*
public class ModelRegistry
	extends java.lang.Object
//	Holds the models shared by the shop classes
//--------------------------------------------------------------------------*
{//ModelRegistry
	public static boolean initialised = false;
	static ShopApplication currentSelection = null;
	static ShoppingHelpTexts hints;
	static OrganisationList itemTree;
	static ItemList attributeModel;
	static ShopItemList shopsModel;
	static ShopItemList checklistModel;
	static ShopItemList recipesModel;
	private static dralarel.basics.DataModel[] models;
	static Messenger messenger;

//--------------------------------------------------------------------------*
	/** build the model structure
	 */
	static dralarel.basics.DataModel[] initModels()
//--------------------------------------------------------------------------*
	{
		// The attribute list is created first because OrganisationEntry.attributes and models[0] both
		// refer to this same instance.
		Item.cachedBundle = new dralarel.general.AttributeList(20, new String[]{"Inventory attributes", "Warenauswahl Eigenschaften"});
		//Share the same attribute list for organisation entries
		OrganisationEntry.attributes = Item.cachedBundle;
		itemTree = new OrganisationList(20);
		// itemTree must already exist here, because the attribute model is built on it.
		attributeModel = new ItemList(20, itemTree);
		shopsModel = new ShopItemList(20);
		checklistModel = new ShopItemList(20);
		recipesModel = new ShopItemList(20);
		// The slot order is fixed: attributes, organisation tree, items, shops, checklists,
		// recipes. getModels returns this same array.
		models = new dralarel.basics.DataModel[6];
		models[0] = Item.cachedBundle;
		models[1] = itemTree;
		models[2] = attributeModel;
		models[3] = shopsModel;
		models[4] = checklistModel;
		models[5] = recipesModel;
		return models;
	}//initModels

//--------------------------------------------------------------------------*
	static dralarel.basics.DataModel[] getModels()
//--------------------------------------------------------------------------*
	{
		// Returns null until initModels has run.
		return models ;
	}//getModels

}//ModelRegistry
