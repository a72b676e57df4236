/*
 * Reacts to a string value delivered to a WebView value callback: the exact text "true" turns sync
 * and reminders on, while anything else cancels the named sync work through the WorkManager
 * database on its serial task executor and then clears reminder state.
 */
package unnamed;

import android.webkit.ValueCallback;

import pl.dralelin.mobile.MainActivity;
import pl.dralelin.mobile.reminders.ReminderWorker;

public final class SyncStateCallback implements ValueCallback {
    public final MainActivity activity;

    public SyncStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        String syncEnabled = (String) value;
        // Comparing from the literal side means a null value takes the else branch instead of
        // throwing.
        if ("true".equals(syncEnabled)) {
            EncryptedPrefs.enableSync(activity);
            SessionUtils.enableReminders(activity);
        } else {
            WorkManagerImpl workManager = WorkManagerImpl.getInstance(activity);
            TaggedValue tracer = workManager.configuration.tracer;
            SerialExecutor taskExecutor = (SerialExecutor) workManager.taskExecutor.appContext;
            taskExecutor.getClass();
            DatabaseTransactions.launchOperation(tracer, "CancelWorkByName_dralelin-mobile-sync", taskExecutor, new WorkerSetupTask(workManager, (byte) 0));
            ReminderWorker.clearReminderState(activity);
        }
    }
}
