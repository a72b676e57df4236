/*
 * Returns the pieces of a SplitSequence's input between the delimiters its rule finds, ending with
 * the piece after the last delimiter (empty when the input ends with one).
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator {
    public final SplitSequence sequence;
    // Start of the next piece; -1 once the last piece has been returned.
    public int start;
    public int searchFrom;

    public SplitIterator(SplitSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean hasNext() {
        return start >= 0;
    }

    @Override
    public Object next() {
        if (start < 0) {
            throw new NoSuchElementException();
        }
        CharSequence input = sequence.input;
        int[] match = searchFrom <= input.length() ? sequence.rule.find(input, searchFrom) : null;
        CharSequence piece;
        if (match == null) {
            piece = input.subSequence(start, input.length());
            start = -1;
        } else {
            piece = input.subSequence(start, match[0]);
            start = match[1];
            // An empty delimiter would be found again at the same place, so the search moves on by one.
            searchFrom = match[0] == match[1] ? match[1] + 1 : match[1];
        }
        return piece;
    }
}
