/*
 * The channel a producer block is given to send into.
 */
package unnamed;

public interface ScopeChannel {
}
