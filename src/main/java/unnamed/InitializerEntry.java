/*
 * One view-model initializer, found by the class of model it produces.
 */
package unnamed;

public final class InitializerEntry {
    public final Class type;

    public InitializerEntry(Class type) {
        this.type = type;
    }
}
