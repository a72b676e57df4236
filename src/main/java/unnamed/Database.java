/*
 * The open connection that DatabaseTransactions.perform hands to each Operation. Statements go
 * through query, which prepares nothing yet: WorkSpecQueryHandler binds its LIMIT after query and
 * before the first step, and runs DELETE and UPDATE through the same call.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class Database {
    public final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    public final QueryCursor query(String sql) {
        return new DatabaseCursor(this.db, sql);
    }
}
