/*
 * Replaces a stored work spec with a new one under the same id. It copies state and counters
 * from the old spec into the new one and saves the result. Next it runs a keyed task on the
 * WorkName table and then inserts the given names. When resetStarted is false it also calls
 * markScheduled and a keyed task on the WorkProgress table.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.LinkedHashSet;
import java.util.List;

public final class WorkChainUpdater implements Runnable
{
	public final WorkDatabase database;
	public final String workSpecId;
	public final WorkSpec workSpec;
	public final WorkSpec newWorkSpec;
	public final List schedulers;
	public final LinkedHashSet names;
	public final boolean resetStarted;
	
	public WorkChainUpdater(WorkDatabase database, String workSpecId, WorkSpec workSpec, WorkSpec newWorkSpec, List schedulers, LinkedHashSet names, boolean resetStarted, WorkManagerImpl workManager)
	{
		this.database = database;
		this.workSpecId = workSpecId;
		this.workSpec = workSpec;
		this.newWorkSpec = newWorkSpec;
		this.schedulers = schedulers;
		this.names = names;
		this.resetStarted = resetStarted;
	}
	
	@Override
	public final void run()
	{
        WorkDatabase database = this.database;
		
		WorkSpecTable workSpecDao = database.workSpecTable();
		DependencyTable workNameDao = database.workNameTable();
        
		WorkSpec oldSpec = this.workSpec;
		WorkInfoState state = oldSpec.state;
		int runAttemptCount = oldSpec.runAttemptCount;
		long lastEnqueueTime = oldSpec.lastEnqueueTime;
		int generation = oldSpec.generation;
		WorkSpec newSpec = this.newWorkSpec;
		// The copy keeps newSpec's other fields but takes state, attempts, enqueue time, periods
		// and schedule override from the old spec and sets the generation one higher: 2 becomes 3.
		WorkSpec workSpec = WorkSpec.copy(newSpec, null, state, null, runAttemptCount, lastEnqueueTime, oldSpec.periodCount, generation + 1, oldSpec.nextScheduleTimeOverride, oldSpec.nextScheduleTimeOverrideGeneration, 29613053);
		
		int overrideGeneration = newSpec.nextScheduleTimeOverrideGeneration;
		// When the new spec's override generation is 1, its override replaces the old one and the
		// generation goes one past the old value, for example from 3 to 4.
		if (overrideGeneration == 1)
		{
			workSpec.nextScheduleTimeOverride = newSpec.nextScheduleTimeOverride;
			workSpec.nextScheduleTimeOverrideGeneration++;
		}
		
		WorkSpec updatedSpec = DataConverter.prepareWorkSpec(this.schedulers, workSpec);
		workSpecDao.getClass();
		
		ClearLocalDataTask workSpecTask = new ClearLocalDataTask(workSpecDao, updatedSpec);
		DatabaseTransactions.perform(workSpecDao.database, false, true, workSpecTask);
        
		workNameDao.getClass();
		
		String workSpecId = this.workSpecId;
		workSpecId.getClass();
		
		// This keyed task runs in its own transaction before insert, so the names are written
		// after it completes.
		KeyedTask deleteNamesTask = new KeyedTask(workSpecId, (byte)22);
		DatabaseTransactions.perform(workNameDao.database, false, true, deleteNamesTask);
		
		LinkedHashSet names = this.names;
		workNameDao.insert(workSpecId, names);
		
		if (!this.resetStarted)
		{
			workSpecDao.markScheduled(workSpecId, -1L);
			
			WorkTagTable workProgressDao = database.workProgressTable();
			workProgressDao.getClass();
			
			KeyedTask deleteProgressTask = new KeyedTask(this.workSpecId, (byte)9);
			DatabaseTransactions.perform(workProgressDao.database, false, true, deleteProgressTask);
		}
	}
}
