/*
 * Saves the new-field form. The field is stored only on the device, under the next free negative
 * id, which tells it apart from server fields until the offline registration maps it to a real
 * one. The insert runs on the activity's executor, then the screen reloads.
 */
package unnamed;

import android.content.ContentValues;
import android.widget.EditText;

import pl.dralelin.mobile.OfflineActivity;

public final class NewFieldSaveListener implements FormSubmitAction, Runnable, Operation {
    public final OfflineActivity activity;
    public final EditText areaInput;
    public final EditText nameInput;
    public final EditText localityInput;
    public final EditText cropInput;
    /** The form's values, read on the UI thread when the form is saved. */
    public ContentValues values;

    public NewFieldSaveListener(OfflineActivity activity, EditText areaInput, EditText nameInput, EditText localityInput, EditText cropInput) {
        this.activity = activity;
        this.areaInput = areaInput;
        this.nameInput = nameInput;
        this.localityInput = localityInput;
        this.cropInput = cropInput;
    }

    @Override
    public final boolean save() {
        String name = this.nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("locality", this.localityInput.getText().toString().trim());
        values.put("areaHa", OfflineActivity.readText(this.areaInput));
        values.put("currentCrop", this.cropInput.getText().toString().trim());
        this.values = values;
        this.activity.executor.execute(this);
        return true;
    }

    @Override
    public final void run() {
        DatabaseTransactions.perform(this.activity.dao.database, false, true, this);
        this.activity.runOnUiThread(new TaskWrapper(this.activity, (byte) 3));
    }

    @Override
    public final Object execute(Object input) {
        // Mode 1 gives one below the smallest id, so the id and the insert share one transaction.
        this.values.put("id", (Long) new WorkSpecQueryHandler((byte) 1).execute(input));
        return ((Database) input).db.insertOrThrow("fields", null, this.values);
    }
}
