/*
 * Suspendable lambda tied to a job; the kind byte selects the body. Like ContextLambda, invoke
 * binds a fresh copy to the receiver through create and runs invokeSuspend on that copy.
 * Kind 4 runs the wrapped block with the receiver and completes the job with the block's value or
 * failure. The block gets this copy as its continuation, so a block that suspends comes back here
 * and the job is still completed when it finishes.
 * Kind 2 blocks the calling thread until the job is done and returns its value or rethrows its
 * failure; an interrupt ends the wait with InterruptedException.
 */
package unnamed;

public final class ScopedBlock extends LambdaContinuation implements BinaryFunction {
    /**
     * Set only on copies made by create.
     */
    public Object receiver;
    public final JobBase job;
    public final BinaryFunction block;
    public final byte kind;
    /**
     * Kind 4: set once the block has been called, so a later resume carries its result.
     */
    public boolean blockStarted;

    public ScopedBlock(JobBase job, BinaryFunction block, SuspendCallback completion, byte kind) {
        super(2, completion);
        this.job = job;
        this.block = block;
        this.kind = kind;
    }

    public ScopedBlock(JobBase job, SuspendCallback completion, byte kind) {
        this(job, null, completion, kind);
    }

    @Override
    public Object invoke(Object first, Object second) {
        return ((ScopedBlock) create((SuspendCallback) second, first)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public SuspendCallback create(SuspendCallback completion, Object value) {
        ScopedBlock copy = new ScopedBlock(job, block, completion, kind);
        copy.receiver = value;
        return copy;
    }

    @Override
    public Object invokeSuspend(Object result) {
        try {
            if (kind == 2) {
                ResultUtils.throwOnFailure(result);
                synchronized (job) {
                    while (job.getState() instanceof IncompleteState) {
                        job.wait();
                    }
                }
                Object state = job.getState();
                if (state instanceof ThrowableState) {
                    throw ((ThrowableState) state).cause;
                }
                return JobStates.unboxState(state);
            }
            try {
                if (!blockStarted) {
                    blockStarted = true;
                    result = block.invoke(receiver, this);
                    if (result == SuspendState.COROUTINE_SUSPENDED) {
                        return result;
                    }
                }
                ResultUtils.throwOnFailure(result);
            } catch (Throwable thrown) {
                // The job fails too, and the throw still reaches the caller's coroutine.
                job.makeCompletingOnce(new ThrowableState(thrown, false));
                throw thrown;
            }
            job.makeCompletingOnce(result);
            return result;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
