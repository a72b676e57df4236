/*
 * Changes one outbox row, found by its id. Mode 0 marks the operation as refused by the server
 * with the given error text; mode 1 stores a rewritten payload.
 */
package unnamed;

import android.content.ContentValues;

public final class UpdateOperationAction implements Operation {
    public final String value;
    public final String operationId;
    public final byte mode;

    public UpdateOperationAction(String value, String operationId, byte mode) {
        this.value = value;
        this.operationId = operationId;
        this.mode = mode;
    }

    @Override
    public final Object execute(Object input) {
        ContentValues values = new ContentValues();
        switch (this.mode) {
            case 0:
                values.put("state", "error");
                values.put("lastError", this.value);
                break;
            default:
                values.put("payloadJson", this.value);
                break;
        }
        return ((Database) input).db.update("outbox", values, "id = ?", new String[]{this.operationId});
    }
}
