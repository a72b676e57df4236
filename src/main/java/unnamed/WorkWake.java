/*
 * Wakes the work manager's schedulers: on a timer when the earliest waiting work comes due, and
 * when a network returns for work that waited for one. A wake hands a pass to the task executor,
 * as an enqueue does, so passes never overlap.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class WorkWake extends ConnectivityManager.NetworkCallback implements ThreadFactory, Runnable {
    public final WorkManagerImpl workManager;
    /**
     * Its one thread is a daemon, so that a pending wake never keeps the process alive. Not a
     * Handler: one on the main looper would wait for that looper.
     */
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(this);
    public ScheduledFuture next;

    public WorkWake(WorkManagerImpl workManager) {
        this.workManager = workManager;
    }

    /** A later pass replaces the wake that an earlier one set. */
    public final synchronized void at(long time) {
        if (this.next != null) {
            this.next.cancel(false);
        }
        this.next = this.timer.schedule(this, time - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public final void run() {
        ((SerialExecutor) this.workManager.taskExecutor.appContext).execute(new TaskWrapper(this.workManager, (byte) 1));
    }

    @Override
    public final void onAvailable(Network network) {
        run();
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "WorkWake");
        thread.setDaemon(true);
        return thread;
    }
}
