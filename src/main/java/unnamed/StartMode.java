/*
 * How JobCoroutine.start first runs a body. Only the order matters: start branches on ordinal().
 */
package unnamed;

public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED
}
