/*
 * Resumes a suspended call on SuspendOwner. invokeSuspend stores the incoming result, sets the
 * sign bit of stateFlags while keeping its lower bits, and re-enters owner.run with this object as
 * the continuation.
 */
package unnamed;

public final class SuspendInvokeContinuation extends ContinuationBase
{
	public final SuspendOwner owner;
	public Object result;
	public int stateFlags;
	public long timestamp;
	public CacheEntry cacheEntry;
	public Initializer pendingCall;
	
	public SuspendInvokeContinuation(SuspendOwner owner, ContinuationBase completion)
	{
		super(completion);
		this.owner = owner;
	}
	
	@Override
	public final Object invokeSuspend(Object result)
	{
		this.result = result;
		this.stateFlags |= Integer.MIN_VALUE;
		return this.owner.run(0L, null, this);
	}
}
