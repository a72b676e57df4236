/*
 * Array-backed collection whose entries sit at indexes 0..count-1 in insertion order; KeySetView
 * exposes them as a Collection. Lookups compare with equals, and removal shifts later entries down.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class IndexedMap {
    public Object[] values = new Object[0];
    public int count;

    public int indexOf(Object value) {
        for (int i = 0; i < count; i++) {
            if (Objects.equals(values[i], value)) {
                return i;
            }
        }
        return -1;
    }

    public Object valueAt(int index) {
        return values[index];
    }

    public Object removeAt(int index) {
        Object removed = values[index];
        System.arraycopy(values, index + 1, values, index, count - index - 1);
        count--;
        // The freed last slot is cleared so the array does not keep the object alive.
        values[count] = null;
        return removed;
    }

    public void clear() {
        Arrays.fill(values, 0, count, null);
        count = 0;
    }

    public boolean isEmpty() {
        return count == 0;
    }
}
