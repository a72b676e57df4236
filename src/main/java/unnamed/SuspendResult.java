/*
 * Type of the result a ContinuationState frame keeps between suspensions.
 */
package unnamed;

public interface SuspendResult {
}
