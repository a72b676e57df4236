/*
 * One unit of work as the workspec table stores it, a field for each column.
 */
package unnamed;

/**
 * Fields the work manager updates in place as work runs and is rescheduled are mutable; the rest
 * are final, so changing them, the id or the worker class means building a new object with copy.
 */
public final class WorkSpec {
    public final String id;
    /**
     * Stored as its ordinal by WorkSpecTable.toValues, so reordering WorkInfoState would change
     * the meaning of rows already on disk.
     */
    public WorkInfoState state;
    public final String workerClassName;
    public final String inputMergerClassName;
    public final Data input;
    public final Data output;
    public final long initialDelay;
    /**
     * WorkManagerImpl.enqueue passes its interval argument for both this and flexDuration, so the
     * two are equal for every unit it creates.
     */
    public final long intervalDuration;
    public final long flexDuration;
    public final Constraints constraints;
    public int runAttemptCount;
    public final BackoffPolicy backoffPolicy;
    public final long backoffDelayDuration;
    /**
     * enqueue stamps this with System.currentTimeMillis(); the test helper statesOf orders by its
     * column to list the newest unit for a name first.
     */
    public long lastEnqueueTime;
    public final long minimumRetentionDuration;
    /**
     * Written directly by WorkSpecTable.markScheduled; enqueue starts new work at -1.
     */
    public long scheduleRequestedAt;
    public final boolean runInForeground;
    public final OutOfQuotaPolicy outOfQuotaPolicy;
    public int periodCount;
    public int generation;
    /**
     * enqueue starts this at Long.MAX_VALUE and nextScheduleTimeOverrideGeneration at 0.
     */
    public long nextScheduleTimeOverride;
    public int nextScheduleTimeOverrideGeneration;
    public final int stopReason;
    public final String traceTag;
    /**
     * Boxed so it can be null; toValues stores null as SQL NULL, true as 1 and false as 0.
     */
    public final Boolean backoffOnSystemInterruptions;

    /**
     * Stores every argument as given, with no checks, so null references pass straight into the
     * fields.
     */
    public WorkSpec(String id, WorkInfoState state, String workerClassName, String inputMergerClassName, Data input, Data output, long initialDelay, long intervalDuration, long flexDuration, Constraints constraints, int runAttemptCount, BackoffPolicy backoffPolicy, long backoffDelayDuration, long lastEnqueueTime, long minimumRetentionDuration, long scheduleRequestedAt, boolean runInForeground, OutOfQuotaPolicy outOfQuotaPolicy, int periodCount, int generation, long nextScheduleTimeOverride, int nextScheduleTimeOverrideGeneration, int stopReason, String traceTag, Boolean backoffOnSystemInterruptions) {
        this.id = id;
        this.state = state;
        this.workerClassName = workerClassName;
        this.inputMergerClassName = inputMergerClassName;
        this.input = input;
        this.output = output;
        this.initialDelay = initialDelay;
        this.intervalDuration = intervalDuration;
        this.flexDuration = flexDuration;
        this.constraints = constraints;
        this.runAttemptCount = runAttemptCount;
        this.backoffPolicy = backoffPolicy;
        this.backoffDelayDuration = backoffDelayDuration;
        this.lastEnqueueTime = lastEnqueueTime;
        this.minimumRetentionDuration = minimumRetentionDuration;
        this.scheduleRequestedAt = scheduleRequestedAt;
        this.runInForeground = runInForeground;
        this.outOfQuotaPolicy = outOfQuotaPolicy;
        this.periodCount = periodCount;
        this.generation = generation;
        this.nextScheduleTimeOverride = nextScheduleTimeOverride;
        this.nextScheduleTimeOverrideGeneration = nextScheduleTimeOverrideGeneration;
        this.stopReason = stopReason;
        this.traceTag = traceTag;
        this.backoffOnSystemInterruptions = backoffOnSystemInterruptions;
    }

    /**
     * Copy of spec with the given values. Bit n of mask set means constructor argument n keeps
     * spec's value instead, so callers pass null or 0 for what they do not change; the arguments
     * not listed here are always kept.
     */
    public static WorkSpec copy(WorkSpec spec, String id, WorkInfoState state, String workerClassName, int runAttemptCount, long lastEnqueueTime, int periodCount, int generation, long nextScheduleTimeOverride, int nextScheduleTimeOverrideGeneration, int mask) {
        // Builds a new object and leaves spec unchanged, but kept objects such as input, output
        // and constraints are the same references as spec's. Mask 0 takes all ten listed arguments
        // as passed; to change only state, set bits 0, 2, 10, 13, 18, 19, 20 and 21, which is
        // 1+4+1024+8192+262144+524288+1048576+2097152 = 3941381.
        return new WorkSpec((mask & 1) != 0 ? spec.id : id,
                (mask & 1 << 1) != 0 ? spec.state : state,
                (mask & 1 << 2) != 0 ? spec.workerClassName : workerClassName,
                spec.inputMergerClassName, spec.input, spec.output, spec.initialDelay, spec.intervalDuration, spec.flexDuration, spec.constraints,
                (mask & 1 << 10) != 0 ? spec.runAttemptCount : runAttemptCount,
                spec.backoffPolicy, spec.backoffDelayDuration,
                (mask & 1 << 13) != 0 ? spec.lastEnqueueTime : lastEnqueueTime,
                spec.minimumRetentionDuration, spec.scheduleRequestedAt, spec.runInForeground, spec.outOfQuotaPolicy,
                (mask & 1 << 18) != 0 ? spec.periodCount : periodCount,
                (mask & 1 << 19) != 0 ? spec.generation : generation,
                (mask & 1 << 20) != 0 ? spec.nextScheduleTimeOverride : nextScheduleTimeOverride,
                (mask & 1 << 21) != 0 ? spec.nextScheduleTimeOverrideGeneration : nextScheduleTimeOverrideGeneration,
                spec.stopReason, spec.traceTag, spec.backoffOnSystemInterruptions);
    }
}
