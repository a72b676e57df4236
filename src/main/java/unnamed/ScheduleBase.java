/*
 * Abstract Dispatcher subclass whose only addition is a zero DEFAULT_VALUE constant.
 */
package unnamed;

public abstract class ScheduleBase extends Dispatcher {
    public static final int DEFAULT_VALUE = 0;
}
