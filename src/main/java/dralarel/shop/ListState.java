/*
 * Holds a list, its model, the current entry, a mode and a title for one fixed InventoryMenu.
 */
package dralarel.shop;

final class ListState
{
  final InventoryMenu owner;
  
  ShopItemList   list;
  ItemListModel  model;
  ShopItem         current;
  int            mode;
  String         title;


  ListState(InventoryMenu inventoryMenu)
  {
    owner = inventoryMenu;
  }
}
