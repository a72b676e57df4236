/*
 * End-to-end tests of SyncWorker against an ApiServer listening on port 18443. A test logs in by
 * setting the cookies a WebView login would leave, queues operations in the local database or
 * through the offline screen's forms, then enqueues and drains sync work. It then reads the
 * outcome from the newest workspec row (lastSyncState), from the local database through numbered
 * WorkSpecQueryHandler modes, from the server's in-memory JSON and from the security preferences.
 * The cases cover storing the snapshot, creating an offline account on the server, per-operation
 * conflicts, a missing CSRF token, a viewer role, retry and backoff, work waiting for the network,
 * resets after a session or farm change, and the manual sync button.
 */
package pl.dralelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.dralelin.mobile.TestHost.click;
import static pl.dralelin.mobile.TestHost.dialog;
import static pl.dralelin.mobile.TestHost.fill;
import static pl.dralelin.mobile.TestHost.input;
import static pl.dralelin.mobile.TestHost.save;
import static pl.dralelin.mobile.TestHost.settle;
import static pl.dralelin.mobile.TestHost.startOffline;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

import pl.dralelin.mobile.data.DraleLinDatabase;
import pl.dralelin.mobile.sync.SyncWorker;
import standin.ApiServer;
import unnamed.DatabaseTransactions;
import unnamed.EncryptedPrefs;
import unnamed.FieldRecord;
import unnamed.NetworkType;
import unnamed.PendingOperation;
import unnamed.SerialExecutor;
import unnamed.TaskWrapper;
import unnamed.TaskRecord;
import unnamed.WorkManagerImpl;
import unnamed.WorkSpecQueryHandler;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    Application app;
    ApiServer server;
    String site;

    @Before
    public void setUp() throws Exception {
        app = TestHost.freshDevice();
        // Cookies are set on this base URL, so the worker sends them to the server started on the
        // next line.
        site = app.getString(R.string.api_base_url);
        // A new server is started for each test; tearDown drains the remaining work before
        // stopping it.
        server = ApiServer.start(18443);
    }

    @After
    public void tearDown() throws Exception {
        TestHost.drainWork();
        server.stop();
    }

    /** The cookies a WebView login leaves for the site. */
    String[] login(String username, String password, boolean withCsrf) {
        // session[0] is used as the session id and session[1] as the CSRF token.
        String[] session = server.login(username, password);
        CookieManager.getInstance().setCookie(site, "sessionid=" + session[0] + "; Path=/");
        // Leaving out the csrftoken cookie lets a test check that sync then sends nothing.
        if (withCsrf) {
            CookieManager.getInstance().setCookie(site, "csrftoken=" + session[1] + "; Path=/");
        }
        return session;
    }

    /** Enqueues one sync run, waits for the work manager, and answers the state it recorded. */
    String sync() throws Exception {
        // The work requires a connected network; drainWork then waits until the work manager has
        // handled it.
        WorkManagerImpl.getInstance(app).enqueue(null, SyncWorker.class, 0, NetworkType.CONNECTED);
        TestHost.drainWork();
        return lastSyncState();
    }

    /** SUCCEEDED, FAILED, or RETRY and the attempts so far for work enqueued again after them. */
    String lastSyncState() {
        // Only the SyncWorker row enqueued most recently is read, so earlier runs in the same test
        // do not affect the answer.
        Cursor row = WorkManagerImpl.instance.database.getConnection().db.rawQuery(
                "SELECT state, run_attempt_count FROM workspec WHERE worker_class_name = ? ORDER BY last_enqueue_time DESC LIMIT 1",
                new String[]{SyncWorker.class.getName()});
        try {
            row.moveToNext();
            // State 2 reads as SUCCEEDED and state 3 as FAILED. Otherwise a positive attempt count
            // gives "RETRY n", and with no attempts the raw state is appended: state 0 with 1
            // attempt gives "RETRY 1", and state 0 with 0 attempts gives "ENQUEUED 0".
            return row.getInt(0) == 2 ? "SUCCEEDED" : row.getInt(0) == 3 ? "FAILED" : row.getInt(1) > 0 ? "RETRY " + row.getInt(1) : "ENQUEUED " + row.getInt(0);
        } finally {
            row.close();
        }
    }

    List query(int mode) {
        // Runs a read transaction; the mode byte chooses which list comes back, and callers cast
        // the elements themselves (mode 3 as FieldRecord, mode 15 as PendingOperation).
        return (List) DatabaseTransactions.perform(DraleLinDatabase.getDatabase(app), true, false, new WorkSpecQueryHandler((byte) mode));
    }

    /** Queues an operation as the offline screen's forms do. */
    void queue(String id, String type, JSONObject data) {
        PendingOperation operation = new PendingOperation();
        operation.id = id;
        operation.operationType = type;
        operation.payloadJson = data.toString();
        // A new operation starts as "pending", stamped with the current time, and is written in a
        // write transaction.
        operation.state = "pending";
        operation.createdAt = System.currentTimeMillis();
        DatabaseTransactions.perform(DraleLinDatabase.getDatabase(app), false, true, operation);
    }

    List<String> names(List records) {
        List<String> names = new ArrayList<>();
        for (Object record : records) {
            // Anything that is not a FieldRecord is cast to TaskRecord, so only lists of these two
            // types can be passed.
            names.add(record instanceof FieldRecord ? ((FieldRecord) record).name : ((TaskRecord) record).title);
        }
        return names;
    }

    @Test
    public void syncStoresSnapshotAndSendsWhatTheScreenQueued() throws Exception {
        String[] session = login("jan", "zboze2026", true);

        assertEquals("SUCCEEDED", sync());

        // The snapshot's fields are stored locally in the order the assertion lists.
        assertEquals(List.of("Pole za stodołą", "Łąka przy rzece"), names(query(3)));
        assertEquals(3, query(13).size());
        assertEquals(1, query(12).size());
        assertEquals(1, query(0).size());
        assertEquals(1, query(14).size());
        // The stored fingerprint is the hex SHA-256 of the session id, and the farm id comes from
        // the account's farm.
        assertEquals(TestHost.sha256(session[0]), app.getSharedPreferences("dralelin_offline_security", 0).getString("session_fingerprint", null));
        assertEquals(1L, app.getSharedPreferences("dralelin_offline_security", 0).getLong("farm_id", 0));

        OfflineActivity activity = startOffline();
        click(activity.bottomBar, "Kosztorys");
        click(activity.contentLayout, "+ Dodaj koszt");
        AlertDialog form = dialog();
        fill(form, "Nazwa kosztu", "Olej napędowy");
        // The amount uses a decimal comma, as typed in the form.
        fill(form, "Kwota [zł]", "310,40");
        save(form);
        settle(activity);
        // The save is expected to trigger a sync by itself; draining the work lets it finish
        // before the checks.
        TestHost.drainWork();

        assertTrue(query(2).isEmpty());
        // The new expense arrives on the server as the second entry of farm 1's expenses.
        assertEquals("Olej napędowy", server.farms.get(1L).getJSONArray("expenses").getJSONObject(1).getString("name"));
        assertEquals(2, query(0).size());
        assertEquals("SUCCEEDED", lastSyncState());
    }

    @Test
    public void offlineAccountIsCreatedOnServerWithRemappedFields() throws Exception {
        OfflineActivity activity = startOffline();
        register(activity, "marta");
        for (String name : new String[]{"Działka A", "Działka B"}) {
            // The loop opens the field form from the Pola tab only when no dialog is showing after
            // the previous step.
            if (!dialog().isShowing()) {
                click(activity.bottomBar, "Pola");
                click(activity.contentLayout, "+ Dodaj pole offline");
            }
            fill(dialog(), "Nazwa pola", name);
            save(dialog());
            settle(activity);
        }
        click(activity.bottomBar, "Pulpit");
        click(activity.contentLayout, "+ Zaplanuj zadanie");
        AlertDialog form = dialog();
        ((Spinner) input(form, "Pole")).setSelection(1);
        fill(form, "Zadanie", "Orka");
        save(form);
        settle(activity);
        TestHost.drainWork();

        assertEquals("SUCCEEDED", lastSyncState());
        JSONObject account = server.users.get("marta");
        JSONObject farm = server.farms.get(account.getLong("farm_id"));
        JSONArray fields = farm.getJSONArray("fields");
        assertEquals(2, fields.length());
        assertEquals("Działka B", ApiServer.find(fields, farm.getJSONArray("tasks").getJSONObject(0).getLong("field_id")).getString("name"));
        List<FieldRecord> local = query(3);
        // Both local field rows must carry positive ids after the sync.
        assertTrue(local.get(0).id > 0 && local.get(1).id > 0);
        // After the account is created, the encrypted registration payload is removed.
        assertFalse(EncryptedPrefs.getPreferences(app).contains("encrypted_payload"));
        // The fingerprint must match the session cookie that the registration left in the cookie
        // store.
        String session = unnamed.SessionUtils.parseCookie(CookieManager.getInstance().getCookie(site));
        assertEquals(TestHost.sha256(session), app.getSharedPreferences("dralelin_offline_security", 0).getString("session_fingerprint", null));
        assertTrue(query(2).isEmpty());
    }

    @Test
    public void refusedRegistrationKeepsItAndStoresTheServersError() throws Exception {
        OfflineActivity activity = startOffline();
        register(activity, "jan");

        // "jan" already exists on the server, so registration fails, the payload is kept, and the
        // server's error text is stored as last_error.
        assertEquals("FAILED", sync());

        assertEquals("Nazwa użytkownika jest już zajęta.", EncryptedPrefs.getPreferences(app).getString("last_error", null));
        assertTrue(EncryptedPrefs.getPreferences(app).contains("encrypted_payload"));
    }

    @Test
    public void conflictAndRejectionStayAsErrorsWithTheServersText() throws Exception {
        login("jan", "zboze2026", true);
        queue("done-again", "task.complete", new JSONObject().put("task_id", 23));
        queue("no-field", "expense.create", new JSONObject().put("field_id", 999).put("name", "Paliwo").put("amount", "10"));
        queue("fine", "task.complete", new JSONObject().put("task_id", 21));

        // Errors on single operations do not fail the run; only operation 21 is applied on the
        // server.
        assertEquals("SUCCEEDED", sync());

        List<PendingOperation> errors = query(15);
        // Errors are listed in the order the operations were queued.
        assertEquals(List.of("done-again", "no-field"), List.of(errors.get(0).id, errors.get(1).id));
        assertEquals("Zadanie zostało już wykonane.", errors.get(0).lastError);
        assertEquals("Nieznane pole.", errors.get(1).lastError);
        assertTrue(query(2).isEmpty());
        assertEquals("done", ApiServer.find(server.farms.get(1L).getJSONArray("tasks"), 21).getString("status"));
    }

    @Test
    public void withoutCsrfTokenNothingIsSentAndSyncFails() throws Exception {
        login("jan", "zboze2026", false);
        queue("op-1", "task.complete", new JSONObject().put("task_id", 21));

        // Without the token the worker sends no operation, so the server has applied none and the
        // queued operation is still there.
        assertEquals("FAILED", sync());

        assertTrue(server.appliedOperations.isEmpty());
        assertEquals(1, query(2).size());
    }

    @Test
    public void viewerRoleMarksPendingOperationsAsErrors() throws Exception {
        login("ewa", "podglad2026", true);
        queue("op-1", "task.complete", new JSONObject().put("task_id", 21));

        // A viewer account makes the run fail and turns each pending operation into an error
        // carrying the role message; task 21 stays planned on the server.
        assertEquals("FAILED", sync());

        List<PendingOperation> errors = query(15);
        assertEquals("Bieżąca rola nie pozwala synchronizować zapisów offline.", errors.get(0).lastError);
        assertTrue(query(2).isEmpty());
        assertEquals("planned", ApiServer.find(server.farms.get(1L).getJSONArray("tasks"), 21).getString("status"));
    }

    @Test
    public void serverDownMeansRetry() throws Exception {
        login("jan", "zboze2026", true);
        // Stopping the server after login makes the first run end as a retry with one attempt.
        server.stop();

        assertEquals("RETRY 1", sync());

        // Other work running does not bring the retry forward: it waits out its backoff.
        WorkManagerImpl.getInstance(app).enqueue(null, pl.dralelin.mobile.reminders.ReminderWorker.class, 0, NetworkType.NOT_REQUIRED);
        TestHost.drainWork();
        assertEquals("RETRY 1", lastSyncState());
    }

    @Test
    public void workWaitingForTheNetworkRunsWhenItReturns() throws Exception {
        login("jan", "zboze2026", true);
        assertEquals("SUCCEEDED", sync());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is kept so that it can be restored later; setting it to null leaves
        // the CONNECTED work waiting.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        shadow.setActiveNetworkInfo(null);

        OfflineActivity activity = startOffline();
        click(activity.bottomBar, "Kosztorys");
        click(activity.contentLayout, "+ Dodaj koszt");
        fill(dialog(), "Nazwa kosztu", "Olej napędowy");
        fill(dialog(), "Kwota [zł]", "310,40");
        save(dialog());
        settle(activity);
        TestHost.drainWork();
        // The work has not run yet: no attempts are recorded and the operation stays queued.
        assertEquals("ENQUEUED 0", lastSyncState());
        assertEquals(1, query(2).size());

        shadow.setActiveNetworkInfo(network);
        // Each registered network callback is told that a network is available, as when
        // connectivity returns, which lets the waiting work run.
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        TestHost.drainWork();

        assertTrue(query(2).isEmpty());
        assertEquals("Olej napędowy", server.farms.get(1L).getJSONArray("expenses").getJSONObject(1).getString("name"));
        assertEquals("SUCCEEDED", lastSyncState());
    }

    @Test
    public void retryRunsByItselfOnceItsBackoffEnds() throws Exception {
        login("jan", "zboze2026", true);
        server.stop();
        queue("op-1", "task.complete", new JSONObject().put("task_id", 21));
        assertEquals("RETRY 1", sync());

        // Reassigning server makes tearDown stop the new instance; logging in again gives cookies
        // for its new session.
        server = ApiServer.start(18443);
        login("jan", "zboze2026", true);
        // The 30 s backoff ends half a second from now; a pass sets the wake for it.
        WorkManagerImpl.instance.database.getConnection().db.execSQL("UPDATE workspec SET last_enqueue_time = last_enqueue_time - 29500");
        ((SerialExecutor) WorkManagerImpl.instance.taskExecutor.appContext).execute(new TaskWrapper(WorkManagerImpl.instance, (byte) 1));
        // The backoff has not ended yet when this drain runs, so the operation is still queued.
        TestHost.drainWork();
        assertEquals(1, query(2).size());

        // The test polls for up to 50 × 100 ms = 5 s for the wake to run the retry once the half
        // second has passed.
        for (int waited = 0; waited < 50 && !query(2).isEmpty(); waited++) {
            Thread.sleep(100);
        }
        TestHost.drainWork();
        assertTrue(query(2).isEmpty());
        assertEquals("done", ApiServer.find(server.farms.get(1L).getJSONArray("tasks"), 21).getString("status"));
        assertEquals("SUCCEEDED", lastSyncState());
    }

    @Test
    public void anotherSessionOrFarmResetsLocalDataFirst() throws Exception {
        login("jan", "zboze2026", true);
        assertEquals("SUCCEEDED", sync());
        queue("stale", "task.complete", new JSONObject().put("task_id", 21));
        // The queued operation is given the error text "Odrzucone." before the session changes.
        DatabaseTransactions.perform(DraleLinDatabase.getDatabase(app), false, true, new unnamed.UpdateOperationAction("Odrzucone.", "stale", (byte) 0));

        // The same farm under another session: the stale error belongs to the old session.
        String[] other = login("jan", "zboze2026", true);
        assertEquals("SUCCEEDED", sync());
        // The sync under the new session clears the old session's errors and stores the new
        // fingerprint.
        assertTrue(query(15).isEmpty());
        assertEquals(TestHost.sha256(other[0]), app.getSharedPreferences("dralelin_offline_security", 0).getString("session_fingerprint", null));

        // The same session, but the account now belongs to another farm.
        server.farms.put(2L, new JSONObject().put("id", 2).put("name", "Drugie").put("fields", new JSONArray())
                .put("tasks", new JSONArray()).put("treatments", new JSONArray()).put("expenses", new JSONArray()).put("harvest_products", new JSONArray()));
        // The account moves to farm 2, which has no fields, tasks or records; a local error is
        // added again before this sync.
        server.users.get("jan").put("farm_id", 2);
        queue("local", "task.complete", new JSONObject().put("task_id", 999));
        DatabaseTransactions.perform(DraleLinDatabase.getDatabase(app), false, true, new unnamed.UpdateOperationAction("Odrzucone.", "local", (byte) 0));
        assertEquals("SUCCEEDED", sync());
        // After the reset, no field remains locally, no error is listed, and the stored farm id
        // becomes 2.
        assertTrue(query(3).isEmpty());
        assertTrue(query(15).isEmpty());
        assertEquals(2L, app.getSharedPreferences("dralelin_offline_security", 0).getLong("farm_id", 0));
    }

    @Test
    public void manualSyncButtonRunsTheSyncWorker() throws Exception {
        OfflineActivity activity = startOffline();
        register(activity, "marta");
        // A stored error plus a reload of the screen's state make the dashboard show the manual
        // sync button once the form is closed.
        EncryptedPrefs.getPreferences(app).edit().putString("last_error", "Serwer niedostępny.").apply();
        dialog().dismiss();
        activity.loadLocalState();
        settle(activity);

        click(activity.contentLayout, "Synchronizuj konto teraz");
        // The button is expected to show this toast and to enqueue the worker, which then creates
        // the account on the server and clears last_error.
        assertEquals("Synchronizacja ruszy po uzyskaniu internetu.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TestHost.drainWork();

        assertEquals("SUCCEEDED", lastSyncState());
        assertTrue(server.users.containsKey("marta"));
        assertFalse(EncryptedPrefs.getPreferences(app).contains("last_error"));
    }

    /** Fills the offline-account form on the screen. */
    static void register(OfflineActivity activity, String username) throws Exception {
        // The labels must match the form exactly, because fill finds each input through its label
        // text.
        click(activity.contentLayout, "Utwórz konto offline");
        AlertDialog form = dialog();
        fill(form, "Nazwa użytkownika", username);
        fill(form, "Adres e-mail", username + "@wies.pl");
        fill(form, "Hasło (minimum 8 znaków)", "kwiecien26");
        fill(form, "Powtórz hasło", "kwiecien26");
        fill(form, "Nazwa gospodarstwa", "Gospodarstwo " + username);
        fill(form, "Właściciel", username);
        fill(form, "Miejscowość", "Brzozowo");
        save(form);
        settle(activity);
    }
}
