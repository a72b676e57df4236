/*
 * The run finished: one-time work is done, periodic work waits for its next period.
 */
package unnamed;

public final class SuccessResult extends WorkResult {
}
