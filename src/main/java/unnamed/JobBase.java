/*
 * A job: state starts as an EmptyState and is replaced exactly once by the final state, either the
 * result or a ThrowableState. The change happens under the job's monitor and wakes its waiters, so
 * a thread can block on the job with wait. A result that is itself an incomplete state is boxed,
 * so the job never looks unfinished once done.
 */
package unnamed;

public class JobBase implements Job {
    public volatile Object state;
    public JobBase parent;

    public JobBase(boolean active) {
        this.state = new EmptyState(active);
    }

    public void initParentJob(JobBase parent) {
        this.parent = parent;
    }

    public Object getState() {
        return state;
    }

    public Object makeCompletingOnce(Object proposedUpdate) {
        Object finalState;
        synchronized (this) {
            if (!(state instanceof IncompleteState)) {
                return JobStates.COMPLETING_ALREADY;
            }
            finalState = proposedUpdate instanceof IncompleteState ? new JobStates((IncompleteState) proposedUpdate) : proposedUpdate;
            state = finalState;
            notifyAll();
        }
        // The hook runs outside the lock; what it throws goes to handleCompletionException, so a
        // subclass decides whether that reaches the completing thread.
        try {
            onCompletionInternal(finalState);
        } catch (Throwable thrown) {
            StateException exception = new StateException();
            exception.initCause(thrown);
            handleCompletionException(exception);
        }
        return finalState;
    }

    public void onCompletionInternal(Object state) {}

    public void afterResume(Object state) {}

    public void handleCompletionException(StateException exception) {
        throw exception;
    }

    public String nameString() {
        return getClass().getSimpleName();
    }

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    @Override
    public Job get(ContextKey key) {
        return key == ContextKey.JOB ? this : null;
    }

    @Override
    public TaskContext plus(TaskContext context) {
        return context == EmptyContext.INSTANCE ? this : new EmptyContext(this, context);
    }
}
