/*
 * Schema version 2 of the offline database: the six tables whose columns the queries in
 * WorkSpecQueryHandler read. Version 1 files lack the treatment, expense and harvest tables,
 * which VersionMigration kind 10 adds.
 */
package unnamed;

import pl.dralelin.mobile.data.DraleLinDatabase_Impl;

/**
 * Supplies version 2 and the six create statements to OpenDelegate, so RoomDatabase.init opens the
 * file with version 2 and createAllTables runs these statements, in this order, only when a new
 * file is created.
 */
public final class OfflineDatabaseOpenDelegate extends OpenDelegate {
    /**
     * IF NOT EXISTS makes each statement do nothing where its table is already present instead of
     * failing.
     */
    public static final String FIELDS = "CREATE TABLE IF NOT EXISTS fields (id INTEGER NOT NULL PRIMARY KEY, name TEXT, locality TEXT, areaHa TEXT, currentCrop TEXT)";
    /**
     * weatherSensitive holds a boolean as 0 or 1; SaveSnapshotAction writes it that way, and NOT
     * NULL means it must always be written.
     */
    public static final String TASKS = "CREATE TABLE IF NOT EXISTS tasks (id INTEGER NOT NULL PRIMARY KEY, fieldId INTEGER NOT NULL, fieldName TEXT, title TEXT, category TEXT, dueDate TEXT, priority TEXT, status TEXT, description TEXT, weatherSensitive INTEGER NOT NULL, completedAt TEXT)";
    /**
     * Unlike the other tables, the key is TEXT, because PendingOperation uses a random UUID string
     * as the id; createdAt holds System.currentTimeMillis() at queue time.
     */
    public static final String OUTBOX = "CREATE TABLE IF NOT EXISTS outbox (id TEXT NOT NULL PRIMARY KEY, operationType TEXT, payloadJson TEXT, state TEXT, lastError TEXT, createdAt INTEGER NOT NULL)";
    /**
     * Quantities such as dose, areaHa and cost are TEXT, so they are stored as the strings given,
     * not as numbers.
     */
    public static final String TREATMENTS = "CREATE TABLE IF NOT EXISTS treatments (id INTEGER NOT NULL PRIMARY KEY, fieldId INTEGER NOT NULL, fieldName TEXT, kind TEXT, kindDisplay TEXT, performedOn TEXT, product TEXT, dose TEXT, unit TEXT, areaHa TEXT, cost TEXT, notes TEXT)";
    public static final String EXPENSES = "CREATE TABLE IF NOT EXISTS expenses (id INTEGER NOT NULL PRIMARY KEY, fieldId INTEGER NOT NULL, fieldName TEXT, season INTEGER NOT NULL, category TEXT, categoryDisplay TEXT, name TEXT, amount TEXT, notes TEXT)";
    public static final String HARVEST_PRODUCTS = "CREATE TABLE IF NOT EXISTS harvest_products (id INTEGER NOT NULL PRIMARY KEY, fieldId INTEGER NOT NULL, fieldName TEXT, season INTEGER NOT NULL, name TEXT, quantity TEXT, unit TEXT, unitPrice TEXT, plannedRevenue TEXT, notes TEXT)";

    public OfflineDatabaseOpenDelegate(DraleLinDatabase_Impl database) {
        // No foreign keys are declared, so the order of these statements does not constrain
        // creation.
        super(2, FIELDS, TASKS, OUTBOX, TREATMENTS, EXPENSES, HARVEST_PRODUCTS);
    }
}
