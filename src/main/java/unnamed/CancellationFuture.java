/*
 * Future that ResultCompleter sets when its completer is collected without any completion attempt,
 * telling listeners the result will never come.
 */
package unnamed;

public final class CancellationFuture extends ResolvableFuture {
    public final boolean set(Object value) {
        if (ATOMIC_HELPER.casValue(this, null, value == null ? NULL : value)) {
            complete(this);
            return true;
        }
        return false;
    }
}
