/*
 * The run failed for good: one-time work is not tried again, periodic work waits for its next
 * period.
 */
package unnamed;

public final class FailureResult extends WorkResult {
}
