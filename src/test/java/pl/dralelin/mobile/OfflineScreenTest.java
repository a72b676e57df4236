package pl.dralelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.dralelin.mobile.data.DraleLinDatabase;
import unnamed.DatabaseTransactions;
import unnamed.FieldRecord;
import unnamed.SaveSnapshotAction;
import unnamed.TaskRecord;

@RunWith(RobolectricTestRunner.class)
public class OfflineScreenTest {

    @Before
    public void setUp() {
        DraleLinDatabase.instance = null;
    }

    @After
    public void tearDown() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Texts of every TextView under the view, in drawing order. */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** Starts the offline screen and lets its loaders finish and post their results. */
    static OfflineActivity start() throws Exception {
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        activity.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void withoutSessionOrRegistrationInvitesToCreateAnOfflineAccount() throws Exception {
        OfflineActivity activity = start();

        List<String> content = texts(activity.contentLayout);
        assertEquals(Arrays.asList("Zacznij bez internetu",
                "Utwórz konto lokalne, gospodarstwo i pierwsze pole. Po odzyskaniu sieci aplikacja automatycznie utworzy konto na serwerze i zsynchronizuje dane.",
                "Utwórz konto offline"), content);
        assertEquals(activity.getString(0x7f0a0019), activity.statusView.getText().toString());
    }

    @Test
    public void matchingSessionShowsDashboardCountsFromLocalDatabase() throws Exception {
        CookieManager.getInstance().setCookie(RuntimeEnvironment.getApplication().getString(R.string.dralelin_url), "sessionid=abc123");
        RuntimeEnvironment.getApplication().getSharedPreferences("dralelin_offline_security", 0).edit()
                .putString("session_fingerprint", sha256("abc123")).putBoolean("can_record", true).apply();
        FieldRecord field = new FieldRecord();
        field.id = 7;
        field.name = "Pole za stodołą";
        TaskRecord planned = task(1, "planned");
        TaskRecord done = task(2, "done");
        DraleLinDatabase database = DraleLinDatabase.getDatabase(RuntimeEnvironment.getApplication());
        DatabaseTransactions.perform(database, false, true, new SaveSnapshotAction(database.getDao(),
                Collections.singletonList(field), Arrays.asList(planned, done), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));

        OfflineActivity activity = start();

        List<String> content = texts(activity.contentLayout);
        assertEquals("Pulpit offline", content.get(0));
        assertEquals("1", content.get(content.indexOf("Pola") + 1));
        assertEquals("1", content.get(content.indexOf("Zaplanowane zadania") + 1));
        assertEquals("0", content.get(content.indexOf("Operacje do synchronizacji") + 1));
        assertTrue(activity.canRecord);
        assertFalse(activity.canPlan);
        assertTrue(content.contains("+ Zapisz zabieg"));
        assertFalse(content.contains("+ Zaplanuj zadanie"));
    }

    static TaskRecord task(long id, String status) {
        TaskRecord task = new TaskRecord();
        task.id = id;
        task.fieldId = 7;
        task.title = "Zadanie " + id;
        task.dueDate = "2026-12-01";
        task.status = status;
        return task;
    }
}
