/*
 * Saves the plan-task form as a "task.create" operation for the server. Spinner positions index
 * the field list and the parallel code arrays, so the stored values are codes, not labels.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dralelin.mobile.OfflineActivity;

/**
 * save only queues the work: true means a PendingOperation was handed to the executor, not that
 * the outbox row already exists; false leaves nothing queued.
 */
public final class PlanTaskSaveListener implements FormSubmitAction {
    public final OfflineActivity activity;
    public final EditText titleInput;
    public final Spinner fieldSpinner;
    /**
     * Parallel to the category spinner's entries: picking the third entry stores
     * categoryValues[2], the code, rather than its visible label.
     */
    public final String[] categoryValues;
    public final Spinner categorySpinner;
    public final EditText dueDateInput;
    public final String[] priorityValues;
    public final Spinner prioritySpinner;
    public final CheckBox weatherSensitiveInput;
    public final EditText descriptionInput;

    public PlanTaskSaveListener(OfflineActivity activity, EditText titleInput, Spinner fieldSpinner, String[] categoryValues, Spinner categorySpinner, EditText dueDateInput, String[] priorityValues, Spinner prioritySpinner, CheckBox weatherSensitiveInput, EditText descriptionInput) {
        this.activity = activity;
        this.titleInput = titleInput;
        this.fieldSpinner = fieldSpinner;
        this.categoryValues = categoryValues;
        this.categorySpinner = categorySpinner;
        this.dueDateInput = dueDateInput;
        this.priorityValues = priorityValues;
        this.prioritySpinner = prioritySpinner;
        this.weatherSensitiveInput = weatherSensitiveInput;
        this.descriptionInput = descriptionInput;
    }

    @Override
    public final boolean save() {
        OfflineActivity activity = this.activity;
        // Trimming makes a title of only spaces count as empty, so such a form is refused before
        // any JSON is built.
        String title = this.titleInput.getText().toString().trim();
        if (title.isEmpty()) {
            return false;
        }
        try {
            // field_id is looked up by spinner position in activity.fieldsList, so the spinner
            // must list fields in the same order as that list; due_date is sent as typed, without
            // trimming.
            JSONObject payload = new JSONObject()
                    .put("field_id", ((FieldRecord) activity.fieldsList.get(this.fieldSpinner.getSelectedItemPosition())).id)
                    .put("title", title)
                    .put("category", this.categoryValues[this.categorySpinner.getSelectedItemPosition()])
                    .put("due_date", this.dueDateInput.getText().toString())
                    .put("priority", this.priorityValues[this.prioritySpinner.getSelectedItemPosition()])
                    .put("weather_sensitive", this.weatherSensitiveInput.isChecked())
                    .put("description", this.descriptionInput.getText().toString().trim());
            // Queued on the executor because PendingOperation.run writes to the database; its
            // toast text is shown on the UI thread after the insert and sync request.
            activity.executor.execute(new PendingOperation(activity, "task.create", payload, "Zadanie zapisano lokalnie."));
            return true;
        } catch (JSONException e) {
            // A payload that cannot be built reports the form as not saved rather than queuing a
            // partial operation.
            return false;
        }
    }
}
