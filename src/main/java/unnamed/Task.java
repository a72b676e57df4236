/*
 * A unit of work for the scheduler.
 */
package unnamed;

public interface Task extends Runnable {
}
