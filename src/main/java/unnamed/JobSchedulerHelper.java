/*
 * The app's jobs in the system JobScheduler, which start-up rescheduling clears before the
 * workspec table is scheduled again.
 */
package unnamed;

import android.app.job.JobScheduler;
import android.content.Context;

import java.util.ArrayList;

public final class JobSchedulerHelper {
    public static final String TAG = Logger.tag("SystemJobScheduler");

    public static ArrayList getPendingJobs(Context context, JobScheduler jobScheduler) {
        return new ArrayList(jobScheduler.getAllPendingJobs());
    }

    public static void cancelJob(JobScheduler jobScheduler, int id) {
        jobScheduler.cancel(id);
    }
}
