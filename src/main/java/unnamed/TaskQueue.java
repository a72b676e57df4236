/*
 * Queue of blocks waiting for a worker of a limited dispatcher. Lock-free, because dispatch adds to
 * it before taking any lock.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskQueue {
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    @SuppressWarnings("unchecked")
    public void add(Runnable block) {
        queue.add(block);
    }

    public Object poll() {
        return queue.poll();
    }

    public int size() {
        return queue.size();
    }
}
