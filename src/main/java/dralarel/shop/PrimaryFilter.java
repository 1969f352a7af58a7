/*
 * Filter in slot 2 that picks from the checklist model and tests each item's secondaryFilters
 * through allFound.
 */
package dralarel.shop;

class PrimaryFilter extends SelectionFilter
{

  PrimaryFilter(ShopContentManager manager)
  {
    super(manager);
    mode = 1;
    index = 2;
    list = ModelRegistry.checklistModel;
  }


  @Override
  protected boolean matches(Item c)
  {
    return allFound(selectedNames, c.secondaryFilters, this.excluding);
  }
}
