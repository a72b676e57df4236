/*
 * State of a job that has not finished; any other state object is a final one.
 */
package unnamed;

public interface IncompleteState {
    boolean isActive();

    HandlerList getList();
}
