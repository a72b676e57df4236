/*
 * Shared channel values. The cell states are distinct objects compared by identity. The sentinel
 * segment has no channel and stands before the first real one.
 */
package unnamed;

public final class ChannelConstants {
    public static final int SEGMENT_SIZE = 32;
    public static final SegmentNode SENTINEL_SEGMENT = new SegmentNode(-1L, null, null, 0);
    public static final Object CANCELLED_RECEIVER = new Object();
    public static final Object CANCELLED_SENDER = new Object();
    public static final Object IN_PROGRESS = new Object();
    public static final Object IN_TRANSITION = new Object();
    public static final Object SETTLED = new Object();
    public static final Object FINISHED = new Object();
    public static final Object CLOSED = new Object();
}
