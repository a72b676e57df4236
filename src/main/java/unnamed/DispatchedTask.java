/*
 * Work that reaches a thread through a dispatcher; the kind byte picks the role.
 * Kind 2 is a worker of a LimitedParallelismDispatcher: it runs its first block and then keeps
 * taking queued blocks until pollNextTask gives null, which also frees the worker's slot.
 * Kind 1 wraps a continuation so that resuming it dispatches the resumption, and run delivers it.
 * Kind 0 starts a ContinuationBase frame for a completion: resuming it re-enters the frame and hands
 * a finished result on to the completion.
 */
package unnamed;

public final class DispatchedTask implements Runnable, SuspendCallback {
    public final byte kind;
    public final TaskDispatcher dispatcher;
    /**
     * The first block for kind 2, the wrapped continuation for kind 1, the frame for kind 0.
     */
    public final Object target;
    public final SuspendCallback completion;
    /**
     * Kind 1 keeps the resumed value here between resumeWith and run.
     */
    public Object value;

    public DispatchedTask(LimitedParallelismDispatcher dispatcher, Runnable block, byte kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.target = block;
        this.completion = null;
    }

    public DispatchedTask(TaskDispatcher dispatcher, SuspendCallback continuation, byte kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.target = continuation;
        this.completion = null;
    }

    public DispatchedTask(ContinuationBase frame, SuspendCallback completion, byte kind) {
        this.kind = kind;
        this.dispatcher = null;
        this.target = frame;
        this.completion = completion;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                resumeWith(UnitValue.INSTANCE);
                return;
            case 1:
                ((SuspendCallback) target).resumeWith(value);
                return;
            default:
                {
                    LimitedParallelismDispatcher owner = (LimitedParallelismDispatcher) dispatcher;
                    Runnable block = (Runnable) target;
                    while (block != null) {
                        // A failing block must not end the loop: the worker's slot is only given
                        // back by pollNextTask, so leaving early would lose it for good.
                        try {
                            block.run();
                        } catch (Throwable thrown) {
                            ExceptionHandlers.handleCoroutineException(EmptyContext.INSTANCE, thrown);
                        }
                        block = owner.pollNextTask();
                    }
                }
        }
    }

    @Override
    public TaskContext getContext() {
        switch (kind) {
            case 0:
                return completion.getContext();
            case 1:
                return ((SuspendCallback) target).getContext();
            default:
                return dispatcher;
        }
    }

    @Override
    public void resumeWith(Object result) {
        if (kind == 0) {
            Object outcome = ((ContinuationBase) target).resumeWith(result);
            if (outcome != SuspendState.COROUTINE_SUSPENDED) {
                completion.resumeWith(outcome);
            }
            return;
        }
        this.value = result;
        dispatcher.dispatch(getContext(), this);
    }
}
