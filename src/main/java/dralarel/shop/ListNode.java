/*
 * Plain holder linking an Item to a ShopItem, with an active flag.
 */
package dralarel.shop;

public class ListNode
{
  Item  element;
  ShopItem      entry;
  boolean         active;
}
