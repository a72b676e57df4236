/*
 * Clicks on the offline screen that act on one object. Mode 0, on a planned task's button, queues
 * its completion for the server. Mode 1, on a date field that cannot be typed into, opens a date
 * picker seeded with the field's date and writes the picked day back as yyyy-MM-dd.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dralelin.mobile.OfflineActivity;

public final class OfflineClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    public final OfflineActivity activity;
    public final Object target;
    public final byte mode;

    public OfflineClickListener(OfflineActivity activity, Object target, byte mode) {
        this.activity = activity;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                TaskRecord task = (TaskRecord) this.target;
                try {
                    // The title only labels the row in the list of pending operations.
                    JSONObject payload = new JSONObject().put("task_id", task.id).put("title", task.title);
                    this.activity.executor.execute(new PendingOperation(this.activity, "task.complete", payload, "Wykonanie zadania zapisano lokalnie."));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
            default: {
                LocalDate date = LocalDate.parse(((EditText) this.target).getText().toString());
                new DatePickerDialog(this.activity, this, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()).show();
                return;
            }
        }
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // The picker counts months from 0.
        ((EditText) this.target).setText(LocalDate.of(year, month + 1, dayOfMonth).toString());
    }
}
