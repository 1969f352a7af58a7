/*
 * Groups a ShopItemList, a FilterList and an Item under a fixed InventoryMenu owner.
 */
package dralarel.shop;

final class FilterState
{
  final InventoryMenu owner;
  
  ShopItemList   list;
  FilterList     matcher;
  Item           element;


  FilterState(InventoryMenu inventoryMenu)
  {
    owner = inventoryMenu;
  }
}
