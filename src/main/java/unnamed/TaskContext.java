/*
 * The context a coroutine runs in: a set of elements looked up by key. Dispatchers receive it with
 * each block, and jobs and dispatchers are added to it with plus.
 */
package unnamed;

public interface TaskContext {
    Job get(ContextKey key);

    TaskContext plus(TaskContext context);
}
