/*
 * A context element that decides which thread runs a block; coroutines find it under
 * ContextKey.INTERCEPTOR.
 */
package unnamed;

public interface TaskDispatcher extends Job {
    void dispatch(TaskContext context, Runnable block);
}
