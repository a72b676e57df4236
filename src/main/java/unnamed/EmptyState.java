/*
 * Job state with no completion handlers yet, either active or still new, so getList has no list to
 * return and gives null.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class EmptyState implements IncompleteState {

    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final HandlerList getList() {
        return null;
    }

    @NonNull
    @Override
    public final String toString() {
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
