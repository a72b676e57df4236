/*
 * The WorkName table of the WorkManager database: the names under which each unit of work was
 * enqueued, which is how unique work is found and cancelled by name.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashSet;

public final class DependencyTable {
    public final RoomDatabase database;

    public DependencyTable(RoomDatabase database) {
        this.database = database;
    }

    public final void insert(String workSpecId, LinkedHashSet names) {
        SQLiteDatabase db = this.database.getConnection().db;
        for (Object name : names) {
            ContentValues values = new ContentValues();
            values.put("name", (String) name);
            values.put("work_spec_id", workSpecId);
            db.insertWithOnConflict("WorkName", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
