/*
 * Two-argument suspendable lambda whose kind byte selects one of three bodies. Kinds 0 and 1 take
 * a channel scope and call the wrapped one-argument function with that scope's channel. The
 * default kind takes a task scope, starts the wrapped block in a new job on a context built from
 * the scope's interceptor, and blocks the calling thread until it ends. invoke always binds a
 * fresh copy to the receiver through create and runs invokeSuspend on that copy, so the original
 * never stores a receiver.
 */
package unnamed;

public final class ContextLambda extends LambdaContinuation implements BinaryFunction {
    /**
     * Set only on copies made by create, and read by invokeSuspend.
     */
    public Object receiver;
    public final byte kind;
    public final FunctionBase block;

    public ContextLambda(SuspendCallback completion, UnaryFunction block, byte kind) {
        super(2, completion);
        this.kind = kind;
        this.block = block;
    }

    public ContextLambda(BinaryFunction block, SuspendCallback completion) {
        super(2, completion);
        // Fixing kind at 2 sends this form to the default branch of every switch.
        this.kind = 2;
        this.block = block;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 0:
                {
                    ChannelScope scope = (ChannelScope) first;
                    // Each call works on a new instance, so concurrent invocations of one lambda
                    // never share the receiver field.
                    return ((ContextLambda) create((SuspendCallback) second, scope)).invokeSuspend(unit);
                }
            case 1:
                {
                    ChannelScope scope = (ChannelScope) first;
                    return ((ContextLambda) create((SuspendCallback) second, scope)).invokeSuspend(unit);
                }
            default:
                {
                    TaskScope scope = (TaskScope) first;
                    return ((ContextLambda) create((SuspendCallback) second, scope)).invokeSuspend(unit);
                }
        }
    }

    @Override
    public final SuspendCallback create(SuspendCallback completion, Object value) {
        FunctionBase block = this.block;
        switch (this.kind) {
            case 0:
                {
                    ContextLambda lambda = new ContextLambda(completion, (UnaryFunction) block, (byte) 0);
                    lambda.receiver = value;
                    return lambda;
                }
            case 1:
                {
                    ContextLambda lambda = new ContextLambda(completion, (UnaryFunction) block, (byte) 1);
                    lambda.receiver = value;
                    return lambda;
                }
            default:
                {
                    ContextLambda lambda = new ContextLambda((BinaryFunction) block, completion);
                    lambda.receiver = value;
                    return lambda;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            FunctionBase block = this.block;
            switch (this.kind) {
                case 0:
                    {
                        // A failed resume result is rethrown here before the body runs.
                        ResultUtils.throwOnFailure(result);
                        ChannelScope scope = (ChannelScope) this.receiver;
                        ScopeChannel channel = ((ChannelScopeImpl) scope).getChannel();
                        return ((UnaryFunction) block).invoke(channel);
                    }
                case 1:
                    {
                        ResultUtils.throwOnFailure(result);
                        ChannelScope scope = (ChannelScope) this.receiver;
                        ScopeChannel channel = ((ChannelScopeImpl) scope).getChannel();
                        return ((UnaryFunction) block).invoke(channel);
                    }
                default:
                    {
                        ResultUtils.throwOnFailure(result);
                        // The scope's interceptor element is cast to a dispatcher, and that same
                        // dispatcher runs the blocking wait below.
                        TaskContext scopeContext = ((TaskScope) this.receiver).getCoroutineContext();
                        ContextKey interceptorKey = ContextKey.INTERCEPTOR;
                        TaskDispatcher dispatcher = (TaskDispatcher) scopeContext.get(interceptorKey);
                        JobBase job = new CompletableJob(true);
                        Object value = null;
                        // The job gets no parent, so it is not linked to the caller's job.
                        job.initParentJob(null);
                        ScopedBlock body = new ScopedBlock(job, (BinaryFunction) block, null, (byte) 4);
                        TaskContext combined = DataConverter.combineContexts(EmptyContext.INSTANCE, dispatcher, true);
                        BackgroundDispatcher defaultDispatcher = DispatcherProvider.background;
                        // If the combined context is not the default dispatcher and has no
                        // interceptor, the default dispatcher is added so the coroutine has one to
                        // run on.
                        TaskContext coroutineContext = combined != defaultDispatcher && combined.get(interceptorKey) == null
                                ? combined.plus(defaultDispatcher) : combined;
                        JobCoroutine coroutine = new StandaloneTask(coroutineContext, true);
                        // Starts the body on this thread right away and runs it until it first
                        // suspends.
                        coroutine.start(StartMode.UNDISPATCHED, coroutine, body);
                        // Czeka na zakończenie zadania; przerwanie wątku ponawia oczekiwanie.
                        while (job.getState() instanceof IncompleteState) {
                            try {
                                if (false) {
                                    throw (InterruptedException) null;
                                }
                                // The value from the wait is returned as soon as one wait
                                // finishes.
                                value = SessionUtils.runBlocking(dispatcher, new ScopedBlock(job, null, (byte) 2));
                            } catch (InterruptedException e) {
                                continue;
                            }
                            return value;
                        }
                        // Reached only when the job was already done at the first check. A failure
                        // rethrows its cause; otherwise the stored state is unboxed into the
                        // result.
                        Object state = job.getState();
                        if (!(state instanceof IncompleteState)) {
                            if (state instanceof ThrowableState) {
                                throw ((ThrowableState) state).cause;
                            }
                            value = JobStates.unboxState(state);
                        } else {
                            Errors.illegalState("This job has not completed yet");
                        }
                        return value;
                    }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
