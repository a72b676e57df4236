/*
 * One unit of work as the workspec table stores it. Fields are lettered in constructor order (a =
 * id ... y = backoffOnSystemInterruptions), which is how WorkChainUpdater reads them.
 */
package unnamed;

public final class WorkSpec {
    public final String a;
    public WorkInfoState b;
    public final String c;
    public final String d;
    public final Data e;
    public final Data f;
    public final long g;
    public final long h;
    public final long i;
    public final Constraints j;
    public int k;
    public final BackoffPolicy l;
    public final long m;
    public long n;
    public final long o;
    public long p;
    public final boolean q;
    public final OutOfQuotaPolicy r;
    public int s;
    public int t;
    public long u;
    public int v;
    public final int w;
    public final String x;
    public final Boolean y;

    public WorkSpec(String id, WorkInfoState state, String workerClassName, String inputMergerClassName, Data input, Data output, long initialDelay, long intervalDuration, long flexDuration, Constraints constraints, int runAttemptCount, BackoffPolicy backoffPolicy, long backoffDelayDuration, long lastEnqueueTime, long minimumRetentionDuration, long scheduleRequestedAt, boolean runInForeground, OutOfQuotaPolicy outOfQuotaPolicy, int periodCount, int generation, long nextScheduleTimeOverride, int nextScheduleTimeOverrideGeneration, int stopReason, String traceTag, Boolean backoffOnSystemInterruptions) {
        this.a = id;
        this.b = state;
        this.c = workerClassName;
        this.d = inputMergerClassName;
        this.e = input;
        this.f = output;
        this.g = initialDelay;
        this.h = intervalDuration;
        this.i = flexDuration;
        this.j = constraints;
        this.k = runAttemptCount;
        this.l = backoffPolicy;
        this.m = backoffDelayDuration;
        this.n = lastEnqueueTime;
        this.o = minimumRetentionDuration;
        this.p = scheduleRequestedAt;
        this.q = runInForeground;
        this.r = outOfQuotaPolicy;
        this.s = periodCount;
        this.t = generation;
        this.u = nextScheduleTimeOverride;
        this.v = nextScheduleTimeOverrideGeneration;
        this.w = stopReason;
        this.x = traceTag;
        this.y = backoffOnSystemInterruptions;
    }

    /**
     * Copy of spec with the given values. Bit n of mask set means constructor argument n keeps
     * spec's value instead, so callers pass null or 0 for what they do not change; the arguments
     * not listed here are always kept.
     */
    public static WorkSpec b(WorkSpec spec, String id, WorkInfoState state, String workerClassName, int runAttemptCount, long lastEnqueueTime, int periodCount, int generation, long nextScheduleTimeOverride, int nextScheduleTimeOverrideGeneration, int mask) {
        return new WorkSpec((mask & 1) != 0 ? spec.a : id,
                (mask & 1 << 1) != 0 ? spec.b : state,
                (mask & 1 << 2) != 0 ? spec.c : workerClassName,
                spec.d, spec.e, spec.f, spec.g, spec.h, spec.i, spec.j,
                (mask & 1 << 10) != 0 ? spec.k : runAttemptCount,
                spec.l, spec.m,
                (mask & 1 << 13) != 0 ? spec.n : lastEnqueueTime,
                spec.o, spec.p, spec.q, spec.r,
                (mask & 1 << 18) != 0 ? spec.s : periodCount,
                (mask & 1 << 19) != 0 ? spec.t : generation,
                (mask & 1 << 20) != 0 ? spec.u : nextScheduleTimeOverride,
                (mask & 1 << 21) != 0 ? spec.v : nextScheduleTimeOverrideGeneration,
                spec.w, spec.x, spec.y);
    }
}
