/*
 * Accepts tasks still waiting to be done, for the dashboard's count of planned tasks.
 */
package unnamed;

import java.util.function.Predicate;

public final class PlannedTaskFilter implements Predicate {
    @Override
    public final boolean test(Object task) {
        return "planned".equals(((TaskRecord) task).status);
    }
}
