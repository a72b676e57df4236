/*
 * Something parked in a channel cell; onEvent tells it which segment and cell it sits in.
 */
package unnamed;

public interface Waiter {
    void onEvent(SegmentBase segment, int index);
}
