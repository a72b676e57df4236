/*
 * Empties all six offline tables, outbox included, when the data on the device belongs to another
 * session or farm than the one now signed in.
 */
package unnamed;

public final class ResetAction implements Operation {
    public final OfflineDao dao;
    public final byte mode;

    public ResetAction(OfflineDao dao, byte mode) {
        this.dao = dao;
        this.mode = mode;
    }

    @Override
    public final Object execute(Object input) {
        // The DELETE modes of WorkSpecQueryHandler: outbox, tasks, expenses, treatments,
        // harvest_products, fields.
        for (byte table : new byte[]{4, 5, 6, 7, 9, 11}) {
            new WorkSpecQueryHandler(table).execute(input);
        }
        return null;
    }
}
