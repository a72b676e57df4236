/*
 * A continuation that can wait in a channel cell and be resumed after a delay.
 */
package unnamed;

public interface ContinuationTarget extends Waiter, SuspendCallback {
}
