/*
 * Checks the 1 to 2 upgrade of the offline database. A file holding the version-1 tables and two
 * rows is built by hand with raw SQLite, and then the app database is opened on that file. The old
 * rows must still be readable, the other queries must come back empty, and the file must end at
 * version 2.
 */
package pl.dralelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.dralelin.mobile.data.DraleLinDatabase;
import unnamed.DatabaseTransactions;
import unnamed.FieldRecord;
import unnamed.PendingOperation;
import unnamed.WorkSpecQueryHandler;

@RunWith(RobolectricTestRunner.class)
public class OfflineDatabaseTest {

    @Test
    public void versionOneFileIsMigratedAndKeepsItsRows() {
        Application app = TestHost.freshDevice();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("dralelin-offline.db"), null);
        old.execSQL("CREATE TABLE fields (id INTEGER NOT NULL PRIMARY KEY, name TEXT, locality TEXT, areaHa TEXT, currentCrop TEXT)");
        old.execSQL("CREATE TABLE tasks (id INTEGER NOT NULL PRIMARY KEY, fieldId INTEGER NOT NULL, fieldName TEXT, title TEXT, category TEXT, dueDate TEXT, priority TEXT, status TEXT, description TEXT, weatherSensitive INTEGER NOT NULL, completedAt TEXT)");
        old.execSQL("CREATE TABLE outbox (id TEXT NOT NULL PRIMARY KEY, operationType TEXT, payloadJson TEXT, state TEXT, lastError TEXT, createdAt INTEGER NOT NULL)");
        old.execSQL("INSERT INTO fields VALUES (5, 'Pole pod lasem', 'Lipowa', '3.10', 'Rzepak')");
        old.execSQL("INSERT INTO outbox VALUES ('op-1', 'task.create', '{}', 'pending', NULL, 1)");
        // Version 1 is what makes opening the file through the app database run the 1 to 2 step.
        old.setVersion(1);
        old.close();

        DraleLinDatabase database = DraleLinDatabase.getDatabase(app);

        // The selector byte picks the query: the casts show that 3 returns fields and 2 returns
        // outbox operations.
        List<FieldRecord> fields = (List<FieldRecord>) DatabaseTransactions.perform(database, true, false, new WorkSpecQueryHandler((byte) 3));
        assertEquals("Pole pod lasem", fields.get(0).name);
        assertEquals("op-1", ((List<PendingOperation>) DatabaseTransactions.perform(database, true, false, new WorkSpecQueryHandler((byte) 2))).get(0).id);
        for (byte table : new byte[]{12, 0, 14}) {
            // Each of the other three queries must run against the migrated file and return an
            // empty list.
            assertTrue(((List) DatabaseTransactions.perform(database, true, false, new WorkSpecQueryHandler(table))).isEmpty());
        }
        assertEquals(2, database.getConnection().db.getVersion());
    }
}
