/*
 * Saves the owner activity's result registry into a Bundle. It stores request codes and keys as
 * two parallel lists, the launched keys, and a copy of the pending results.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class SavedStateSaver implements StateProvider {

    public final ActivityViewOwner owner;

    public SavedStateSaver(ActivityViewOwner owner) {
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        Bundle outState = new Bundle();
        ResultRegistry registry = owner.resultRegistry;
        // Codes and keys are read from the same map with no change in between, so both lists
        // iterate in the same order and line up by index.
        outState.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS",
                new ArrayList<>(registry.keyToRequestCode.values()));
        outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS",
                new ArrayList<>(registry.keyToRequestCode.keySet()));
        outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS",
                new ArrayList<>(registry.launchedKeys));
        // The pending results are copied into a new Bundle rather than stored directly.
        outState.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT",
                new Bundle(registry.pendingResults));
        return outState;
    }

}
