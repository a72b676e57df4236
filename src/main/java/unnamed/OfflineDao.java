/*
 * Handle on the offline database. Reads and writes go through DatabaseTransactions.perform with
 * this database and an Operation, so the handle carries only the database itself.
 */
package unnamed;

import pl.dralelin.mobile.data.DraleLinDatabase_Impl;

public final class OfflineDao {
    public final RoomDatabase database;

    public OfflineDao(DraleLinDatabase_Impl database) {
        this.database = database;
    }
}
