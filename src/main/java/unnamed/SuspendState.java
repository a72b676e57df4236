/*
 * Marker a suspendable body returns when it suspended instead of finishing, so the caller knows the
 * result will come later through the continuation.
 */
package unnamed;

public final class SuspendState {
    public static final Object COROUTINE_SUSPENDED = new Object();
}
