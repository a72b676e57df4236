/*
 * Growable list of primitive ints, so reading an integer column does not box every value.
 */
package unnamed;

import java.util.Arrays;

public final class IntList {
    public int[] values = new int[8];
    public int size;

    public final void add(int value) {
        if (this.size == this.values.length) {
            this.values = Arrays.copyOf(this.values, this.size * 2);
        }
        this.values[this.size++] = value;
    }
}
