/*
 * Lets an ItemSource drive a for-each loop, and each iterator() call starts a new ItemIterator
 * over the same source.
 */
package unnamed;

import java.util.Iterator;

public final class ItemIterable implements Iterable, ItemMarker
{
	public final ItemSource source;
	
	public ItemIterable(ItemSource source)
	{
		this.source = source;
	}
	
	@Override
	public final Iterator iterator()
	{
		return new ItemIterator(this.source);
	}
}
