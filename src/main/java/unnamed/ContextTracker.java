/*
 * Tracks one device condition that work constraints can ask for, picked by kind (0, 1 or 2), and
 * reports on the task runner.
 */
package unnamed;

import android.content.Context;

public final class ContextTracker {
    public final Context context;
    public final DraleLinSync taskRunner;
    public final byte kind;

    public ContextTracker(Context context, DraleLinSync taskRunner, byte kind) {
        this.context = context;
        this.taskRunner = taskRunner;
        this.kind = kind;
    }
}
