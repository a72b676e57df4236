/*
 * Saves the treatment form as a "treatment.create" operation for the server. Numbers are read
 * with OfflineActivity.readText, so a decimal comma reaches the server as a dot.
 */
package unnamed;

import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dralelin.mobile.OfflineActivity;

public final class TreatmentSaveListener implements FormSubmitAction {
    public final OfflineActivity activity;
    public final EditText productInput;
    public final EditText areaInput;
    public final Spinner fieldSpinner;
    public final String[] categoryValues;
    public final Spinner categorySpinner;
    public final EditText performedOnInput;
    public final EditText doseInput;
    public final EditText unitInput;
    public final EditText notesInput;
    public final EditText costInput;

    public TreatmentSaveListener(OfflineActivity activity, EditText productInput, EditText areaInput, Spinner fieldSpinner, String[] categoryValues, Spinner categorySpinner, EditText performedOnInput, EditText doseInput, EditText unitInput, EditText notesInput, EditText costInput) {
        this.activity = activity;
        this.productInput = productInput;
        this.areaInput = areaInput;
        this.fieldSpinner = fieldSpinner;
        this.categoryValues = categoryValues;
        this.categorySpinner = categorySpinner;
        this.performedOnInput = performedOnInput;
        this.doseInput = doseInput;
        this.unitInput = unitInput;
        this.notesInput = notesInput;
        this.costInput = costInput;
    }

    @Override
    public final boolean save() {
        OfflineActivity activity = this.activity;
        String product = this.productInput.getText().toString().trim();
        String area = OfflineActivity.readText(this.areaInput);
        if (product.isEmpty() || area.isEmpty()) {
            return false;
        }
        try {
            JSONObject payload = new JSONObject()
                    .put("field_id", ((FieldRecord) activity.fieldsList.get(this.fieldSpinner.getSelectedItemPosition())).id)
                    .put("kind", this.categoryValues[this.categorySpinner.getSelectedItemPosition()])
                    .put("performed_on", this.performedOnInput.getText().toString())
                    .put("product", product)
                    .put("dose", OfflineActivity.readText(this.doseInput))
                    .put("unit", this.unitInput.getText().toString().trim())
                    .put("area_ha", area)
                    .put("cost", OfflineActivity.readText(this.costInput))
                    .put("notes", this.notesInput.getText().toString().trim());
            activity.executor.execute(new PendingOperation(activity, "treatment.create", payload, "Zabieg zapisano lokalnie."));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
