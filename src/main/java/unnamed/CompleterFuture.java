/*
 * The future side handed out with a ResultCompleter; completion goes to the delegate.
 */
package unnamed;

public final class CompleterFuture {
    public final ResolvableFuture delegate = new ResolvableFuture();
}
