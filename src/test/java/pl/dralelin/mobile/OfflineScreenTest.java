/*
 * Robolectric tests of how OfflineActivity draws itself from the local database and from the
 * stored security preferences, with nothing contacting a server. Each test starts from
 * TestHost.freshDevice. Most then seed a session cookie, a fingerprint and permission flags with
 * signIn, and a farm snapshot with storeFarm. Each launches the screen and compares the texts that
 * TestHost.texts collects depth-first from its layouts. The cases cover the invitation shown when
 * the session no longer matches, the dashboard counts, each tab's page, the attention section for
 * refused operations and the hand-off to MainActivity.
 */
package pl.dralelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.dralelin.mobile.TestHost.click;
import static pl.dralelin.mobile.TestHost.find;
import static pl.dralelin.mobile.TestHost.startOffline;
import static pl.dralelin.mobile.TestHost.texts;

import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.dralelin.mobile.data.DraleLinDatabase;
import unnamed.DatabaseTransactions;
import unnamed.PendingOperation;

@RunWith(RobolectricTestRunner.class)
public class OfflineScreenTest {

    @Before
    public void setUp() {
        // Drops the database and work-manager singletons left by the previous test, so each test
        // opens its own storage.
        TestHost.freshDevice();
    }

    @After
    public void tearDown() throws Exception {
        // Waits for queued background work, so that none of it runs into the next test's fresh
        // device.
        TestHost.drainWork();
    }

    @Test
    public void withoutSessionOrRegistrationInvitesToCreateAnOfflineAccount() throws Exception {
        TestHost.signIn("abc123", true, true);
        TestHost.storeFarm();
        // Another account signed in since the data was stored.
        android.webkit.CookieManager.getInstance().setCookie("https://localhost:18443/", "sessionid=other");

        OfflineActivity activity = startOffline();

        // The test expects the replaced cookie to count as a different session, so only the
        // offline-account invitation is drawn and none of the stored farm appears.
        assertEquals(Arrays.asList("Zacznij bez internetu",
                "Utwórz konto lokalne, gospodarstwo i pierwsze pole. Po odzyskaniu sieci aplikacja automatycznie utworzy konto na serwerze i zsynchronizuje dane.",
                "Utwórz konto offline"), texts(activity.contentLayout));
        // The expected status text is resolved from a string resource, so the assertion follows
        // whatever that resource holds.
        assertEquals(activity.getString(0x7f0a0019), activity.statusView.getText().toString());
    }

    @Test
    public void sessionChangedWhileAwayHidesEarlierDataOnEveryTab() throws Exception {
        TestHost.signIn("abc123", true, true);
        TestHost.storeFarm();
        // The controller is kept, instead of calling startOffline, so the same instance can later
        // be paused and resumed.
        ActivityController<OfflineActivity> controller = Robolectric.buildActivity(OfflineActivity.class).setup();
        TestHost.settle(controller.get());
        android.webkit.CookieManager.getInstance().setCookie("https://localhost:18443/", "sessionid=other");

        // Pausing and resuming the same activity makes it check the session again after the cookie
        // change; the Pola tab must then show neither the stored field nor the add button.
        controller.pause().resume();
        TestHost.settle(controller.get());
        click(controller.get().bottomBar, "Pola");

        List<String> fields = texts(controller.get().contentLayout);
        assertFalse(fields.contains("Lipowa · 4.20 ha · brak uprawy"));
        assertFalse(fields.contains("+ Dodaj pole offline"));
    }

    @Test
    public void matchingSessionShowsDashboardCountsFromLocalDatabase() throws Exception {
        // canRecord is true and canPlan is false, so the dashboard must offer recording a
        // treatment but not planning a task.
        TestHost.signIn("abc123", true, false);
        TestHost.storeFarm();

        OfflineActivity activity = startOffline();

        List<String> content = texts(activity.contentLayout);
        assertEquals("Pulpit offline", content.get(0));
        // Each count is the text right after its label: two stored fields, one planned task (the
        // done task is not counted) and zero queued operations.
        assertEquals("2", content.get(content.indexOf("Pola") + 1));
        assertEquals("1", content.get(content.indexOf("Zaplanowane zadania") + 1));
        assertEquals("0", content.get(content.indexOf("Operacje do synchronizacji") + 1));
        assertTrue(content.contains("+ Zapisz zabieg"));
        assertFalse(content.contains("+ Zaplanuj zadanie"));
        assertFalse(content.contains("Synchronizuj konto teraz"));
    }

    @Test
    public void pendingRegistrationOpensScreenWithBothPermissions() throws Exception {
        // No session is set; only a pending registration is stored under "encrypted_payload". The
        // test expects that alone to grant both permissions and to show the manual sync button.
        TestHost.freshDevice().getSharedPreferences("dralelin_pending_registration", 0).edit()
                .putString("encrypted_payload", "x").apply();

        OfflineActivity activity = startOffline();

        assertTrue(activity.canRecord);
        assertTrue(activity.canPlan);
        List<String> content = texts(activity.contentLayout);
        assertTrue(content.containsAll(Arrays.asList("Pulpit offline", "+ Zaplanuj zadanie", "+ Zapisz zabieg", "Synchronizuj konto teraz")));
    }

