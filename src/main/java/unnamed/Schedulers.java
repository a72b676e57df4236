/*
 * Runs the enqueued work that is due, one unit after another, records each result, and sets the
 * wake for the work still waiting. It is always called on the task executor, so a run never
 * overlaps another run or a cancellation.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class Schedulers {

    public static void b(Config configuration, WorkDatabase database, List schedulers) {
        Context context = database.context;
        long now = System.currentTimeMillis();
        for (WorkSpec spec : (List<WorkSpec>) DatabaseTransactions.perform(database, true, false, new WorkSpecQueryHandler((byte) 28))) {
            if (now < nextRunTime(spec) || !networkAvailable(context, spec.j.requiredNetworkType)) {
                continue;
            }
            WorkResult result;
            try {
                Worker worker = (Worker) Class.forName(spec.c).getConstructor(Context.class, WorkerParameters.class).newInstance(context, new WorkerParameters(spec.a));
                result = worker.doWork();
            } catch (ReflectiveOperationException | RuntimeException e) {
                result = new FailureResult();
            }
            WorkInfoState state = WorkInfoState.ENQUEUED;
            int attempts = 0;
            int periods = spec.s;
            if (result instanceof RetryResult) {
                attempts = spec.k + 1;
            } else if (spec.h > 0) {
                periods++;
            } else {
                state = result instanceof SuccessResult ? WorkInfoState.SUCCEEDED : WorkInfoState.FAILED;
            }
            // Bits 0 and 2 keep the id and worker class of the stored spec.
            WorkSpec recorded = WorkSpec.b(spec, null, state, null, attempts, System.currentTimeMillis(), periods, spec.t, spec.u, spec.v, 5);
            DatabaseTransactions.perform(database, false, true, new ClearLocalDataTask(database.z(), recorded));
        }
        // The schedulers wake when the earliest work that can run comes due. Work that waits for
        // a network is left to the network's return, or it would wake them again at once.
        long earliest = Long.MAX_VALUE;
        for (WorkSpec spec : (List<WorkSpec>) DatabaseTransactions.perform(database, true, false, new WorkSpecQueryHandler((byte) 28))) {
            if (networkAvailable(context, spec.j.requiredNetworkType)) {
                earliest = Math.min(earliest, nextRunTime(spec));
            }
        }
        if (earliest < Long.MAX_VALUE) {
            for (Object scheduler : schedulers) {
                ((WorkWake) scheduler).at(earliest);
            }
        }
    }

    /**
     * A retry waits its backoff, growing with each attempt up to five hours; the next period of
     * periodic work waits one interval after the last run; new work waits its initial delay.
     */
    public static long nextRunTime(WorkSpec spec) {
        if (spec.k > 0) {
            long delay = spec.l == BackoffPolicy.LINEAR ? spec.m * spec.k : spec.m << Math.min(spec.k - 1, 20);
            return spec.n + Math.min(delay, 5 * 60 * 60 * 1000L);
        }
        return spec.n + (spec.h > 0 && spec.s > 0 ? spec.h : spec.g);
    }

    public static boolean networkAvailable(Context context, NetworkType type) {
        if (type == NetworkType.NOT_REQUIRED) {
            return true;
        }
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
