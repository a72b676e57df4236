/*
 * The app's background-work manager, created on first use. Units of work are rows of the
 * WorkManager database; everything that runs them or changes their state goes through the serial
 * task executor, where Schedulers.schedule runs whatever is due.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class WorkManagerImpl {
    public static WorkManagerImpl instance;

    public final Context context;
    public final WorkDatabase database;
    public final Config configuration;
    public final DraleLinSync taskExecutor;
    /** No system schedulers here: Schedulers.schedule runs due work, and the one wake reruns it. */
    public final List schedulers = new ArrayList();
    public final WorkWake wake = new WorkWake(this);

    public WorkManagerImpl(Context context) {
        this.context = context;
        this.database = (WorkDatabase) DatabaseTransactions.databaseBuilder(context, WorkDatabase.class, "androidx.work.workdb").build();
        this.configuration = new Config(new TaggedValue());
        this.taskExecutor = new DraleLinSync(Executors.newSingleThreadExecutor());
        this.schedulers.add(this.wake);
        context.getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(this.wake);
    }

    public static synchronized WorkManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManagerImpl(context.getApplicationContext());
            // Work left enqueued by an earlier process is due again once the app starts.
            DatabaseTransactions.launchOperation(instance.configuration.tracer, "ForceStopRunnable", (SerialExecutor) instance.taskExecutor.appContext, new WorkerSetupTask(instance, (byte) 1));
        }
        return instance;
    }

    /**
     * Enqueues the worker, periodic when interval is above 0, and lets the schedulers run it. A
     * unique name whose earlier work is still unfinished keeps that work instead.
     */
    public final void enqueue(String uniqueName, Class workerClass, long interval, NetworkType networkType) {
        if (uniqueName == null || !(Boolean) DatabaseTransactions.perform(this.database, true, false, new KeyedTask(uniqueName, (byte) 1))) {
            Constraints constraints = new Constraints(new NetworkRequestHolder(null), networkType, false, false, false, false, -1, -1, new LinkedHashSet());
            WorkSpec spec = new WorkSpec(UUID.randomUUID().toString(), WorkInfoState.ENQUEUED, workerClass.getName(), null, new Data(new byte[0]), new Data(new byte[0]), 0, interval, interval, constraints, 0, BackoffPolicy.EXPONENTIAL, 30000, System.currentTimeMillis(), 0, -1, false, OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST, 0, 0, Long.MAX_VALUE, 0, 0, null, null);
            DatabaseTransactions.perform(this.database, false, true, new ClearLocalDataTask(this.database.workSpecTable(), spec));
            if (uniqueName != null) {
                this.database.workNameTable().insert(spec.id, new LinkedHashSet(Collections.singleton(uniqueName)));
            }
        }
        ((SerialExecutor) this.taskExecutor.appContext).execute(new TaskWrapper(this, (byte) 1));
    }
}
