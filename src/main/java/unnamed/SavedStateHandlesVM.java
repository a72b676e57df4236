/*
 * The view model SavedStateHandlesFactory keeps in an owner's store; its identity is what later
 * calls get back.
 */
package unnamed;

public final class SavedStateHandlesVM {
}
