/*
 * Exposes an IndexedMap as a java.util.Collection backed directly by the map: every query and
 * removal goes to the map's indexOf, valueAt, removeAt and count, so a change through either one
 * shows in the other.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class KeySetView implements Collection {
    public final IndexedMap backingMap;

    public KeySetView(IndexedMap arrayMap) {
        this.backingMap = arrayMap;
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        this.backingMap.clear();
    }

    public final boolean contains(Object obj) {
        return this.backingMap.indexOf(obj) >= 0;
    }

    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    public final boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    public final Iterator iterator() {
        return new ValueIterator(this.backingMap, (byte) 1);
    }

    public final boolean remove(Object obj) {
        IndexedMap arrayMap = this.backingMap;
        int index = arrayMap.indexOf(obj);
        if (index < 0) {
            return false;
        }
        arrayMap.removeAt(index);
        return true;
    }

    public final boolean removeAll(Collection collection) {
        IndexedMap arrayMap = this.backingMap;
        int size = arrayMap.count;
        boolean changed = false;
        // After removeAt(i) the later entries shift down by one, so i steps back and size shrinks
        // to check the same index again: with 3 entries and a match at 0, the loop next checks the
        // former entry 1 at index 0, with size 2.
        for (int i = 0; i < size; i++) {
            if (collection.contains(arrayMap.valueAt(i))) {
                arrayMap.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    public final boolean retainAll(Collection collection) {
        IndexedMap arrayMap = this.backingMap;
        int size = arrayMap.count;
        boolean changed = false;
        // Same shifting scheme as removeAll, with the membership test inverted.
        for (int i = 0; i < size; i++) {
            if (!collection.contains(arrayMap.valueAt(i))) {
                arrayMap.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    public final int size() {
        return this.backingMap.count;
    }

    public final Object[] toArray(Object[] array) {
        int size = this.backingMap.count;
        // A too-small array is replaced by a new one of the same component type, so a String[]
        // argument still yields a String[].
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = this.backingMap.valueAt(i);
        }
        // When the array is larger, only the slot after the last element is set to null, as the
        // Collection contract asks; 2 entries in a 5-slot array null slot 2 only.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    public final Object[] toArray() {
        int size = this.backingMap.count;
        Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            array[i] = this.backingMap.valueAt(i);
        }
        return array;
    }
}
