/*
 * Dispatcher over a plain Executor, so code holding an executor can run coroutines on it.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ExecutorDispatcher extends Dispatcher {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    @Override
    public void dispatch(TaskContext context, Runnable block) {
        executor.execute(block);
    }
}
