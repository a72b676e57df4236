/*
 * A continuation: where a suspended body's result (a value or a FailureWrapper) is delivered.
 */
package unnamed;

public interface SuspendCallback {
    TaskContext getContext();

    void resumeWith(Object result);
}
