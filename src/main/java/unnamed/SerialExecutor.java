/*
 * Runs its tasks one at a time, in the order they were given, on the wrapped executor. Work that
 * must not overlap, such as cancelling work while a worker runs, goes through it.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor, Runnable {
    public final Executor executor;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public boolean running;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public final void execute(Runnable task) {
        synchronized (this) {
            this.tasks.add(task);
            if (this.running) {
                return;
            }
            this.running = true;
        }
        this.executor.execute(this);
    }

    @Override
    public final void run() {
        while (true) {
            Runnable next;
            synchronized (this) {
                next = this.tasks.poll();
                if (next == null) {
                    this.running = false;
                    return;
                }
            }
            try {
                next.run();
            } catch (RuntimeException | Error e) {
                // The queue goes on in a fresh run, while the failure still reaches the thread.
                this.executor.execute(this);
                throw e;
            }
        }
    }
}
