package dralarel.shop;

/**
 * Mutable holder; every field except owner starts null or zero until assigned.
 */
final class ListState
{
  final InventoryMenu owner;
  
  ShopItemList   list;
  ItemListModel  cursor;
  ShopItem         current;
  int            position;
  String         keyword;


  ListState(InventoryMenu inventoryMenu)
  {
    owner = inventoryMenu;
  }
}
