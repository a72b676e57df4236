/*
 * A field's name, the label of its entry in a field spinner.
 */
package unnamed;

import java.util.function.Function;

public final class FieldNameMapper implements Function {
    @Override
    public final Object apply(Object field) {
        return ((FieldRecord) field).name;
    }
}
