/*
 * A row of the outbox table, named as its columns, and the job that queues a new one. Built with
 * an activity, it runs on the activity's executor: it inserts itself as a pending row, asks for a
 * sync, and lets the UI thread show its toast and reload the screen.
 */
package unnamed;

import android.content.ContentValues;

import java.util.UUID;

import org.json.JSONObject;

import pl.dralelin.mobile.OfflineActivity;

public final class PendingOperation implements Runnable, Operation {
    public String id;
    public String operationType;
    public String payloadJson;
    /** "pending" until the server answers, "error" when it refused the operation. */
    public String state;
    public String lastError;
    public long createdAt;
    public OfflineActivity activity;
    public String toast;

    public PendingOperation() {
    }

    public PendingOperation(OfflineActivity activity, String operationType, JSONObject payload, String toast) {
        this.activity = activity;
        this.operationType = operationType;
        this.payloadJson = payload.toString();
        this.toast = toast;
    }

    @Override
    public final void run() {
        // The id is also the operation's id on the server, which answers "duplicate" when the
        // same operation arrives twice.
        this.id = UUID.randomUUID().toString();
        this.state = "pending";
        this.createdAt = System.currentTimeMillis();
        DatabaseTransactions.perform(this.activity.dao.database, false, true, this);
        DataConverter.enqueueSync(this.activity);
        this.activity.runOnUiThread(new TaskWrapper(this, (byte) 0));
    }

    @Override
    public final Object execute(Object input) {
        ContentValues values = new ContentValues();
        values.put("id", this.id);
        values.put("operationType", this.operationType);
        values.put("payloadJson", this.payloadJson);
        values.put("state", this.state);
        values.put("lastError", this.lastError);
        values.put("createdAt", this.createdAt);
        return ((Database) input).db.insertOrThrow("outbox", null, values);
    }
}
