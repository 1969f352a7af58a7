/*
 * Walks the attribute model's contents of one OrganisationEntry. Each nextMatch call returns the
 * next item the ShopContentManager accepts, or null once the source runs out.
 */
package dralarel.shop;

import dralarel.basics.UIDIterator;

class NameFilterIterator
{
  final ShopContentManager filter;
  UIDIterator  source;
  Item  current;

  NameFilterIterator(ShopContentManager selectionFilter, OrganisationEntry c)
  {
    filter = selectionFilter;

    source = ModelRegistry.attributeModel.contentsOf(c);
    // Prefetching here lets nextMatch detect an exhausted source by checking current alone.
    current = (Item)source.next();
  }


  // The following element is always fetched ahead of the one returned
  Item nextMatch()
  {
    Item match;
    while((match = current) != null)
      {
	current = (Item)(source.next());
	if(filter.accepts(match))
	  break;
      }
    return match;
  }
}
