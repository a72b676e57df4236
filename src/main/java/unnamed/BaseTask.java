/*
 * Scheduler task that remembers when it was submitted and whether it may block, so the scheduler
 * can order tasks and keep blocking ones off the threads meant for short work.
 */
package unnamed;

public abstract class BaseTask implements Task {
    public final long submissionTime;
    public final boolean blocking;

    public BaseTask(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }
}
