/*
 * Pairs a value of type T with an Item under a fixed InventoryMenu owner.
 */
package dralarel.shop;

class Binding<T>
{
  final InventoryMenu owner;
  
  T       value;
  Item  element;

  Binding(InventoryMenu inventoryMenu, Item c, T v)
  {
    owner = inventoryMenu;
    
    element = c;
    value = v;
  }
}
