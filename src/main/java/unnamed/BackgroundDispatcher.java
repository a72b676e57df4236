/*
 * The shared dispatcher for background work, one thread per processor (at least two). limitedTo
 * gives callers a share of it without creating more threads.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class BackgroundDispatcher extends ExecutorDispatcher {
    public BackgroundDispatcher() {
        super(Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors())));
    }

    public TaskDispatcher limitedTo(int parallelism) {
        return new LimitedParallelismDispatcher(this, parallelism);
    }
}
