/*
 * Owner of a suspend function whose frame is a SuspendInvokeContinuation; run re-enters it.
 */
package unnamed;

public interface SuspendOwner {
    Object run(long timestamp, Object argument, SuspendInvokeContinuation continuation);
}
