/*
 * Executor that posts to the main-thread Handler of a task executor.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class MainThreadPoster implements Executor {
    public final DraleLinSync taskExecutor;

    public MainThreadPoster(DraleLinSync taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    @Override
    public final void execute(Runnable task) {
        ((Handler) this.taskExecutor.origin).post(task);
    }
}
