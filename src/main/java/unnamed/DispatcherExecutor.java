/*
 * Executor view of a dispatcher, for code that takes an Executor. The blocks it gets belong to no
 * coroutine, so they are dispatched with the empty context.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class DispatcherExecutor implements Executor {
    public final TaskDispatcher dispatcher;

    public DispatcherExecutor(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(Runnable command) {
        dispatcher.dispatch(EmptyContext.INSTANCE, command);
    }
}
