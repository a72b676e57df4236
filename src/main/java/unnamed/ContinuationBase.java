/*
 * Frame of a suspended call. Each subclass overrides either invokeSuspend (the frame's body) or
 * resumeWith as a whole. A frame that finishes hands its outcome to the frame that called it,
 * completion, unless it suspended again.
 */
package unnamed;

public abstract class ContinuationBase {
    public final ContinuationBase completion;

    public ContinuationBase(ContinuationBase completion) {
        this.completion = completion;
    }

    // A frame that only overrides resumeWith has no body here, so the value passes through.
    public Object invokeSuspend(Object result) {
        return result;
    }

    public Object resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
        } catch (Throwable thrown) {
            outcome = new FailureWrapper(thrown);
        }
        if (outcome != SuspendState.COROUTINE_SUSPENDED && completion != null) {
            return completion.resumeWith(outcome);
        }
        return outcome;
    }

    // A frame has no receiver to bind, so value is not kept; the returned continuation re-enters
    // this frame and passes what it finishes with to the given completion.
    public SuspendCallback create(SuspendCallback completion, Object value) {
        return new DispatchedTask(this, completion, (byte) 0);
    }
}
