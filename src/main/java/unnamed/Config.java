/*
 * Configuration of the background work. The tracer stands in the field named database, the name
 * under which SyncStateCallback reads it.
 */
package unnamed;

public final class Config {
    public final TaggedValue database;

    public Config(TaggedValue database) {
        this.database = database;
    }
}
