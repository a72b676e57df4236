/*
 * Hands the lists an OfflineDataLoader read to the offline screen on the UI thread, sets the
 * status line and draws the selected tab. With a registration still waiting for the server, the
 * status line says so, with the server's last refusal when there was one.
 */
package unnamed;

import java.util.List;

import pl.dralelin.mobile.OfflineActivity;

public final class OfflineDataUpdater implements Runnable {
    public final OfflineActivity activity;
    public final List fields;
    public final List tasks;
    public final List treatments;
    public final List expenses;
    public final List harvestProducts;
    public final List pending;
    public final List errored;
    public final boolean pendingRegistration;

    public OfflineDataUpdater(OfflineActivity activity, List fields, List tasks, List treatments, List expenses, List harvestProducts, List pending, List errored, boolean pendingRegistration) {
        this.activity = activity;
        this.fields = fields;
        this.tasks = tasks;
        this.treatments = treatments;
        this.expenses = expenses;
        this.harvestProducts = harvestProducts;
        this.pending = pending;
        this.errored = errored;
        this.pendingRegistration = pendingRegistration;
    }

    @Override
    public final void run() {
        OfflineActivity activity = this.activity;
        activity.fieldsList = this.fields;
        activity.tasksList = this.tasks;
        activity.treatmentsList = this.treatments;
        activity.budgetList = this.expenses;
        activity.incomeList = this.harvestProducts;
        activity.pendingOps = this.pending;
        activity.attentionOps = this.errored;
        if (this.pendingRegistration) {
            String lastError = EncryptedPrefs.getPreferences(activity).getString("last_error", null);
            activity.statusView.setText(lastError == null
                    ? "Konto offline zostanie utworzone na serwerze po odzyskaniu internetu."
                    : "Serwer nie utworzył konta offline: " + lastError);
        } else {
            activity.statusView.setText("Dane offline zapisane na tym urządzeniu.");
        }
        activity.renderContent();
    }
}
