/*
 * Keys of the creation extras that describe the owner: the saved-state owner, the store owner and
 * the default arguments. Plain objects, so they only ever match themselves.
 */
package unnamed;

public final class CreationExtrasKeys {
    public static final Object SAVED_STATE_OWNER_KEY = new Object();
    public static final Object STORE_OWNER_KEY = new Object();
    public static final Object DEFAULT_ARGS_KEY = new Object();
}
