/*
 * Schema of one database version: the statements that create every table of a new file.
 */
package unnamed;

public class OpenDelegate {
    public final int version;
    public final String[] createStatements;

    public OpenDelegate(int version, String... createStatements) {
        this.version = version;
        this.createStatements = createStatements;
    }

    public final void createAllTables(Database database) {
        for (String statement : this.createStatements) {
            database.db.execSQL(statement);
        }
    }
}
