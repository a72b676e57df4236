/*
 * Base of a block object that records how many arguments its block takes; SavedStateHandlesFactory
 * takes none.
 */
package unnamed;

public abstract class ViewModelBase {
    public final int arity;

    public ViewModelBase(int arity) {
        this.arity = arity;
    }
}
