/*
 * Context built from other contexts. INSTANCE holds nothing and is the starting point; plus chains a
 * new node whose right side is searched first, so an element added later hides an earlier one with
 * the same key.
 */
package unnamed;

public final class EmptyContext implements TaskContext {
    public static final EmptyContext INSTANCE = new EmptyContext(null, null);
    public final TaskContext left;
    public final TaskContext right;

    public EmptyContext(TaskContext left, TaskContext right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Job get(ContextKey key) {
        if (right == null) {
            return null;
        }
        Job found = right.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public TaskContext plus(TaskContext context) {
        if (this == INSTANCE) {
            return context;
        }
        return context == INSTANCE ? this : new EmptyContext(this, context);
    }
}
