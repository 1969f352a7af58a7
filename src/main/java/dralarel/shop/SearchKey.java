package dralarel.shop;

/**
 * Holds an index, label and detail for one InventoryMenu.
 */
final class SearchKey
{
  final InventoryMenu owner;
  int     index;
  String  label;
  String detail;

  
  SearchKey(InventoryMenu inventoryMenu, int n, String name, String descriptor)
  {
    owner = inventoryMenu;
    
    index = n;
    label = name;
    detail = descriptor;
  }
}
