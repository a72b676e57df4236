/*
 * Base for a coroutine that is also a job. It links to the parent job found in its context and
 * adds itself to that context. start picks how the body first runs from the mode's ordinal.
 * resumeWith turns the body's value or failure into the job's completing state, and
 * onCompletionInternal then reports it through onCompleted or onCancelled, which subclasses may
 * override.
 */
package unnamed;

public abstract class JobCoroutine extends JobBase implements SuspendCallback, TaskScope {
    public final TaskContext context;

    public JobCoroutine(TaskContext parentContext, boolean active) {
        super(active);
        // The job found under the parent context's job key is linked first, and the combined
        // context built from it then includes this coroutine.
        initParentJob((JobBase) parentContext.get(ContextKey.JOB));
        context = parentContext.plus(this);
    }

    @Override
    public final void handleCompletionException(StateException exception) {
        ExceptionHandlers.handleCoroutineException(context, exception);
    }

    @Override
    public String nameString() {
        return super.nameString();
    }

    @Override
    public final void onCompletionInternal(Object state) {
        // A failed completion arrives as a ThrowableState, and its handled flag is passed on so
        // overrides can tell whether the exception was already dealt with.
        if (state instanceof ThrowableState) {
            ThrowableState failed = (ThrowableState) state;
            // Flaga "handled" jest czytana atomowo przez Unsafe.
            onCancelled(failed.cause, UnsafeAccess.UNSAFE.getIntVolatile(failed, ThrowableState.handledOffset) != 0);
            return;
        }
        onCompleted(state);
    }

    public void onCancelled(Throwable cause, boolean handled) {}

    public void onCompleted(Object value) {}

    public final void start(StartMode mode, JobCoroutine receiver, BinaryFunction block) {
        int ordinal = mode.ordinal();
        UnitValue unit = UnitValue.INSTANCE;
        // Dispatch by ordinal. 0 resumes the created continuation cancellably through its
        // interceptor, 1 returns without running the body, 2 resumes it through its interceptor, 3
        // runs it directly on this thread, and any other value throws.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new StateException();
                    }
                    // Tryb UNDISPATCHED: blok rusza od razu w bieżącym wątku.
                    Object result;
                    try {
                        TaskContext context = this.context;
                        // The coroutine's thread context is installed only for the body's call and
                        // restored in finally, even when the body throws.
                        Object oldValue = SessionUtils.updateThreadContext(context, null);
                        try {
                            SessionUtils.checkArity(2, block);
                            result = block.invoke(receiver, this);
                        } finally {
                            SessionUtils.restoreThreadContext(context, oldValue);
                        }
                    } catch (Throwable e) {
                        // A throw from the body completes the coroutine as failed instead of
                        // reaching the caller of start.
                        resumeWith(new FailureWrapper(e));
                        return;
                    }
                    // If the body suspended, completion arrives later through resumeWith.
                    // Otherwise its immediate result completes the coroutine now.
                    if (result != SuspendState.COROUTINE_SUSPENDED) {
                        resumeWith(result);
                        return;
                    }
                } else {
                    SessionUtils.intercepted(((ContinuationBase) block).create(this, receiver)).resumeWith(unit);
                }
            }
            return;
        }
        try {
            ResultUtils.resumeCancellable(SessionUtils.intercepted(((ContinuationBase) block).create(this, receiver)), unit);
            return;
        } catch (Throwable e) {
            // In this path the failure is both recorded on the coroutine and rethrown to the
            // caller.
            resumeWith(new FailureWrapper(e));
            throw e;
        }
    }

    @Override
    public final TaskContext getContext() {
        return context;
    }

    @Override
    public final TaskContext getCoroutineContext() {
        return context;
    }

    @Override
    public final void resumeWith(Object result) {
        Throwable exception = Results.exceptionOrNull(result);
        // Failures are wrapped as ThrowableState with handled false. COMPLETING_ALREADY means an
        // earlier result already won, so a second resume is ignored.
        Object state = makeCompletingOnce(exception != null ? new ThrowableState(exception, false) : result);
        if (state == JobStates.COMPLETING_ALREADY) {
            return;
        }
        afterResume(state);
    }

    @Override
    public final String cancellationMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }
}
