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

    public static void schedule(Config configuration, WorkDatabase database, List schedulers) {
        Context context = database.context;
        long now = System.currentTimeMillis();
        for (WorkSpec spec : (List<WorkSpec>) DatabaseTransactions.perform(database, true, false, new WorkSpecQueryHandler((byte) 28))) {
            if (now < nextRunTime(spec) || !networkAvailable(context, spec.constraints.requiredNetworkType)) {
                continue;
            }
            WorkResult result;
            try {
                Worker worker = (Worker) Class.forName(spec.workerClassName).getConstructor(Context.class, WorkerParameters.class).newInstance(context, new WorkerParameters(spec.id));
                result = worker.doWork();
            } catch (ReflectiveOperationException | RuntimeException e) {
                result = new FailureResult();
            }
            WorkInfoState state = WorkInfoState.ENQUEUED;
            int attempts = 0;
            int periods = spec.periodCount;
            if (result instanceof RetryResult) {
                attempts = spec.runAttemptCount + 1;
            } else if (spec.intervalDuration > 0) {
                periods++;
            } else {
                state = result instanceof SuccessResult ? WorkInfoState.SUCCEEDED : WorkInfoState.FAILED;
            }
            // Bits 0 and 2 keep the id and worker class of the stored spec.
            WorkSpec recorded = WorkSpec.copy(spec, null, state, null, attempts, System.currentTimeMillis(), periods, spec.generation, spec.nextScheduleTimeOverride, spec.nextScheduleTimeOverrideGeneration, 5);
            DatabaseTransactions.perform(database, false, true, new ClearLocalDataTask(database.workSpecTable(), recorded));
        }
        // The schedulers wake when the earliest work that can run comes due. Work that waits for
        // a network is left to the network's return, or it would wake them again at once.
        long earliest = Long.MAX_VALUE;
        for (WorkSpec spec : (List<WorkSpec>) DatabaseTransactions.perform(database, true, false, new WorkSpecQueryHandler((byte) 28))) {
            if (networkAvailable(context, spec.constraints.requiredNetworkType)) {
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
        if (spec.runAttemptCount > 0) {
            long delay = spec.backoffPolicy == BackoffPolicy.LINEAR ? spec.backoffDelayDuration * spec.runAttemptCount : spec.backoffDelayDuration << Math.min(spec.runAttemptCount - 1, 20);
            return spec.lastEnqueueTime + Math.min(delay, 5 * 60 * 60 * 1000L);
        }
        return spec.lastEnqueueTime + (spec.intervalDuration > 0 && spec.periodCount > 0 ? spec.intervalDuration : spec.initialDelay);
    }

    public static boolean networkAvailable(Context context, NetworkType type) {
        if (type == NetworkType.NOT_REQUIRED) {
            return true;
        }
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
