/*
 * Lists three journal modes, and their ordinals follow declaration order, so AUTOMATIC is 0.
 */
package unnamed;

public enum JournalMode
{
	AUTOMATIC,
	TRUNCATE,
	WRITE_AHEAD_LOGGING;
	
	private JournalMode()
	{
	}
}
