/*
 * Records an index, a filter key and a descriptor string for a fixed InventoryMenu, all set by the
 * constructor.
 */
package dralarel.shop;

final class SearchKey
{
  final InventoryMenu owner;
  int     index;
  String  filterKey;
  String detail;

  
  SearchKey(InventoryMenu inventoryMenu, int n, String filterKey, String descriptor)
  {
    owner = inventoryMenu;
    
    index = n;
    this.filterKey = filterKey;
    detail = descriptor;
  }
}