    @Test
    public void eachTabDrawsItsPageFromLocalRows() throws Exception {
        TestHost.signIn("abc123", true, true);
        TestHost.storeFarm();
        OfflineActivity activity = startOffline();

        click(activity.bottomBar, "Pola");
        // The tabs are numbered from 1 for Pulpit; Pola is 2, Kalendarz 3, Zabiegi 4 and Kosztorys
        // 5, as the assertions check.
        assertEquals(2, activity.selectedTab);
        List<String> fields = texts(activity.contentLayout);
        assertEquals("Pola", fields.get(0));
        // The field line joins the locality, the area and the crop; the empty currentCrop that
        // TestHost stores is shown as "brak uprawy".
        assertTrue(fields.contains("Lipowa · 4.20 ha · brak uprawy"));

        click(activity.bottomBar, "Kalendarz");
        assertEquals(3, activity.selectedTab);
        List<String> calendar = texts(activity.contentLayout);
        assertTrue(calendar.contains("2026-03-10 · Pole za stodołą · planned"));
        // Only the planned task offers completion.
        assertEquals(1, calendar.stream().filter(activity.getString(0x7f0a0018)::equals).count());

        click(activity.bottomBar, "Zabiegi");
        assertEquals(4, activity.selectedTab);
        assertTrue(texts(activity.contentLayout).contains("2026-03-01 · Nawożenie · Pole za stodołą · 4.20 ha · 630.00 zł"));

        click(activity.bottomBar, "Kosztorys");
        assertEquals(5, activity.selectedTab);
        List<String> budget = texts(activity.contentLayout);
        // Costs are the 1200.00 seed expense plus the 630.00 treatment, which gives 1830.00;
        // revenue is the harvest's 28500.00; the result is 28500.00 − 1830.00 = 26670.00.
        assertTrue(budget.contains("Koszty: 1830.00 zł · Przychód: 28500.00 zł · Wynik: 26670.00 zł"));
        assertTrue(budget.contains("2026 · Pole za stodołą · seed · 1200.00 zł"));
        // The harvest line shows quantity times unit price: 30 t × 950.00 = 28500.00.
        assertTrue(budget.contains("2026 · Pole za stodołą · 30 t × 950.00 zł = 28500.00 zł"));
        // The label of the chosen tab in the bottom bar must be marked selected.
        assertTrue(((TextView) find(activity.bottomBar, "Kosztorys")).isSelected());

        click(activity.bottomBar, "Pulpit");
        assertEquals(1, activity.selectedTab);
        assertEquals("Pulpit offline", texts(activity.contentLayout).get(0));
    }

    @Test
    public void refusedOperationsNeedAttentionOnEveryTab() throws Exception {
        TestHost.signIn("abc123", true, true);
        TestHost.storeFarm();
        // The operation is written directly in state "error" with its lastError, the same way
        // SyncTest.queue inserts operations.
        PendingOperation refused = new PendingOperation();
        refused.id = "op-1";
        refused.operationType = "expense.create";
        refused.payloadJson = "{\"name\":\"Paliwo\"}";
        refused.state = "error";
        refused.lastError = "Nieznane pole.";
        DatabaseTransactions.perform(DraleLinDatabase.getDatabase(RuntimeEnvironment.getApplication()), false, true, refused);

        OfflineActivity activity = startOffline();
        click(activity.bottomBar, "Pola");

        List<String> content = texts(activity.contentLayout);
        int section = content.indexOf("Wymaga uwagi");
        // The two texts after the "Wymaga uwagi" heading are the label the screen gives an
        // "expense.create" operation and the stored error, even on the Pola tab.
        assertEquals(Arrays.asList("Nowy koszt", "Nieznane pole."), content.subList(section + 1, section + 3));
        // An operation already in error is not held among the activity's pending operations.
        assertTrue(activity.pendingOps.isEmpty());
    }

    @Test
    public void statusChipOpensTheOnlinePageOfTheSelectedTab() throws Exception {
        TestHost.signIn("abc123", true, true);
        TestHost.storeFarm();
        OfflineActivity activity = startOffline();
        click(activity.bottomBar, "Kalendarz");

        // The chip is found by its string resource across the whole window, matching either its
        // text or its content description.
        find(activity.getWindow().getDecorView(), activity.getString(0x7f0a0011)).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // With Kalendarz selected, MainActivity gets "/kalendarz/" as its initial path, and the
        // offline screen finishes itself.
        assertEquals("/kalendarz/", started.getStringExtra("pl.dralelin.mobile.INITIAL_PATH"));
        assertTrue(activity.isFinishing());
    }
}
