/*
 * Completes a future from outside, once, with a value or an exception, and drops its references
 * after a completion takes effect. If it is collected while its future is still unfinished,
 * finalize fails that future so waiters are not left blocked. If no completion was ever attempted,
 * finalize also sets the cancellation future.
 */
package unnamed;

public final class ResultCompleter {
    public Object tag;
    public CompleterFuture future;
    public CancellationFuture cancellationFuture;
    public boolean attemptedSetting;

    public final void set(Object value) {
        attemptedSetting = true;
        CompleterFuture future = this.future;
        if (future != null) {
            ResolvableFuture delegate = future.delegate;
            // Null in the value slot means not yet completed, so a null result is stored as a
            // marker. The compare-and-set from null lets only the first completion win.
            Object newValue = value == null ? ResolvableFuture.NULL : value;
            if (ResolvableFuture.ATOMIC_HELPER.casValue(delegate, null, newValue)) {
                ResolvableFuture.complete(delegate);
                // References are cleared only when the set succeeded, so finalize finds them only
                // if no completion took effect.
                tag = null;
                this.future = null;
                this.cancellationFuture = null;
            }
        }
    }

    public final void setException(Throwable exception) {
        attemptedSetting = true;
        CompleterFuture future = this.future;
        if (future != null && future.delegate.setException(exception)) {
            tag = null;
            this.future = null;
            cancellationFuture = null;
        }
    }

    @Override
    public final void finalize() {
        CompleterFuture future = this.future;
        if (future != null) {
            ResolvableFuture delegate = future.delegate;
            if (!delegate.isDone()) {
                delegate.setException(new LightweightException("The completer object was garbage collected - this future would otherwise never complete. The tag was: "
                        + tag, (byte) 1));
            }
        }
        // attemptedSetting is true after any call to set or setException, even one that lost the
        // race, so in that case the cancellation future is left alone.
        if (!attemptedSetting) {
            CancellationFuture cancellationFuture = this.cancellationFuture;
            if (cancellationFuture != null) {
                cancellationFuture.set(null);
            }
        }
    }
}
