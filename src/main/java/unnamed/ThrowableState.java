/*
 * Holds a Throwable with a handled flag stored as a volatile int, 1 or 0, whose field offset is
 * computed once through UnsafeAccess.UNSAFE.
 */
package unnamed;

public class ThrowableState {
    public static final long handledOffset;
    public final Throwable cause;
    private volatile int _handled$volatile;

    static {
        try {
            handledOffset = UnsafeAccess.UNSAFE.objectFieldOffset(ThrowableState.class.getDeclaredField("_handled$volatile"));
        } catch (Throwable thrown) {
            // rethrow never returns. Its RuntimeException result type lets the initializer write
            // throw, so the compiler sees handledOffset as always assigned.
            throw rethrow(thrown);
        }
    }

    public ThrowableState(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled$volatile = handled ? 1 : 0;
    }

    public final String toString() {
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }

    // Throws the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
