/*
 * Creation extras that a caller fills itself, as SavedStateHandlesFactory does for an activity.
 */
package unnamed;

public final class MutableCreationExtras extends CreationExtras {
}
