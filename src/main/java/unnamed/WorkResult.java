/*
 * Outcome of one run of a worker, which decides what happens to its unit of work next.
 */
package unnamed;

public abstract class WorkResult {
}
