/*
 * Filter in slot 3 that picks from the recipes model and tests each item's tertiaryFilters through
 * allFound.
 */
package dralarel.shop;

class SecondaryFilter extends SelectionFilter
{

  SecondaryFilter(ShopContentManager manager)
  {
    super(manager);
   mode = 1;
    index = 3;
    list = ModelRegistry.recipesModel;
  }


  @Override
  protected boolean matches(Item c)
  {
    boolean result = allFound(selectedNames, c.tertiaryFilters, this.excluding);

    return result;
  }
}
