/*
 * Work-database change run inside a transaction. Mode 0 cancels the unfinished work enqueued
 * under the name; finished work keeps its recorded state.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class SetupTask implements Runnable {
    public final WorkDatabase database;
    public final String name;
    public final WorkManagerImpl workManager;
    public final byte mode;

    public SetupTask(WorkDatabase database, String name, WorkManagerImpl workManager, byte mode) {
        this.database = database;
        this.name = name;
        this.workManager = workManager;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.database.getConnection().db.execSQL("UPDATE workspec SET state = 5 WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM WorkName WHERE name = ?)", new Object[]{this.name});
    }
}
