/*
 * Limits how many queued blocks run at once on a wrapped dispatcher. dispatch and dispatchYield
 * queue each block and start a worker only when tryAcquireWorker wins a slot below parallelism;
 * that worker's block is passed to the wrapped dispatcher as a DispatchedTask. The running-worker
 * count is read without locking through the Unsafe offset and changed through the field updater,
 * and its check-then-change steps run under lock. Delay calls go straight to delegate.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedParallelismDispatcher extends Dispatcher implements DelayScheduler {
    /**
     * The updater and the offset both target runningWorkers$volatile. The updater does the atomic
     * increments and decrements, and the offset serves plain volatile reads.
     */
    public static final AtomicIntegerFieldUpdater workersUpdater;
    public static final long workersOffset;
    private volatile int runningWorkers$volatile;
    public final Dispatcher dispatcher;
    public final DelayScheduler delegate;
    public final int parallelism;
    public final TaskQueue taskQueue;
    public final Object lock;

    static {
        workersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedParallelismDispatcher.class, "runningWorkers$volatile");
        try {
            workersOffset = UnsafeAccess.UNSAFE.objectFieldOffset(LimitedParallelismDispatcher.class.getDeclaredField("runningWorkers$volatile"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public LimitedParallelismDispatcher(Dispatcher dispatcher, int parallelism) {
        DelayScheduler scheduler;
        if (dispatcher instanceof DelayScheduler) {
            scheduler = (DelayScheduler) dispatcher;
        } else {
            scheduler = null;
        }
        this.dispatcher = dispatcher;
        // Falling back to NoDelayScheduler.INSTANCE keeps delegate non-null, so the timeout
        // methods never need a null check.
        this.delegate = scheduler != null ? scheduler : NoDelayScheduler.INSTANCE;
        this.parallelism = parallelism;
        this.taskQueue = new TaskQueue();
        this.lock = new Object();
    }

    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            // This is checked again under lock because the unlocked read in dispatch can be stale.
            // With parallelism 2 and two workers running, it returns false and the count stays at
            // 2.
            if (UnsafeAccess.UNSAFE.getIntVolatile(this, workersOffset) >= this.parallelism) {
                return false;
            }
            workersUpdater.incrementAndGet(this);
            return true;
        }
    }

    @Override
    public final TimeoutHandle invokeOnTimeout(long timeMillis, ScheduledTask block, TaskContext context) {
        return this.delegate.invokeOnTimeout(timeMillis, block, context);
    }

    @Override
    public final void scheduleResumeAfterDelay(long timeMillis, ContinuationTarget continuation) {
        this.delegate.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    @Override
    public final String toString() {
        return this.dispatcher + ".limitedParallelism(" + this.parallelism + ")";
    }

    @Override
    public final void dispatch(TaskContext context, Runnable block) {
        this.taskQueue.add(block);
        // The unlocked read skips the lock when every slot looks taken. The block still sits in
        // the queue for pollNextTask to hand out later.
        if (UnsafeAccess.UNSAFE.getIntVolatile(this, workersOffset) < this.parallelism && tryAcquireWorker()) {
            Runnable next = pollNextTask();
            if (next != null) {
                this.dispatcher.dispatch(this, new DispatchedTask(this, next, (byte) 2));
            }
        }
    }

    @Override
    public final void dispatchYield(TaskContext context, Runnable block) {
        this.taskQueue.add(block);
        if (UnsafeAccess.UNSAFE.getIntVolatile(this, workersOffset) < this.parallelism && tryAcquireWorker()) {
            Runnable next = pollNextTask();
            if (next != null) {
                this.dispatcher.dispatchYield(this, new DispatchedTask(this, next, (byte) 2));
            }
        }
    }

    public final Runnable pollNextTask() {
        while (true) {
            Runnable runnable = (Runnable) this.taskQueue.poll();
            if (runnable != null) {
                return runnable;
            }
            synchronized (this.lock) {
                // The count drops before size is checked again, which closes a race. A dispatch
                // that saw the limit reached skipped starting a worker and left its block queued.
                // If the queue is not empty, the slot is taken back and polling resumes.
                workersUpdater.decrementAndGet(this);
                if (this.taskQueue.size() == 0) {
                    return null;
                }
                workersUpdater.incrementAndGet(this);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
