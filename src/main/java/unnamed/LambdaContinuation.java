/*
 * Base of suspendable lambdas. The original instance only holds what the lambda captured; create
 * makes a copy bound to a receiver and a completion, and resuming that copy runs invokeSuspend and
 * passes the value or the failure on to the completion unless the body suspended.
 */
package unnamed;

public abstract class LambdaContinuation implements SuspendCallback {
    public final int arity;
    public final SuspendCallback completion;

    public LambdaContinuation(int arity, SuspendCallback completion) {
        this.arity = arity;
        this.completion = completion;
    }

    public abstract SuspendCallback create(SuspendCallback completion, Object value);

    public abstract Object invokeSuspend(Object result);

    @Override
    public TaskContext getContext() {
        return completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == SuspendState.COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable thrown) {
            outcome = new FailureWrapper(thrown);
        }
        completion.resumeWith(outcome);
    }
}
