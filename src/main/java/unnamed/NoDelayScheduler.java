/*
 * Delay support for dispatchers that have none of their own. One daemon timer thread waits out
 * every delay, so it never keeps the process alive; the delayed work itself runs on that thread.
 */
package unnamed;

import java.util.Timer;

public final class NoDelayScheduler implements DelayScheduler {
    public static final NoDelayScheduler INSTANCE = new NoDelayScheduler();
    public final Timer timer = new Timer("NoDelayScheduler", true);

    @Override
    public TimeoutHandle invokeOnTimeout(long timeMillis, ScheduledTask block, TaskContext context) {
        TimeoutHandle handle = new TimeoutHandle(block);
        // Timer rejects negative delays; a delay already over runs at once.
        timer.schedule(handle, Math.max(0L, timeMillis));
        return handle;
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, ContinuationTarget continuation) {
        timer.schedule(new TimeoutHandle(continuation), Math.max(0L, timeMillis));
    }
}
