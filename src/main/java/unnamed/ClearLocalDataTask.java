/*
 * Stores a work spec as its whole workspec row, replacing the row of the same id if there is one:
 * a new unit of work, a run's result, or a spec updated under the same id.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class ClearLocalDataTask implements Operation {
    public final WorkSpecTable table;
    public final WorkSpec spec;

    public ClearLocalDataTask(WorkSpecTable table, WorkSpec spec) {
        this.table = table;
        this.spec = spec;
    }

    @Override
    public final Object execute(Object input) {
        return ((Database) input).db.insertWithOnConflict("workspec", null, WorkSpecTable.toValues(this.spec), SQLiteDatabase.CONFLICT_REPLACE);
    }
}
