/*
 * Activity that owns a ViewModelStore and an activity-result registry. SavedStateHandlesFactory
 * reads the store and the activity's Application and intent; SavedStateSaver saves the registry.
 */
package unnamed;

import android.app.Activity;

public class ActivityViewOwner extends Activity implements ViewModelOwner {
    public final ResultRegistry resultRegistry = new ResultRegistry();
    public final ViewModelStore store = new ViewModelStore();

    @Override
    public ViewModelStore getStore() {
        return store;
    }
}
