/*
 * Deletes one outbox row by id, once the server has applied the operation or already had it.
 */
package unnamed;

public final class RemoveOperationAction implements Operation {
    public final String operationId;
    public final byte mode;

    public RemoveOperationAction(String operationId, byte mode) {
        this.operationId = operationId;
        this.mode = mode;
    }

    @Override
    public final Object execute(Object input) {
        return ((Database) input).db.delete("outbox", "id = ?", new String[]{this.operationId});
    }
}
