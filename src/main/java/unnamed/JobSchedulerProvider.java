/*
 * The system JobScheduler of the app.
 */
package unnamed;

import android.app.job.JobScheduler;
import android.content.Context;

public final class JobSchedulerProvider {
    public static JobScheduler get(Context context) {
        return context.getSystemService(JobScheduler.class);
    }
}
