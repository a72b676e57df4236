/*
 * Holds the activity it was built for, an empty items list, a copy-on-write listeners list that
 * tolerates changes during iteration, and an enabled flag that starts true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.dralelin.mobile.MainActivity;

public final class ActivityRegistry {
    public final MainActivity activity;
    public final ArrayList items;
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;

    public ActivityRegistry(MainActivity activity) {
        this.activity = activity;
        this.items = new ArrayList();
        this.enabled = true;
        this.listeners = new CopyOnWriteArrayList();
    }
}
