/*
 * Provides one process-wide offline database, built on first request with a migration registered
 * on the builder. The DAO accessor is abstract here and implemented by the generated subclass.
 */
package pl.dralelin.mobile.data;

import android.content.Context;

import unnamed.DatabaseBuilder;
import unnamed.DatabaseTransactions;
import unnamed.OfflineDao;
import unnamed.RoomDatabase;
import unnamed.VersionMigration;

/** Lokalna baza offline przechowująca dane farmy i otwartą listę zadań. */
public abstract class DraleLinDatabase extends RoomDatabase {

    public abstract OfflineDao getDao();

    public static final VersionMigration migration = new VersionMigration(1, 2, (byte) 10);

    /**
     * Volatile, so a thread that sees a non-null value also sees the fully built database, which
     * the unsynchronized first check relies on.
     */
    public static volatile DraleLinDatabase instance;

    /** Zwraca singleton bazy offline. Bezpieczne przy równoczesnych wywołaniach z pracowników. */
    public static DraleLinDatabase getDatabase(Context context) {
        // The outer check skips the lock once the database exists. The inner check stops a thread
        // that waited on the lock from building a second instance.
        if (instance == null) {
            synchronized (DraleLinDatabase.class) {
                if (instance == null) {
                    // Uses the application context, so the singleton never holds an activity or
                    // worker context.
                    DatabaseBuilder builder = DatabaseTransactions.databaseBuilder(context.getApplicationContext(),
                            DraleLinDatabase.class,
                            "dralelin-offline.db");
                    builder.addMigrations(migration);
                    instance = (DraleLinDatabase) builder.build();
                }
            }
        }
        return instance;
    }
}
