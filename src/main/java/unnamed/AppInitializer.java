/*
 * Serves three unrelated roles chosen by constructor: a block counter with a disable flag, a
 * metadata-driven startup component initializer with cycle detection, and a holder that posts
 * foreground events at the front of a Handler queue. Each method casts the untyped fields to the
 * types its own constructor stored, so calling it on an instance built another way throws
 * ClassCastException. The Method-taking constructor only stores its three arguments.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;

import androidx.work.impl.foreground.SystemForegroundService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// The three fields hold different objects depending on which constructor was used.
public final class AppInitializer {
    public static volatile AppInitializer instance;
    public static final Object lock = new Object();
    public Object third;
    public final Object second;
    public final Object first;

    public AppInitializer(BlockerConfig config) {
        first = new AtomicInteger(0);
        second = new AtomicBoolean(false);
        third = new AtomicBoolean(false);
    }

    // Increments the block counter unless blocking has been disabled.
    public boolean block() {
        synchronized (this) {
            if (!((AtomicBoolean) second).get()) {
                ((AtomicInteger) first).incrementAndGet();
                return true;
            }
        }
        return false;
    }

    // Initializes every component class listed in the metadata bundle under the marker value.
    public void initializeFromMetadata(Bundle bundle) {
        HashSet<Class<?>> discovered = (HashSet<Class<?>>) second;
        // A string resource read through the stored application Context; a metadata entry counts
        // only when its value equals this text.
        String marker = ((Context) third).getString(pl.dralelin.mobile.R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet<Class<?>> initializing = new HashSet<>();
                for (String key : bundle.keySet()) {
                    if (marker.equals(bundle.getString(key, null))) {
                        Class<StartupComponent> componentType = StartupComponent.class;
                        // Each matching key must be a fully qualified class name; an unknown name
                        // aborts the whole scan with InitializationException, and classes that are
                        // not StartupComponents are skipped.
                        Class<?> candidate = Class.forName(key);
                        if (componentType.isAssignableFrom(candidate)) {
                            discovered.add(candidate);
                        }
                    }
                }
                // Initialization starts only after every key is scanned, and one in-progress set
                // is shared across all of these calls.
                for (Class<?> component : discovered) {
                    initializeComponent(component, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new InitializationException(e);
            }
        }
    }

    /**
     * Creates the component through its no-argument constructor, stores the result of create in
     * the first map and skips classes already there; the in-progress set is passed down the
     * recursion.
     */
    public void initializeComponent(Class component, HashSet initializing) {
        HashMap initialized = (HashMap) first;
        boolean tracing = BaseState.isTraceEnabled();
        try {
            if (tracing) {
                Trace.beginSection(BaseState.traceSectionName(component.getSimpleName()));
            }
            // A class still in the in-progress set has been reached again before its create
            // returned, as when A needs B and B needs A.
            if (initializing.contains(component)) {
                String message = "Cannot initialize " + component.getName() + ". Cycle detected.";
                throw new IllegalStateException(message);
            }
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    StartupComponent startupComponent = (StartupComponent) component.getDeclaredConstructor().newInstance();
                    List dependencies = startupComponent.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!initialized.containsKey(dependency)) {
                                initializeComponent(dependency, initializing);
                            }
                        }
                    }
                    // create receives the application Context, and the class leaves the
                    // in-progress set and enters the map only after create succeeds.
                    Object result = startupComponent.create((Context) third);
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable e) {
                    // Failures here, including a cycle error thrown by a nested call, are wrapped
                    // in InitializationException.
                    throw new InitializationException(e);
                }
            } else {
                initialized.get(component);
            }
        } finally {
            Trace.endSection();
        }
    }

    // Runs any pending runnable immediately, then posts a new one at the front of the queue.
    public void postAtFront(ForegroundEvent event) {
        ForegroundRunnable pending = (ForegroundRunnable) third;
        if (pending != null) {
            pending.run();
        }
        // The new runnable is kept in third so that the next call runs it first.
        ForegroundRunnable runnable = new ForegroundRunnable((ForegroundTracker) first, event);
        third = runnable;
        ((Handler) second).postAtFrontOfQueue(runnable);
    }

    public void unblock() {
        synchronized (this) {
            ((AtomicInteger) first).decrementAndGet();
            // The decrement comes before the check, so block once then unblock twice leaves the
            // count at -1 and throws; later calls keep throwing until enough block calls raise it
            // again.
            if (((AtomicInteger) first).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so posted runnables run there;
     * third starts as null.
     */
    public AppInitializer(SystemForegroundService service) {
        first = new ForegroundTracker(service);
        second = new Handler();
    }

    public AppInitializer(Method first, Method second, Method third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Keeps the application Context rather than the one passed in; second collects discovered
     * classes and first maps each class to its created result.
     */
    public AppInitializer(Context context) {
        third = context.getApplicationContext();
        second = new HashSet<>();
        first = new HashMap<>();
    }
}
