/*
 * Node of a doubly linked list of fixed-size segments. A segment counts its cleared cells, starting
 * from the counter given at construction; when every cell is cleared, tryRemove unlinks it so the
 * list no longer keeps a segment that holds nothing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class SegmentBase {
    public final long id;
    public volatile SegmentBase prev;
    public volatile SegmentBase next;
    public final AtomicInteger clearedCells;

    public SegmentBase(long id, SegmentNode previous, int counter) {
        this.id = id;
        this.prev = previous;
        this.clearedCells = new AtomicInteger(counter);
    }

    public abstract int getSize();

    public abstract void completeCell(int index, TaskContext context);

    // Called once for each cell that was cleared.
    public final void tryRemove() {
        if (clearedCells.incrementAndGet() != getSize()) {
            return;
        }
        SegmentBase before = prev;
        SegmentBase after = next;
        if (before != null) {
            before.next = after;
        }
        if (after != null) {
            after.prev = before;
        }
    }
}
