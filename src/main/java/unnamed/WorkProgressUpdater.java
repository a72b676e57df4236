/*
 * Holds what a progress update needs: the ProgressTracker, a task executor and the WorkSpecTable taken
 * from the WorkDatabase; Logger.tag runs once when the class loads.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkProgressUpdater {
    public final ProgressTracker progressTracker;
    public final DraleLinSync taskExecutor;
    public final WorkSpecTable dao;

    static {
        Logger.tag("WMFgUpdater");
    }

    public WorkProgressUpdater(WorkDatabase workDatabase, ProgressTracker progressTracker, DraleLinSync taskExecutor) {
        this.progressTracker = progressTracker;
        this.taskExecutor = taskExecutor;
        this.dao = workDatabase.workSpecTable();
    }
}
