/*
 * The initializers a view-model factory may use, plus the extras keys for the Application and for
 * the key the model is stored under.
 */
package unnamed;

public final class ViewModelInitializers {
    public static final Object APPLICATION_KEY = new Object();
    public static final Object MODEL_KEY = new Object();

    public final InitializerEntry[] initializers;

    public ViewModelInitializers(InitializerEntry[] initializers) {
        this.initializers = initializers;
    }
}
