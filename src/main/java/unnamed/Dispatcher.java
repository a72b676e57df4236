/*
 * Base class of the dispatchers: answers the interceptor key with itself, so a dispatcher can be
 * used directly as a context. Subclasses only choose where dispatch runs the block.
 */
package unnamed;

public abstract class Dispatcher implements TaskDispatcher {
    // A dispatcher without a separate low-priority path treats a yield like any other block.
    public void dispatchYield(TaskContext context, Runnable block) {
        dispatch(context, block);
    }

    @Override
    public Job get(ContextKey key) {
        return key == ContextKey.INTERCEPTOR ? this : null;
    }

    @Override
    public TaskContext plus(TaskContext context) {
        return context == EmptyContext.INSTANCE ? this : new EmptyContext(this, context);
    }
}
