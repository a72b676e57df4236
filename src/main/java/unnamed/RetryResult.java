/*
 * The run hit a passing problem: the work runs again after its backoff delay.
 */
package unnamed;

public final class RetryResult extends WorkResult {
}
