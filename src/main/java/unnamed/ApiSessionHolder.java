/*
 * Pairs an ApiClient with an ApiSession whose TaskWrapper refers back to this holder, with client
 * assigned first.
 */
package unnamed;

public final class ApiSessionHolder
{
	public final ApiClient client;
	public final ApiSession session;
	
	public ApiSessionHolder(ApiClient client)
	{
		this.client = client;
		TaskWrapper wrapper = new TaskWrapper(this, (byte)4);
		this.session = new ApiSession(wrapper);
	}
}
