/*
 * List of completion handlers of an unfinished job. Nothing here registers handlers, so no state
 * carries one and the type has no members.
 */
package unnamed;

public final class HandlerList {
}
