/*
 * A session that keeps the callback leading back to its ApiSessionHolder.
 */
package unnamed;

public final class ApiSession {
    public final Runnable callback;

    public ApiSession(Runnable callback) {
        this.callback = callback;
    }
}
