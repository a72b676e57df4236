/*
 * A fixed-size segment of a channel's cells: each segment holds SEGMENT_SIZE cells, and each cell
 * pairs an element slot with a state slot in one AtomicReferenceArray. Cells are changed through
 * casState, setElement and setStateCell. completeCell is the cancellation path: it moves a waiting
 * cell to a cancelled marker and clears its element. For sender cells it also tells the channel
 * which global cell was released, and then it asks the base class to try removing the segment.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SegmentNode extends SegmentBase {
    public final ChannelBuffer channel;
    // Two slots per cell: the element at 2 * i, the state at 2 * i + 1.
    public final AtomicReferenceArray cells;

    public SegmentNode(long id, SegmentNode previous, ChannelBuffer channelBuffer, int counter) {
        super(id, previous, counter);
        this.channel = channelBuffer;
        this.cells = new AtomicReferenceArray(ChannelConstants.SEGMENT_SIZE * 2);
    }

    @Override // unnamed.SegmentBase
    public final int getSize() {
        return ChannelConstants.SEGMENT_SIZE;
    }

    public final boolean casState(int index, Object expected, Object update) {
        // Cell 3, for example, keeps its state in slot 7, and setElement writes its element to
        // slot 6.
        int slot = index * 2 + 1;
        AtomicReferenceArray atomicReferenceArray;
        // The loop retries while the slot still holds the expected value and returns false only
        // once it holds something else.
        do {
            atomicReferenceArray = this.cells;
            if (atomicReferenceArray.compareAndSet(slot, expected, update)) {
                return true;
            }
        } while (atomicReferenceArray.get(slot) == expected);
        return false;
    }

    public final Object getState(int index) {
        return this.cells.get((index * 2) + 1);
    }

    public final void onCellCleared(int index, boolean release) {
        if (release) {
            long size = ChannelConstants.SEGMENT_SIZE;
            // The global cell number is segment id times SEGMENT_SIZE plus index; if SEGMENT_SIZE
            // were 32, cell 5 of segment 3 would be cell 101.
            this.channel.releaseCell(this.id * size + index);
        }
        tryRemove();
    }

    public final void setElement(int index, Object element) {
        this.cells.set(index * 2, element);
    }

    public final void setStateCell(int index, Object state) {
        this.cells.set((index * 2) + 1, state);
    }

    @Override // unnamed.SegmentBase
    public final void completeCell(int index, TaskContext scheduler) {
        int size = ChannelConstants.SEGMENT_SIZE;
        // Indexes at or above SEGMENT_SIZE stand for the receiver side of a cell; if SEGMENT_SIZE
        // were 32, index 37 would mean receiver cell 5.
        boolean isReceiver = index >= size;
        if (isReceiver) {
            index -= size;
        }
        cells.get(index * 2);
        while (true) {
            Object state = getState(index);
            if (state instanceof Waiter || state instanceof WrappedWaiter) {
                // A failed CAS means the state changed in the meantime, so the loop reads it again
                // instead of clearing a cell that another thread has taken.
                if (!casState(index, state, isReceiver ? ChannelConstants.CANCELLED_RECEIVER : ChannelConstants.CANCELLED_SENDER)) {
                    continue;
                }
                setElement(index, null);
                // Only sender-side cancellation releases the cell in the channel; both sides then
                // try to remove the segment.
                onCellCleared(index, !isReceiver);
                return;
            }
            // An already cancelled cell only needs its element dropped.
            if (state == ChannelConstants.CANCELLED_RECEIVER || state == ChannelConstants.CANCELLED_SENDER) {
                setElement(index, null);
                return;
            }
            // Spin until the cell leaves a transitional state.
            if (state == ChannelConstants.IN_PROGRESS || state == ChannelConstants.IN_TRANSITION) {
                continue;
            }
            // Settled, finished and closed cells are left as they are; any other state is reported
            // as unexpected.
            if (state != ChannelConstants.SETTLED && state != ChannelConstants.FINISHED && state != ChannelConstants.CLOSED) {
                ErrorReporter.reportUnexpected(state, "unexpected state: ");
            }
            return;
        }
    }
}
