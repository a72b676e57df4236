/*
 * The tables of a database whose writes matter to observers, with the shadow and view maps that
 * name tables standing in for others. Nothing in the app observes yet, so it only holds them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public final class TableInvalidationTracker {
    public final RoomDatabase database;
    public final HashMap<String, String> shadowTablesMap;
    public final HashMap<String, Set<String>> viewTables;
    public final String[] tableNames;

    public TableInvalidationTracker(RoomDatabase database, HashMap<String, String> shadowTablesMap, HashMap<String, Set<String>> viewTables, String... tableNames) {
        this.database = database;
        this.shadowTablesMap = shadowTablesMap;
        this.viewTables = viewTables;
        this.tableNames = tableNames;
    }
}
