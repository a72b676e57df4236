/*
 * Base of the app's databases. DatabaseBuilder creates the concrete class and calls init, which
 * asks the subclass for its open delegate and tracker; the SQLite file is opened on first use and
 * created or migrated by the delegate's version.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * openDelegate, invalidationTracker and openHelper stay null until init runs, so getConnection and
 * runInTransaction need init to have been called first.
 */
public abstract class RoomDatabase {
    public Context context;
    public OpenDelegate openDelegate;
    public TableInvalidationTracker invalidationTracker;
    public final ArrayList<VersionMigration> migrations = new ArrayList<>();
    public SQLiteOpenHelper openHelper;

    public abstract TableInvalidationTracker createInvalidationTracker();

    public abstract OpenDelegate createOpenHelper();

    /**
     * By default no automatic migrations exist, so init adds nothing after the explicit list.
     */
    public List createAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        return new ArrayList();
    }

    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new HashMap<>();
    }

    /**
     * openDelegate is set before the helper is built because its version becomes the helper's
     * target version; the file itself is not opened until the first getWritableDatabase.
     */
    public final void init(Context context, String name, List<VersionMigration> migrations) {
        this.context = context;
        this.openDelegate = createOpenHelper();
        this.invalidationTracker = createInvalidationTracker();
        this.migrations.addAll(migrations);
        // Explicit migrations sit ahead of automatic ones, so onUpgrade meets them first.
        this.migrations.addAll(createAutoMigrations(new LinkedHashMap()));
        this.openHelper = new SQLiteOpenHelper(context, name, null, this.openDelegate.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only for a file with no version yet; it gets every table at the current
                // version directly, without any migration.
                openDelegate.createAllTables(new Database(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Steps run in order from the file's version, so 1 -> 2 -> 3 takes two migrations.
                int version = oldVersion;
                // A single pass in list order: with [2->3, 1->2] and a version 1 file, 2->3 is
                // passed over, 1->2 runs, and the upgrade then throws because version ends at 2.
                for (VersionMigration migration : RoomDatabase.this.migrations) {
                    // The endVersion check keeps a step from carrying the file past the version
                    // the helper targets.
                    if (migration.startVersion == version && migration.endVersion <= newVersion) {
                        migration.migrate(new Database(db));
                        version = migration.endVersion;
                    }
                }
                // Throwing here makes getWritableDatabase fail, so the file is not stamped with a
                // version its tables do not match.
                if (version != newVersion) {
                    throw new IllegalStateException("Brak migracji bazy z wersji " + oldVersion + " do " + newVersion + ".");
                }
            }
        };
    }

    public final Database getConnection() {
        // Each call wraps the helper's open database in a new Database object.
        return new Database(this.openHelper.getWritableDatabase());
    }

    /**
     * If body throws, setTransactionSuccessful is skipped, so endTransaction rolls back and the
     * exception propagates to the caller.
     */
    public final void runInTransaction(Runnable body) {
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            body.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
