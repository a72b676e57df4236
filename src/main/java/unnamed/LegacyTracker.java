/*
 * Tracks the network state on Android versions before 9, reporting on the task runner.
 */
package unnamed;

import android.content.Context;

public final class LegacyTracker {
    public final Context context;
    public final DraleLinSync taskRunner;

    public LegacyTracker(Context context, DraleLinSync taskRunner) {
        this.context = context;
        this.taskRunner = taskRunner;
    }
}
