/*
 * A Throwable carrying a byte code, whose stack trace capture is skipped.
 */
package unnamed;

public final class LightweightException extends Throwable
{
	public final byte code;
	
	public LightweightException(String message, byte code)
	{
		super(message);
		this.code = code;
	}
	
	// No stack trace is recorded.
	@Override
	public final Throwable fillInStackTrace()
	{
		byte code = this.code;
		synchronized (this)
		{
			// Both branches return this without calling super, whatever the code.
			switch (code)
			{
				default:
					return this;
				case 0:
					return this;
			}
		}
	}
}
