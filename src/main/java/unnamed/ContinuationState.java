/*
 * A continuation frame for caller. resumeWith stores the resumed value in pendingValue, sets the
 * top bit of stateFlags, then re-enters caller.execute with itself and returns that call's result.
 */
package unnamed;

public final class ContinuationState extends ContinuationBase {
    public boolean resumed;
    public final SuspendFunctionHolder caller;
    public SuspendResult resultHolder;
    public Object pendingValue;
    public int stateFlags;

    public ContinuationState(SuspendFunctionHolder caller, ContinuationBase completion) {
        super(completion);
        this.caller = caller;
    }

    @Override
    public final Object resumeWith(Object result) {
        this.pendingValue = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.caller.execute(false, this);
    }
}
