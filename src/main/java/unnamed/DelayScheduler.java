/*
 * Timed part of a dispatcher: runs a block or resumes a continuation once a delay has passed.
 */
package unnamed;

public interface DelayScheduler {
    TimeoutHandle invokeOnTimeout(long timeMillis, ScheduledTask block, TaskContext context);

    void scheduleResumeAfterDelay(long timeMillis, ContinuationTarget continuation);
}
