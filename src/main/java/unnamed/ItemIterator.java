/*
 * Iterator over an ItemSource: it takes a new iterator from the source and hands its items on.
 */
package unnamed;

import java.util.Iterator;

public class ItemIterator implements Iterator {
    public final Iterator items;

    public ItemIterator(ItemSource source) {
        this.items = source.iterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        return items.next();
    }
}
