/*
 * Supplies the Bundle that is kept for a component when its state is saved.
 */
package unnamed;

import android.os.Bundle;

public interface StateProvider {
    Bundle saveState();
}
