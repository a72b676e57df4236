/*
 * Background job that posts at most one local notification about open task deadlines. It does so
 * only while the web session still matches the stored session fingerprint. It hashes the auth
 * token from the cookie and compares it with that fingerprint, checks notification permission,
 * then loads tasks from the offline database. It builds a signature over fingerprint, farm, date
 * and tasks. That signature is saved in preferences, so the same task list on the same day never
 * notifies twice. Whenever the session no longer matches or no tasks remain, clearReminderState
 * removes both the notification and the signature.
 */
package pl.dralelin.mobile.reminders;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.List;

import pl.dralelin.mobile.OfflineActivity;
import pl.dralelin.mobile.data.DraleLinDatabase;

import unnamed.DatabaseTransactions;
import unnamed.DeletePendingTask;
import unnamed.OfflineDao;
import unnamed.SessionUtils;
import unnamed.SuccessResult;
import unnamed.TaskRecord;
import unnamed.WorkResult;

/** Sprawdza otwarte terminy i buduje pojedyncze lokalne przypomnienie. */
public final class ReminderWorker extends Worker {
    /**
     * A fixed ID means each new notification replaces the previous one, and clearReminderState can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 31001;
    private static final String PREF_SIGNATURE = "last_signature";

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull @Override
    public WorkResult doWork() {
        Context context = getApplicationContext();
        // If the cookie or its token is absent, the token is null and the check below clears any
        // reminder state.
        String token = SessionUtils.parseCookie(CookieManager.getInstance()
                .getCookie(context.getString(pl.dralelin.mobile.R.string.dralelin_url)));
        String tokenHash = token == null ? null : SessionUtils.computeFingerprint(token);
        String storedFingerprint = context.getSharedPreferences("dralelin_offline_security", Context.MODE_PRIVATE)
                .getString("session_fingerprint", null);
        // A missing token or a session other than the recorded one means the local tasks may not
        // belong to this session. Any shown reminder and its signature are removed, and the run
        // still reports success.
        if (tokenHash == null || !tokenHash.equals(storedFingerprint)) {
            clearReminderState(context);
            return new SuccessResult();
        }
        // From Android 13 on, posting needs this runtime permission. Without it the run ends
        // before saving a signature, so a later run after the permission is granted still posts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
            return new SuccessResult();
        }

        LocalDate today = LocalDate.now();
        OfflineDao dao = DraleLinDatabase.getDatabase(context).getDao();
        // The query is keyed by today's date string, and its result is treated as the list of open
        // tasks to remind about.
        List<TaskRecord> tasks = (List<TaskRecord>) DatabaseTransactions.perform(
                dao.database, true, false, new DeletePendingTask(today.toString(), (byte) 2));
        // With no tasks, a leftover notification would be stale. It is cancelled and the signature
        // reset, so the next non-empty list notifies again.
        if (tasks.isEmpty()) {
            clearReminderState(context);
            return new SuccessResult();
        }

        String signature = signature(context, today, tasks);
        SharedPreferences prefs = context.getSharedPreferences("dralelin_reminders", Context.MODE_PRIVATE);
        // An unchanged signature means nothing changed since the last post. For example, the same
        // tasks on the same day give the same hash, while on the next day the date part differs
        // and a new notification is posted.
        if (signature.equals(prefs.getString(PREF_SIGNATURE, null))) return new SuccessResult();

        // Creating a channel whose ID already exists does not duplicate it on Android, so this
        // runs on every posting run.
        NotificationChannel channel = new NotificationChannel("task_deadlines",
                context.getString(pl.dralelin.mobile.R.string.reminders_channel_title),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(pl.dralelin.mobile.R.string.reminders_channel_description));
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);

        // Tapping opens the offline activity. CLEAR_TOP with SINGLE_TOP brings back a running
        // instance instead of stacking another, and IMMUTABLE keeps the wrapped intent from being
        // altered.
        PendingIntent open = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, OfflineActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int overdue = 0;
        // The comparison is on strings, so it relies on dueDate using the same yyyy-MM-dd form as
        // LocalDate.toString. A task due yesterday sorts below today and counts as overdue; one
        // due today or later counts as upcoming.
        for (TaskRecord task : tasks) if (task.dueDate.compareTo(today.toString()) < 0) overdue++;
        int upcoming = tasks.size() - overdue;
        // The singular title is used only when exactly one task is listed.
        String title = context.getString(tasks.size() == 1
                ? pl.dralelin.mobile.R.string.reminders_notification_title_singular
                : pl.dralelin.mobile.R.string.reminders_notification_title_plural);
        String text;
        // With 2 overdue and 3 upcoming, the mixed text combines both plural phrases. With 2
        // overdue and 0 upcoming, only the overdue phrase is used.
        if (overdue > 0 && upcoming > 0) {
            text = context.getString(pl.dralelin.mobile.R.string.reminders_notification_mixed,
                    context.getResources().getQuantityString(pl.dralelin.mobile.R.plurals.reminders_overdue, overdue, overdue),
                    context.getResources().getQuantityString(pl.dralelin.mobile.R.plurals.reminders_upcoming, upcoming, upcoming));
        } else if (overdue > 0) {
            text = context.getResources().getQuantityString(pl.dralelin.mobile.R.plurals.reminders_overdue, overdue, overdue);
        } else {
            text = context.getResources().getQuantityString(pl.dralelin.mobile.R.plurals.reminders_upcoming, upcoming, upcoming);
        }
        Notification notification = new Notification.Builder(context, "task_deadlines")
                .setSmallIcon(pl.dralelin.mobile.R.drawable.ic_stat_dralelin)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(context.getString(
                        pl.dralelin.mobile.R.string.reminders_notification_body,
                        text)))
                .setAutoCancel(true)
                .setContentIntent(open)
                .build();
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
        // The signature is stored only after notify, so a run that stops earlier will try to post
        // again next time.
        prefs.edit().putString(PREF_SIGNATURE, signature).apply();
        return new SuccessResult();
    }

    /**
     * Cancels the reminder and forgets the signature. After this, the next non-empty task list
     * always posts, even if its signature matches an earlier one.
     */
    public static void clearReminderState(Context context) {
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        context.getSharedPreferences("dralelin_reminders", Context.MODE_PRIVATE)
                .edit().remove(PREF_SIGNATURE).apply();
    }

    /**
     * Hashes fingerprint, farm id, date and each task's title and due date, in list order. A
     * change in any of them, including task order, gives a different signature. A missing
     * fingerprint contributes an empty string and a missing farm id contributes -1.
     */
    private static String signature(Context context, LocalDate date, List<TaskRecord> tasks) {
        SharedPreferences prefs = context.getSharedPreferences(
                "dralelin_offline_security", Context.MODE_PRIVATE);
        StringBuilder raw = new StringBuilder(prefs.getString("session_fingerprint", ""))
                .append(':').append(prefs.getLong("farm_id", -1)).append('|').append(date);
        for (TaskRecord task : tasks) {
            raw.append('|').append(task.title).append(':').append(task.dueDate);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(raw.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(hash.length * 2);
            // Each byte becomes two lowercase hex digits, with negative bytes shown as their
            // unsigned value, so the result is always 64 characters.
            for (byte value : hash) result.append(String.format("%02x", value));
            return result.toString();
        } catch (NoSuchAlgorithmException exception) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException("Urz\u0105dzenie nie obs\u0142uguje SHA-256.", exception);
        }
    }
}
