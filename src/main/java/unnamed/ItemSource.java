/*
 * Something that yields its items afresh on each iterator call (SplitSequence); ItemIterable turns
 * one into an Iterable.
 */
package unnamed;

import java.util.Iterator;

public interface ItemSource {
    Iterator iterator();
}
