/*
 * Stand-in for the WorkManager library's Worker, which no registry here serves: the base of the
 * app's background jobs. The app's WorkManagerImpl creates a worker with the application context
 * and calls doWork on its task executor.
 */
package androidx.work;

import android.content.Context;

import unnamed.WorkResult;

public abstract class Worker {
    public final Context context;
    public final WorkerParameters params;

    public Worker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return this.context.getApplicationContext();
    }

    public abstract WorkResult doWork();
}
