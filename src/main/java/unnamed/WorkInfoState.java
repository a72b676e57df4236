/*
 * State of a unit of work; the ordinal is what the workspec table stores, so 2, 3 and 5 are the
 * finished states its queries leave out.
 */
package unnamed;

public enum WorkInfoState {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED,
    BLOCKED,
    CANCELLED
}
