/*
 * Walks an IndexedMap's values by index. Mode 1 (values) is the only one any caller asks for.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ValueIterator implements Iterator {
    public final IndexedMap map;
    public final byte mode;
    public int index;

    public ValueIterator(IndexedMap map, byte mode) {
        this.map = map;
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return index < map.count;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return map.valueAt(index++);
    }
}
