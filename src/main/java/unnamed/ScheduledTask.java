/*
 * A block handed to invokeOnTimeout, run once its delay has passed.
 */
package unnamed;

public interface ScheduledTask extends Runnable {
}
