/*
 * Robolectric tests of the background work the app starts. They cover the reminder notification
 * built from stored tasks, and the named sync and reminder work that the main page's answer to its
 * sync-state script switches on and off. They also cover the jump to the offline screen when the
 * main page fails to load. Each test starts from TestHost.freshDevice and ends by draining queued
 * work, so no pass on the work manager's serial executor runs into the next test. statesOf reads
 * state codes straight from the work database, and storeTasks writes tasks the way a snapshot save
 * does.
 */
package pl.dralelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import pl.dralelin.mobile.data.DraleLinDatabase;
import standin.AppStart;
import unnamed.DatabaseTransactions;
import unnamed.OnlinePageClient;
import unnamed.SaveSnapshotAction;
import unnamed.SessionUtils;
import unnamed.TaskRecord;
import unnamed.WorkManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    Application app;
    NotificationManager notifications;

    @Before
    public void setUp() {
        app = TestHost.freshDevice();
        notifications = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() throws Exception {
        TestHost.drainWork();
    }

    /** State codes of the unit of work enqueued under the name, newest first. */
    List<Integer> statesOf(String name) {
        // Joins workspec to WorkName on the spec id; the codes are WorkInfoState ordinals, so 0 is
        // ENQUEUED and 5 is CANCELLED.
        Cursor rows = WorkManagerImpl.instance.database.getConnection().db.rawQuery(
                "SELECT state FROM workspec JOIN WorkName ON id = work_spec_id WHERE name = ? ORDER BY last_enqueue_time DESC", new String[]{name});
        List<Integer> states = new ArrayList<>();
        while (rows.moveToNext()) {
            states.add(rows.getInt(0));
        }
        rows.close();
        return states;
    }

    void storeTasks(TaskRecord... tasks) {
        DraleLinDatabase database = DraleLinDatabase.getDatabase(app);
        DatabaseTransactions.perform(database, false, true, new SaveSnapshotAction(database.getDao(),
                new ArrayList<>(), Arrays.asList(tasks), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
    }

    TaskRecord due(long id, int daysFromToday, String status) {
        TaskRecord task = TestHost.task(id, "Zadanie " + id, status);
        // LocalDate.toString gives the ISO year-month-day form, and the offset counts from today
        // on the device clock, so overdue and today are judged against the test's own day.
        task.dueDate = LocalDate.now().plusDays(daysFromToday).toString();
        return task;
    }

    /** The reminder check as a snapshot starts it, through the work manager. */
    void checkReminders() throws Exception {
        SessionUtils.notifyChanged(app);
        TestHost.drainWork();
    }

    @Test
    public void remindersPostOnceForOverdueAndTodaysTasks() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestHost.signIn("abc123", true, true);
        // Worked case: tasks 1 and 2 are planned and overdue, task 3 is planned for today, task 4
        // falls tomorrow and task 5 is overdue but done, so the asserted text counts only 2
        // overdue and 1 for today.
        storeTasks(due(1, -3, "planned"), due(2, -1, "planned"), due(3, 0, "planned"), due(4, 1, "planned"), due(5, -2, "done"));

        checkReminders();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Zadania czekają na wykonanie", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 zaległe zadania i 1 zadanie na dziś", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(OfflineActivity.class.getName(), opens.getComponent().getClassName());

        notifications.cancelAll();
        // The notification was cancelled, yet this check is expected to post nothing new, because
        // the tasks and the day are unchanged.
        checkReminders();
        assertTrue("the same tasks on the same day post nothing new", shadowOf(notifications).getAllNotifications().isEmpty());

        // The expected text counts one overdue task, so this save is expected to replace the
        // stored tasks rather than add to them.
        storeTasks(due(2, -1, "planned"));
        checkReminders();
        assertEquals("1 zaległe zadanie", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // After the session cookie is replaced with another value, the check must post nothing and
        // clear the stored signature.
        CookieManager.getInstance().setCookie(app.getString(R.string.dralelin_url), "sessionid=someone-else");
        checkReminders();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(app.getSharedPreferences("dralelin_reminders", 0).getString("last_signature", null));
    }

    @Test
    public void mainPageOpensThePathAndItsAnswerSwitchesBackgroundWork() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("pl.dralelin.mobile.INITIAL_PATH", "/pola/")).setup().get();
        ShadowWebView page = shadowOf(main.webView);
        assertEquals("https://localhost:18443/pola/", page.getLastLoadedUrl());

        // Each finished load runs the sync-state script; answering true twice checks that
        // enqueueing again under the same unique names keeps one row each instead of adding a
        // second.
        page.getWebViewClient().onPageFinished(main.webView, page.getLastLoadedUrl());
        assertEquals(OnlinePageClient.SYNC_STATE_SCRIPT, page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        page.getWebViewClient().onPageFinished(main.webView, page.getLastLoadedUrl());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        TestHost.drainWork();

        assertEquals(List.of(0), statesOf("dralelin-mobile-sync"));
        assertEquals(List.of(0), statesOf("dralelin-mobile-reminders"));

        // Seeds a signature so the test can see the false answer remove it.
        app.getSharedPreferences("dralelin_reminders", 0).edit().putString("last_signature", "x").apply();
        page.getWebViewClient().onPageFinished(main.webView, page.getLastLoadedUrl());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        TestHost.drainWork();

        // The false answer cancels only the sync work; the reminder work stays enqueued.
        assertEquals(List.of(5), statesOf("dralelin-mobile-sync"));
        assertEquals(List.of(0), statesOf("dralelin-mobile-reminders"));
        assertFalse(app.getSharedPreferences("dralelin_reminders", 0).contains("last_signature"));
    }

    @Test
    public void mainPageThatCannotLoadOpensTheOfflineScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView view = main.webView;

        // An error for the request built with false leaves the activity open; only the error for
        // the one built with true finishes it and starts the offline screen.
        shadowOf(view).getWebViewClient().onReceivedError(view, AppStart.request("https://localhost:18443/static/app.js", false), null);
        assertFalse(main.isFinishing());
        shadowOf(view).getWebViewClient().onReceivedError(view, AppStart.request("https://localhost:18443/", true), null);

        assertEquals(OfflineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
