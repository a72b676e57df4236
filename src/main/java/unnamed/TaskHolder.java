/*
 * Minimal TaskBase that only keeps a reference to one Task.
 */
package unnamed;

public final class TaskHolder extends TaskBase {
    public final Task task;

    public TaskHolder(Task task) {
        this.task = task;
    }
}
