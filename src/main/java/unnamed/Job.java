/*
 * One element of a TaskContext (a job or a dispatcher). An element is itself a context holding only
 * itself, so it can be looked up and combined like any other context.
 */
package unnamed;

public interface Job extends TaskContext {
}
