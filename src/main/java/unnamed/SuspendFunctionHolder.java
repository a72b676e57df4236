/*
 * Owner of a suspend function whose frame is a ContinuationState; execute re-enters it.
 */
package unnamed;

public interface SuspendFunctionHolder {
    Object execute(boolean flag, ContinuationState continuation);
}
