/*
 * Sequence of the pieces of the input cut by the rule. Each iterator call returns a new
 * SplitIterator over the same input and rule.
 */
package unnamed;

import java.util.Iterator;

public final class SplitSequence implements ItemSource {
    public final CharSequence input;
    public final SplitRule rule;

    public SplitSequence(CharSequence input, SplitRule rule) {
        this.input = input;
        this.rule = rule;
    }

    @Override
    public final Iterator iterator() {
        return new SplitIterator(this);
    }
}
