/*
 * Passes every onEvent call, segment and index unchanged, to the ContinuationTarget given at
 * construction.
 */
package unnamed;

public final class ForwardingListener implements Waiter {
    public final ContinuationTarget target;

    public ForwardingListener(ContinuationTarget target) {
        this.target = target;
    }

    @Override
    public void onEvent(SegmentBase segmentBase, int i) {
        this.target.onEvent(segmentBase, i);
    }
}
