/*
 * Carries a Runnable along with the submission time and blocking flag kept by BaseTask, and run()
 * just calls the body. toString() prints "Task[", the body's simple class name, '@' and its
 * hexAddress. It then adds the submission time and "Blocking" or "Non-blocking", separated by
 * commas, and closes with "]".
 */
package unnamed;

public final class BlockingTask extends BaseTask
{
	public final Runnable body;
	
	public BlockingTask(Runnable body, long submissionTime, boolean blocking)
	{
		super(submissionTime, blocking);
		this.body = body;
	}
	
	@Override
	public final void run()
	{
		this.body.run();
	}
	
	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Task[");
        
		Runnable task = this.body;
		builder.append(task.getClass().getSimpleName());
		
		builder.append('@');
		task = this.body;
		builder.append(DatabaseTransactions.hexAddress(task));
		
		builder.append(',');
		builder.append(' ');
		builder.append(this.submissionTime);
		builder.append(',');
		builder.append(' ');
		builder.append(this.blocking ? "Blocking" : "Non-blocking");
		builder.append(']');
		return builder.toString();
	}
}
