/*
 * How the wait before a retried run grows with each attempt; stored by ordinal.
 */
package unnamed;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
