/*
 * WorkManager database operations keyed by one string. Mode 1 answers whether unfinished work is
 * enqueued under the unique name; mode 9 clears the progress of a work id; mode 22 removes the
 * names of a work id before they are written again.
 */
package unnamed;

import android.database.Cursor;

public final class KeyedTask implements Operation {
    public final String key;
    public final byte mode;

    public KeyedTask(String key, byte mode) {
        this.key = key;
        this.mode = mode;
    }

    @Override
    public final Object execute(Object input) {
        Database database = (Database) input;
        String[] args = new String[]{this.key};
        switch (this.mode) {
            case 1: {
                Cursor cursor = database.db.rawQuery("SELECT COUNT(*) FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM WorkName WHERE name = ?)", args);
                try {
                    return cursor.moveToNext() && cursor.getLong(0) > 0;
                } finally {
                    cursor.close();
                }
            }
            case 9:
                return database.db.delete("WorkProgress", "work_spec_id = ?", args);
            default:
                return database.db.delete("WorkName", "work_spec_id = ?", args);
        }
    }
}
