/*
 * The WorkProgress table of the WorkManager database, cleared for a unit of work whose spec is
 * replaced before it started.
 */
package unnamed;

public final class WorkTagTable {
    public final RoomDatabase database;

    public WorkTagTable(RoomDatabase database) {
        this.database = database;
    }
}
