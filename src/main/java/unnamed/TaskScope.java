/*
 * Something that gives coroutines started in it their context.
 */
package unnamed;

public interface TaskScope {
    TaskContext getCoroutineContext();
}
