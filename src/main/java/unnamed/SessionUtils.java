/*
 * Static helpers of the session check shared by the offline screen, the reminders and the sync:
 * the session token from the WebView cookie, its fingerprint, and scheduling the reminder check.
 * Also the changed-row count of the database layer.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;

import pl.dralelin.mobile.MainActivity;
import pl.dralelin.mobile.reminders.ReminderWorker;

public final class SessionUtils {

    /**
     * The value of the sessionid cookie in a Cookie header such as "csrftoken=a; sessionid=b",
     * or null when there is no header or no such cookie.
     */
    public static String parseCookie(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String cookie : cookieHeader.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && "sessionid".equals(pair[0]) && !pair[1].isEmpty()) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * Lowercase hex SHA-256 of the token. Only this fingerprint is stored, so the token itself
     * never reaches the preferences.
     */
    public static String computeFingerprint(String token) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(hash.length * 2);
            for (byte value : hash) {
                result.append(String.format("%02x", value));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("Urz\u0105dzenie nie obs\u0142uguje SHA-256.", exception);
        }
    }

    /** New local data may change which tasks are due, so the reminder check runs once. */
    public static void notifyChanged(Context context) {
        WorkManagerImpl.getInstance(context).enqueue(null, ReminderWorker.class, 0, NetworkType.NOT_REQUIRED);
    }

    public static void enableReminders(MainActivity activity) {
        WorkManagerImpl.getInstance(activity).enqueue("dralelin-mobile-reminders", ReminderWorker.class, 6 * 60 * 60 * 1000L, NetworkType.NOT_REQUIRED);
    }

    /** Rows changed by the last INSERT, UPDATE or DELETE on this connection. */
    public static int cleanup(Database database) {
        Cursor cursor = database.db.rawQuery("SELECT changes()", null);
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // The context whose body this thread is running; set by updateThreadContext for the length of
    // one body call, so code inside the body can find the context it runs in.
    public static final ThreadLocal currentContext = new ThreadLocal();

    // A dispatcher that hands every block to the executor, so work started through it runs where
    // the executor runs its own work.
    public static ExecutorDispatcher toDispatcher(Executor executor) {
        return new ExecutorDispatcher(executor);
    }

    // A scope over the context with its own job (the scope object itself), so coroutines started
    // in it get the context's dispatcher and a parent job. Nothing runs and no thread is started.
    public static TaskScope scopeOf(TaskContext context) {
        return new StandaloneTask(context, true);
    }

    // Runs the block as a new coroutine on the dispatcher and blocks this thread until it ends,
    // returning its value or rethrowing its failure. Without a dispatcher the block runs on this
    // thread. An interrupt ends the wait with InterruptedException; the coroutine keeps running.
    public static Object runBlocking(TaskDispatcher dispatcher, LambdaContinuation block) {
        StandaloneTask coroutine = new StandaloneTask(dispatcher == null ? EmptyContext.INSTANCE : dispatcher, true);
        intercepted(block.create(coroutine, coroutine)).resumeWith(UnitValue.INSTANCE);
        return new ScopedBlock(coroutine, null, (byte) 2).invokeSuspend(UnitValue.INSTANCE);
    }

    // Installs the context as this thread's current one and returns the previous value, which the
    // caller hands back to restoreThreadContext. The second argument is not needed: the context is
    // the only thread state installed here.
    @SuppressWarnings("unchecked")
    public static Object updateThreadContext(TaskContext context, Object countOrElement) {
        Object previous = currentContext.get();
        currentContext.set(context);
        return previous;
    }

    @SuppressWarnings("unchecked")
    public static void restoreThreadContext(TaskContext context, Object previous) {
        currentContext.set(previous);
    }

    // Only lambdas and function references record their arity; any other BinaryFunction takes two
    // arguments by its type. A mismatch fails like a wrong cast would.
    public static void checkArity(int arity, BinaryFunction block) {
        int actual = arity;
        if (block instanceof LambdaContinuation) {
            actual = ((LambdaContinuation) block).arity;
        } else if (block instanceof FunctionHandle) {
            actual = ((FunctionHandle) block).arity;
        }
        if (actual != arity) {
            throw new ClassCastException(block.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }

    // A continuation whose resumption runs on the dispatcher of its context; without a dispatcher
    // it is resumed on the calling thread, so the continuation itself is returned.
    public static SuspendCallback intercepted(SuspendCallback continuation) {
        Job interceptor = continuation.getContext().get(ContextKey.INTERCEPTOR);
        if (interceptor instanceof TaskDispatcher) {
            return new DispatchedTask((TaskDispatcher) interceptor, continuation, (byte) 1);
        }
        return continuation;
    }
}
