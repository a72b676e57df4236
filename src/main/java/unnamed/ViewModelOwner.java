/*
 * Anything that keeps a ViewModelStore, so view models survive as long as it does.
 */
package unnamed;

public interface ViewModelOwner {
    ViewModelStore getStore();
}
