/*
 * One schema step between two versions of a database file; kind picks what the step does, so
 * existing rows stay where they are.
 */
package unnamed;

public final class VersionMigration {
    public final int startVersion;
    public final int endVersion;
    /**
     * 10: offline database 1 -> 2, which adds the treatment, expense and harvest tables that the
     * budget and treatment tabs read.
     */
    public final byte kind;

    public VersionMigration(int startVersion, int endVersion, byte kind) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
        this.kind = kind;
    }

    public final void migrate(Database database) {
        switch (this.kind) {
            case 10:
                database.db.execSQL(OfflineDatabaseOpenDelegate.TREATMENTS);
                database.db.execSQL(OfflineDatabaseOpenDelegate.EXPENSES);
                database.db.execSQL(OfflineDatabaseOpenDelegate.HARVEST_PRODUCTS);
                return;
        }
    }
}
