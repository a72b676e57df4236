/*
 * Static entry points to the database layer: building a database, running one Operation against
 * it, and launching a block on a serial task executor. Read operations run on the connection as it
 * is; writes pass inTransaction, so a failing write leaves nothing half done.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseTransactions {

    public static DatabaseBuilder databaseBuilder(Context context, Class type, String name) {
        return new DatabaseBuilder(context, type, name);
    }

    public static Object perform(RoomDatabase database, boolean isReadOnly, boolean inTransaction, Operation operation) {
        Database connection = database.getConnection();
        if (!inTransaction) {
            return operation.execute(connection);
        }
        SQLiteDatabase db = connection.db;
        db.beginTransaction();
        try {
            Object result = operation.execute(connection);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Queues the block on the serial executor, so launched operations run one at a time in the
     * order they were launched. The tracer and label only name the operation for system traces,
     * which this app does not record.
     */
    public static void launchOperation(TaggedValue tracer, String label, SerialExecutor executor, Initializer block) {
        executor.execute(new TaskWrapper(block, (byte) 2));
    }

    // Identity hash in hex, so two different blocks of one class print differently.
    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
