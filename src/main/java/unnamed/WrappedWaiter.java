/*
 * A waiter stored in a cell inside a wrapper, so the cell state can be told apart from a bare
 * waiter while still counting as one.
 */
package unnamed;

public final class WrappedWaiter {
    public final Waiter waiter;

    public WrappedWaiter(Waiter waiter) {
        this.waiter = waiter;
    }
}
