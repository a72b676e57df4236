/*
 * Loads seven lists from the activity's database, using one perform call per WorkSpecQueryHandler
 * variant. It then posts an OfflineDataUpdater that carries all of them, plus the refresh flag, to
 * the UI thread. run returns nothing, so the results reach the activity only through that posted
 * updater.
 */
package unnamed;

import java.util.List;

import pl.dralelin.mobile.OfflineActivity;

public final class OfflineDataLoader implements Runnable {
    public final OfflineActivity activity;
    public final boolean refresh;

    public OfflineDataLoader(OfflineActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        OfflineActivity offlineActivity = this.activity;
        // Each query returns its list before the next one starts, so run takes as long as all
        // seven queries together.
        List fields = (List) DatabaseTransactions.perform(offlineActivity.dao.database, true, false, new WorkSpecQueryHandler((byte) 3));
        List tasks = (List) DatabaseTransactions.perform(offlineActivity.dao.database, true, false, new WorkSpecQueryHandler((byte) 13));
        List treatments = (List) DatabaseTransactions.perform(offlineActivity.dao.database, true, false, new WorkSpecQueryHandler((byte) 12));
        List expenses = (List) DatabaseTransactions.perform(offlineActivity.dao.database, true, false, new WorkSpecQueryHandler((byte) 0));
        List harvestProducts = (List) DatabaseTransactions.perform(offlineActivity.dao.database, true, false, new WorkSpecQueryHandler((byte) 14));
        List pending = (List) DatabaseTransactions.perform(offlineActivity.dao.database, true, false, new WorkSpecQueryHandler((byte) 10));
        List errored = (List) DatabaseTransactions.perform(offlineActivity.dao.database, true, false, new WorkSpecQueryHandler((byte) 15));
        // The lists are passed by reference in a fixed argument order, which OfflineDataUpdater's
        // constructor must match. runOnUiThread moves the update onto the UI thread, where Android
        // requires view changes to happen.
        offlineActivity.runOnUiThread(new OfflineDataUpdater(offlineActivity, fields, tasks, treatments, expenses, harvestProducts, pending, errored, this.refresh));
    }
}
