/*
 * Holds what a progress update needs: the ProgressTracker, a task executor and the WorkSpecTable taken
 * from the WorkDatabase; Logger.tag runs once when the class loads.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkProgressUpdater {
    public final ProgressTracker progressTracker;
    public final DraleLinSync config;
    public final WorkSpecTable dao;

    static {
        Logger.tag("WMFgUpdater");
    }

    public WorkProgressUpdater(WorkDatabase workDatabase, ProgressTracker progressTracker, DraleLinSync config) {
        this.progressTracker = progressTracker;
        this.config = config;
        this.dao = workDatabase.workSpecTable();
    }
}
