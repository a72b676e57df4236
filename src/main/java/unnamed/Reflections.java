/*
 * A reference to a class; classReference wraps the Java class so callers read it back as javaClass.
 */
package unnamed;

public final class Reflections {
    public final Class javaClass;

    public Reflections(Class javaClass) {
        this.javaClass = javaClass;
    }

    public static Reflections classReference(Class javaClass) {
        return new Reflections(javaClass);
    }
}
