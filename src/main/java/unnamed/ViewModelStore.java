/*
 * The view models of one owner, each stored under its key.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewModelStore {
    public final Map<String, Object> models = new LinkedHashMap<>();
}
