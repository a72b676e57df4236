/*
 * A future completed from outside through its single value slot (ResultCompleter,
 * CancellationFuture). Null in the slot means unfinished, so a null result is stored as NULL and a
 * failure as an ExecutionException; the first compare-and-set from null wins.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ResolvableFuture {
    public static final AtomicReferenceFieldUpdater<ResolvableFuture, Object> VALUE =
            AtomicReferenceFieldUpdater.newUpdater(ResolvableFuture.class, Object.class, "value");
    public static final Object NULL = new Object();
    // Callers reach the compare-and-set through this shared instance, which is never completed itself.
    public static final ResolvableFuture ATOMIC_HELPER = new ResolvableFuture();

    public volatile Object value;

    public final boolean casValue(ResolvableFuture future, Object expect, Object update) {
        return VALUE.compareAndSet(future, expect, update);
    }

    // Wakes the threads waiting on the future once the slot has been filled.
    public static void complete(ResolvableFuture future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    public final boolean isDone() {
        return value != null;
    }

    public final boolean setException(Throwable exception) {
        if (ATOMIC_HELPER.casValue(this, null, new ExecutionException(exception))) {
            complete(this);
            return true;
        }
        return false;
    }
}
