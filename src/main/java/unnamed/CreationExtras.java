/*
 * Extra values handed to view-model creation, keyed by the key objects of CreationExtrasKeys and
 * ViewModelInitializers.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
    public final Map<Object, Object> values = new LinkedHashMap<>();
}
