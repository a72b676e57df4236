/*
 * Shared helpers for the Robolectric tests. They reset the database and work-manager singletons
 * and the keystore between tests, seed a session and a farm snapshot into local storage, and drive
 * screens through their visible text. Views are found by a depth-first walk that matches text or
 * content description. click, dialog and save idle the main looper, so posted UI work has run
 * before a test reads the screen. drainWork waits on background work only once a work manager
 * exists.
 */
package pl.dralelin.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.webkit.CookieManager;

import java.util.Arrays;
import java.util.Collections;

import pl.dralelin.mobile.data.DraleLinDatabase;
import standin.AndroidKeyStoreProvider;
import standin.AppStart;
import unnamed.DatabaseTransactions;
import unnamed.ExpenseRecord;
import unnamed.FieldRecord;
import unnamed.HarvestRecord;
import unnamed.SaveSnapshotAction;
import unnamed.TaskRecord;
import unnamed.TreatmentRecord;
import unnamed.WorkManagerImpl;

/** What the tests share: a fresh device per test and ways to drive and read the screens. */
final class TestHost {

    /** Singletons from an earlier test point at its deleted files, and its wake is stopped; the keystore starts empty. */
    static Application freshDevice() {
        // Each open helper is closed before its singleton is set to null, because the reference is
        // lost once it is cleared.
        if (DraleLinDatabase.instance != null) {
            DraleLinDatabase.instance.openHelper.close();
        }
        if (WorkManagerImpl.instance != null) {
            // The wake timer is stopped so it cannot start work against the next test's fresh
            // state.
            WorkManagerImpl.instance.wake.timer.shutdownNow();
            WorkManagerImpl.instance.database.openHelper.close();
        }
        DraleLinDatabase.instance = null;
        WorkManagerImpl.instance = null;
        AndroidKeyStoreProvider.install();
        return RuntimeEnvironment.getApplication();
    }

    /** The cookie a WebView login leaves, and the fingerprint a sync stored for that session. */
    static void signIn(String session, boolean canRecord, boolean canPlan) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fingerprint is the hex SHA-256 of the raw session id, the form SyncTest expects a
        // sync to store.
        CookieManager.getInstance().setCookie(app.getString(R.string.dralelin_url), "sessionid=" + session);
        app.getSharedPreferences("dralelin_offline_security", 0).edit().putString("session_fingerprint", sha256(session))
                .putBoolean("can_record", canRecord).putBoolean("can_plan", canPlan).apply();
    }

    /** A farm as a snapshot stores it: two fields, a planned and a done task, one of each record. */
    static void storeFarm() {
        FieldRecord north = field(11, "Pole za stodołą", "4.20");
        FieldRecord meadow = field(12, "Łąka przy rzece", "2.75");
        TaskRecord planned = task(21, "Lustracja oziminy", "planned");
        TaskRecord done = task(23, "Wałowanie łąki", "done");
        TreatmentRecord treatment = new TreatmentRecord();
        treatment.id = 31;
        treatment.fieldId = 11;
        treatment.fieldName = north.name;
        treatment.kind = "fertilization";
        treatment.kindDisplay = "Nawożenie";
        treatment.performedOn = "2026-03-01";
        treatment.product = "Saletra amonowa";
        treatment.areaHa = "4.20";
        treatment.cost = "630.00";
        ExpenseRecord expense = new ExpenseRecord();
        expense.id = 41;
        expense.fieldId = 11;
        expense.fieldName = north.name;
        expense.season = 2026;
        expense.category = "seed";
        expense.name = "Nasiona pszenicy";
        expense.amount = "1200.00";
        HarvestRecord harvest = new HarvestRecord();
        harvest.id = 51;
        harvest.fieldId = 11;
        harvest.fieldName = north.name;
        harvest.season = 2026;
        harvest.name = "Pszenica";
        harvest.quantity = "30";
        harvest.unit = "t";
        harvest.unitPrice = "950.00";
        harvest.plannedRevenue = "28500.00";
        DraleLinDatabase database = DraleLinDatabase.getDatabase(RuntimeEnvironment.getApplication());
        // All five lists are saved in a single write transaction by SaveSnapshotAction.
        DatabaseTransactions.perform(database, false, true, new SaveSnapshotAction(database.getDao(), Arrays.asList(north, meadow),
                Arrays.asList(planned, done), Collections.singletonList(treatment), Collections.singletonList(expense), Collections.singletonList(harvest)));
    }

    static FieldRecord field(long id, String name, String areaHa) {
        FieldRecord field = new FieldRecord();
        field.id = id;
        field.name = name;
        field.locality = "Lipowa";
        field.areaHa = areaHa;
        // The crop is left empty, which the offline screen shows as "brak uprawy".
        field.currentCrop = "";
        return field;
    }

    static TaskRecord task(long id, String title, String status) {
        TaskRecord task = new TaskRecord();
        task.id = id;
        // Every task is placed on field 11 with the same due date; only the title and status vary.
        task.fieldId = 11;
        task.fieldName = "Pole za stodołą";
        task.title = title;
        task.dueDate = "2026-03-10";
        task.status = status;
        return task;
    }

    static void drainWork() throws InterruptedException {
        // Before any work manager exists there is no work to wait for.
        if (WorkManagerImpl.instance != null) {
            AppStart.waitForWork();
        }
    }

    static void settle(OfflineActivity activity) throws Exception {
        AppStart.settle(activity);
    }

    static OfflineActivity startOffline() throws Exception {
        // setup() takes the activity through create, start and resume, and settle then lets it
        // finish drawing from local state.
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /** Texts of every TextView under the view, in drawing order. */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // A TextView is taken as a leaf, so Buttons and EditTexts contribute their text and are
        // not searched further.
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** The view showing the text, or with that content description. */
    static View find(View view, String text) {
        // && binds before ||, so a view matches either as a TextView with exactly this text or as
        // any view with this content description.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View root, String text) {
        // If no view matches, find returns null and performClick throws a NullPointerException.
        find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The form dialog just opened, once its show listener has run. */
    static AlertDialog dialog() {
        // The looper is idled first, so a dialog that is opened by posted work already exists.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The input under the label in a form: forms pair each label with its input. */
    static <T extends View> T input(AlertDialog dialog, String label) {
        ViewGroup pair = (ViewGroup) find(dialog.getWindow().getDecorView(), label).getParent();
        // The input is the second child of the label's parent.
        return (T) pair.getChildAt(1);
    }

    static void fill(AlertDialog dialog, String label, String text) {
        ((TextView) input(dialog, label)).setText(text);
    }

    static void save(AlertDialog dialog) {
        // Only the positive button is pressed; idling afterwards lets its handling and any
        // follow-up UI work run.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, negative bytes included (−1 gives "ff"),
            // so the result is always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
