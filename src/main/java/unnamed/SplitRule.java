/*
 * Where a SplitSequence cuts its input: the next delimiter at or after a position.
 */
package unnamed;

public interface SplitRule {
    // Returns {start, end} of the next delimiter at or after from, or null when there is none.
    int[] find(CharSequence input, int from);
}
