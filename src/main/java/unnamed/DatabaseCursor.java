/*
 * QueryCursor over SQLite. The statement runs on first use, so bindLong calls made after
 * Database.query still reach it with their numeric type; a statement that is not a SELECT runs
 * once and has no rows.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records longs from bindLong and runs the SQL only when a read first calls rows(). For a SELECT,
 * SQLite calls back into newCursor as the cursor factory, which binds the recorded values onto the
 * query. Any other statement gets them bound onto a compiled statement that runs once. Bindings
 * made after the first read are stored but never applied.
 */
public final class DatabaseCursor implements QueryCursor, SQLiteDatabase.CursorFactory {
    public final SQLiteDatabase db;
    public final String sql;
    /**
     * Keyed by the 1-based parameter index, so binding the same index twice keeps only the later
     * value.
     */
    public final LinkedHashMap<Integer, Long> bindings = new LinkedHashMap<>();
    public Cursor cursor;
    /**
     * Set before the statement runs, so rows() runs it at most once per cursor, even when it has
     * no rows.
     */
    public boolean executed;

    public DatabaseCursor(SQLiteDatabase db, String sql) {
        this.db = db;
        this.sql = sql;
    }

    public final Cursor rows() {
        if (!this.executed) {
            this.executed = true;
            if (DatabaseUtils.getSqlStatementType(this.sql) == DatabaseUtils.STATEMENT_SELECT) {
                // No selection arguments are passed, so newCursor is the only place the recorded
                // longs reach the query.
                this.cursor = this.db.rawQueryWithFactory(this, this.sql, null, null);
            } else {
                SQLiteStatement statement = this.db.compileStatement(this.sql);
                try {
                    for (Map.Entry<Integer, Long> binding : this.bindings.entrySet()) {
                        statement.bindLong(binding.getKey(), binding.getValue());
                    }
                    statement.executeUpdateDelete();
                } finally {
                    statement.close();
                }
            }
        }
        // Stays null for a statement that is not a SELECT, which is why moveToNext answers false
        // and getColumnIndex answers -1 for it.
        return this.cursor;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        for (Map.Entry<Integer, Long> binding : this.bindings.entrySet()) {
            query.bindLong(binding.getKey(), binding.getValue());
        }
        return new SQLiteCursor(driver, editTable, query);
    }

    @Override
    public final boolean moveToNext() {
        Cursor rows = rows();
        return rows != null && rows.moveToNext();
    }

    @Override
    public final long getLong(int index) {
        return rows().getLong(index);
    }

    @Override
    public final String getString(int index) {
        return rows().getString(index);
    }

    @Override
    public final byte[] getBlob(int index) {
        return rows().getBlob(index);
    }

    @Override
    public final boolean isNull(int index) {
        return rows().isNull(index);
    }

    @Override
    public final void bindLong(int index, long value) {
        this.bindings.put(index, value);
    }

    @Override
    public final int getColumnIndex(String name) {
        Cursor rows = rows();
        return rows == null ? -1 : rows.getColumnIndex(name);
    }

    @Override
    public final void close() {
        // The cursor is null when no SELECT has run yet or the statement was an update, so there
        // is nothing to close then.
        if (this.cursor != null) {
            this.cursor.close();
        }
    }
}
