/*
 * Runs one of two setup paths chosen by mode. Either way it then calls Schedulers.schedule with the
 * configuration, database and schedulers from the WorkManagerImpl and returns
 * UnitValue.INSTANCE. Mode 0 runs a SetupTask for "dralelin-mobile-sync" through the database.
 * Any other mode cancels JobScheduler jobs and runs a query task in a transaction.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public final class WorkerSetupTask implements Initializer
{
	public final byte mode;
	public final WorkManagerImpl workManager;
	
	public WorkerSetupTask(WorkManagerImpl workManager, byte mode)
	{
		this.mode = mode;
		this.workManager = workManager;
	}
	
	@Override
	public final Object execute()
	{
		byte mode = this.mode;
		UnitValue result = UnitValue.INSTANCE;
		WorkManagerImpl workManager = this.workManager;
		Context context = workManager.context;
        
		WorkDatabase database;
		SetupTask task;
		switch (mode)
		{
			case 0:
				database = workManager.database;
				database.getClass();

				task = new SetupTask(database, "dralelin-mobile-sync", workManager, (byte)0);
				database.runInTransaction(new TaskWrapper(task, (byte)7));
				break;
			default:
				database = workManager.database;
				// From API 34 the code also cancels every job through JobSchedulerProvider before
				// the per-job loop.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
				{
					JobSchedulerProvider.get(context).cancelAll();
				}
                
				Object service = context.getSystemService("jobscheduler");
				JobScheduler jobScheduler = (JobScheduler) service;
				ArrayList jobs = JobSchedulerHelper.getPendingJobs(context, jobScheduler);
				// A null or empty pending list skips the loop. Otherwise each job is cancelled by
				// its id.
				if (jobs != null && !jobs.isEmpty())
				{
					int size = jobs.size();
					for (int i = 0; i < size; ++i)
					{
						Object job = jobs.get(i);
						JobSchedulerHelper.cancelJob(jobScheduler, ((JobInfo)job).getId());
					}
				}
				((Number)DatabaseTransactions.perform(database, false, true, new WorkSpecQueryHandler((byte)29))).intValue();
				break;
		}
		
		// Both branches assign database, so this call runs for every mode.
		Schedulers.schedule(workManager.configuration, database, workManager.schedulers);
		return result;
	}
}
