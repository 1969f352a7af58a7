package dralarel.shop;

class TertiaryFilter extends SelectionFilter
{

  TertiaryFilter(ShopContentManager manager)
  {
    super(manager);
    mode = 1;
    index = 1;

    list = ModelRegistry.shopsModel;
  }


  @Override
  protected boolean matches(Item c)
  {
    // Compares the ids picked from shopsModel with the item's primaryFilters list.
    return allFound(selectedNames, c.primaryFilters, this.excluding);
  }
}
