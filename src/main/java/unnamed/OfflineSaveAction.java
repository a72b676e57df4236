/*
 * Validates form inputs and either queues a harvest or expense record as a JSON operation on the
 * activity's executor, or stores a new account through EncryptedPrefs. The constructor used fixes
 * kind and decides what the loosely typed extra fields hold, so save reads them with matching
 * casts. save returns true only when the input passed its checks and the work was handed off;
 * false means nothing was stored.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dralelin.mobile.OfflineActivity;

public final class OfflineSaveAction implements FormSubmitAction {
    /**
     * Set to 0, 1 or 2 by the constructors; save picks a branch from it, and 2 reaches the default
     * branch.
     */
    public final byte kind;
    public final OfflineActivity activity;
    public final EditText nameInput;
    public final EditText amountInput;
    public final EditText seasonInput;
    public final EditText notesInput;
    public final Object extraInput;
    public final View extraInput2;
    public final View extraInput3;

    /**
     * Account form: all seven inputs are EditTexts, with nameInput holding the password and
     * notesInput its confirmation.
     */
    public OfflineSaveAction(OfflineActivity activity, EditText nameInput, EditText amountInput, EditText seasonInput, EditText notesInput, EditText extraInput, EditText extraInput2, EditText extraInput3) {
        this.kind = (byte) 2;
        this.activity = activity;
        this.nameInput = nameInput;
        this.amountInput = amountInput;
        this.seasonInput = seasonInput;
        this.notesInput = notesInput;
        this.extraInput = extraInput;
        this.extraInput2 = extraInput2;
        this.extraInput3 = extraInput3;
    }

    /**
     * Harvest form: extraInput3 is the field Spinner, extraInput the unit and extraInput2 the
     * notes.
     */
    public OfflineSaveAction(OfflineActivity activity, EditText nameInput, EditText amountInput, EditText seasonInput, Spinner extraInput3, EditText notesInput, EditText extraInput, EditText extraInput2) {
        this.kind = (byte) 0;
        this.activity = activity;
        this.nameInput = nameInput;
        this.amountInput = amountInput;
        this.seasonInput = seasonInput;
        this.extraInput3 = extraInput3;
        this.notesInput = notesInput;
        this.extraInput = extraInput;
        this.extraInput2 = extraInput2;
    }

    /**
     * Expense form: extraInput3 is the field Spinner, extraInput the category names and
     * extraInput2 the Spinner whose position indexes them.
     */
    public OfflineSaveAction(OfflineActivity activity, EditText nameInput, EditText amountInput, Spinner extraInput3, EditText seasonInput, String[] extraInput, Spinner extraInput2, EditText notesInput) {
        this.kind = (byte) 1;
        this.activity = activity;
        this.nameInput = nameInput;
        this.amountInput = amountInput;
        this.extraInput3 = extraInput3;
        this.seasonInput = seasonInput;
        this.extraInput = extraInput;
        this.extraInput2 = extraInput2;
        this.notesInput = notesInput;
    }

    @Override
    public final boolean save() {
        byte kind = this.kind;
        OfflineActivity offlineActivity = this.activity;
        View extra3 = this.extraInput3;
        View extra2 = this.extraInput2;
        Object extra = this.extraInput;
        EditText notes = this.notesInput;
        EditText season = this.seasonInput;
        EditText amount = this.amountInput;
        EditText name = this.nameInput;
        switch (kind) {
            case 0: {
                // Only nameInput, amountInput and seasonInput must be non-blank; notesInput is not
                // checked here, so a blank or non-numeric value fails Integer.parseInt below and
                // the method returns false.
                if (!name.getText().toString().trim().isEmpty() && !amount.getText().toString().trim().isEmpty() && !season.getText().toString().trim().isEmpty()) {
                    try {
                        // The selected Spinner position indexes fieldsList, notesInput supplies
                        // the integer season and seasonInput is read as unit_price; season text
                        // 12x, for example, throws NumberFormatException and nothing is queued.
                        offlineActivity.executor.execute(new PendingOperation(offlineActivity, "harvest.create", new JSONObject().put("field_id", ((FieldRecord) offlineActivity.fieldsList.get(((Spinner) extra3).getSelectedItemPosition())).id).put("season", Integer.parseInt(notes.getText().toString())).put("name", name.getText().toString().trim()).put("quantity", OfflineActivity.readText(amount)).put("unit", ((EditText) extra).getText().toString().trim()).put("unit_price", OfflineActivity.readText(season)).put("notes", ((EditText) extra2).getText().toString().trim()), "Zbiór zapisano lokalnie."));
                        return true;
                    } catch (JSONException | NumberFormatException ignored) {
                    }
                }
                return false;
            }
            case 1: {
                Spinner fieldSpinner = (Spinner) extra3;
                String[] categories = (String[]) extra;
                Spinner categorySpinner = (Spinner) extra2;
                if (!name.getText().toString().trim().isEmpty() && !amount.getText().toString().trim().isEmpty()) {
                    try {
                        // The category comes from the array at the category Spinner's position, so
                        // the array order must match that Spinner's entries; a non-integer season
                        // text makes the method return false.
                        offlineActivity.executor.execute(new PendingOperation(offlineActivity, "expense.create", new JSONObject().put("field_id", ((FieldRecord) offlineActivity.fieldsList.get(fieldSpinner.getSelectedItemPosition())).id).put("season", Integer.parseInt(season.getText().toString())).put("category", categories[categorySpinner.getSelectedItemPosition()]).put("name", name.getText().toString().trim()).put("amount", OfflineActivity.readText(amount)).put("notes", notes.getText().toString().trim()), "Koszt zapisano lokalnie."));
                        return true;
                    } catch (JSONException | NumberFormatException ignored) {
                    }
                }
                return false;
            }
            default: {
                // Here nameInput is the password, amountInput a required value, seasonInput the
                // email and extraInput another required value.
                String password = name.getText().toString();
                // The email only needs an @, and the password needs at least eight characters and
                // an exact match with notesInput: abcdefgh confirmed as abcdefgh passes, abcdefg
                // does not.
                if (!amount.getText().toString().trim().isEmpty() && season.getText().toString().contains("@") && password.length() >= 8 && password.equals(notes.getText().toString()) && !((EditText) extra).getText().toString().trim().isEmpty()) {
                    try {
                        // The email is trimmed and lowercased while the password is passed exactly
                        // as typed.
                        EncryptedPrefs.saveAccount(offlineActivity, amount.getText().toString().trim(), season.getText().toString().trim().toLowerCase(), password, ((EditText) extra).getText().toString().trim(), ((EditText) extra2).getText().toString().trim(), ((EditText) extra3).getText().toString().trim());
                        offlineActivity.canPlan = true;
                        offlineActivity.canRecord = true;
                        offlineActivity.showNewFieldDialog();
                        return true;
                    } catch (Exception ignored) {
                        // Any storage failure gives a toast and false, and leaves both flags
                        // unchanged.
                        offlineActivity.showToast("Nie udało się bezpiecznie zapisać danych konta.");
                        return false;
                    }
                }
                return false;
            }
        }
    }
}
