/*
 * The concrete coroutine: JobCoroutine with no extra behaviour, used where a job and a scope are
 * needed without any result handling of its own.
 */
package unnamed;

public final class StandaloneTask extends JobCoroutine {
    public StandaloneTask(TaskContext parentContext, boolean active) {
        super(parentContext, active);
    }
}
