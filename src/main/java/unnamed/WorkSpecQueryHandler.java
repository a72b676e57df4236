/*
 * Runs one of many fixed queries or small transforms, chosen by a byte mode, behind the single
 * execute method of Operation. Most modes take a Database, open a QueryCursor, look up column
 * positions by name, copy every row into a plain record or WorkSpec, and close the cursor in a
 * finally block before the list is returned. The three workspec loaders share one row mapping and
 * differ only in their WHERE, ORDER and LIMIT clauses. The default mode writes
 * schedule_requested_at=-1, the value two of those loaders filter on. The mode is the only state,
 * and any failure leaves execute unwrapped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Holds no state besides the mode byte, so one instance can serve repeated calls with the same
 * mode. Each mode expects one input type (Database, QueryCursor, Job, Map.Entry or any object),
 * and passing another type makes the cast inside execute throw ClassCastException.
 */
public final class WorkSpecQueryHandler implements Operation {
    /**
     * Selects the branch in execute. Values 0 to 28 each have their own case, and every other byte
     * reaches the default branch that updates workspec, including negatives such as -1 and values
     * 29 to 127. Being final, it cannot change after construction.
     */
    public final byte mode;

    /**
     * Takes the mode as given with no range check, so new WorkSpecQueryHandler((byte) 40) builds
     * an instance whose execute runs the default workspec update.
     */
    public WorkSpecQueryHandler(byte mode){
        this.mode=mode;
    }

    /**
     * Fixes the mode at 19, whose branch in execute throws InvalidModeException(0) on every call,
     * whatever input is passed.
     */
    public WorkSpecQueryHandler(Config config) {
        super();
        this.mode=19;
    }

    /**
     * Returns up to 200 WorkSpec objects built from workspec rows whose state column is 0,
     * smallest last_enqueue_time first, as an ArrayList typed as Object. The query is opened
     * before the try, so a failing query throws with no cursor to close. Every later failure, such
     * as a missing column or a bad conversion, still closes the cursor through the finally block.
     * No matching rows gives an empty list, never null.
     */
    private final Object loadEnqueuedWorkSpecs(Object databaseObj) throws Exception {
        // The caller must pass a Database; any other type fails this cast with ClassCastException
        // before a query is opened, and the same holds in every loader below.
        Database database=(Database)databaseObj;
        // The LIMIT is a placeholder filled at position 1 below, not written into the SQL text.
        // Because ordering is by last_enqueue_time ascending, with 250 matching rows the 200 with
        // the smallest enqueue times are kept and the other 50 are left out.
        QueryCursor cursor = database.query("SELECT * FROM workspec WHERE state=0 ORDER BY last_enqueue_time LIMIT ?");
        // Declared outside the try only so they share scope with workspecs. Each is assigned
        // exactly once inside the try, before the row loop reads it.
        int idColumnIndex;
        int stateColumnIndex;
        int workerClassColumnIndex;
        int inputMergerColumnIndex;
        int inputColumnIndex;
        int outputColumnIndex;
        int initialDelayColumnIndex;
        int intervalDurationColumnIndex;
        int flexDurationColumnIndex;
        int runAttemptCountColumnIndex;
        int backoffPolicyColumnIndex;
        int backoffDelayDurationColumnIndex;
        int lastEnqueueTimeColumnIndex;
        int minimumRetentionDurationColumnIndex;
        int scheduleRequestedAtColumnIndex;
        int runInForegroundColumnIndex;
        int outOfQuotaPolicyColumnIndex;
        int periodCountColumnIndex;
        int generationColumnIndex;
        int nextScheduleTimeOverrideColumnIndex;
        int nextScheduleTimeOverrideGenerationColumnIndex;
        int stopReasonColumnIndex;
        int traceTagColumnIndex;
        int backoffOnSystemInterruptionsColumnIndex;
        int requiredNetworkTypeColumnIndex;
        int requiredNetworkRequestColumnIndex;
        int requiresChargingColumnIndex;
        int requiresDeviceIdleColumnIndex;
        int requiresBatteryNotLowColumnIndex;
        int requiresStorageNotLowColumnIndex;
        int triggerContentUpdateDelayColumnIndex;
        int triggerMaxContentDelayColumnIndex;
        int contentUriTriggersColumnIndex;
        ArrayList workspecs;
        try {
            // Bound before any moveToNext, so the first step of the cursor already runs with the
            // limit of 200 in place. Placeholder positions count from 1.
            cursor.bindLong(1, 200L);
            // Each index is looked up by column name once, before the loop, so the per-row reads
            // below use plain integer positions. A renamed or missing column fails here, before
            // any row is mapped.
            idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            workerClassColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "worker_class_name");
            inputMergerColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "input_merger_class_name");
            inputColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "input");
            outputColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "output");
            initialDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial_delay");
            intervalDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "interval_duration");
            flexDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flex_duration");
            runAttemptCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "run_attempt_count");
            backoffPolicyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_policy");
            backoffDelayDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_delay_duration");
            lastEnqueueTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_enqueue_time");
            minimumRetentionDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minimum_retention_duration");
            scheduleRequestedAtColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schedule_requested_at");
            runInForegroundColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "run_in_foreground");
            outOfQuotaPolicyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "out_of_quota_policy");
            periodCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "period_count");
            generationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "generation");
            nextScheduleTimeOverrideColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override");
            nextScheduleTimeOverrideGenerationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override_generation");
            stopReasonColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stop_reason");
            traceTagColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trace_tag");
            backoffOnSystemInterruptionsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_on_system_interruptions");
            requiredNetworkTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "required_network_type");
            requiredNetworkRequestColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "required_network_request");
            requiresChargingColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_charging");
            requiresDeviceIdleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_device_idle");
            requiresBatteryNotLowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_battery_not_low");
            requiresStorageNotLowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_storage_not_low");
            triggerContentUpdateDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trigger_content_update_delay");
            triggerMaxContentDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trigger_max_content_delay");
            contentUriTriggersColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_uri_triggers");
            // Created only after all lookups succeed. If any lookup throws, the finally still
            // closes the cursor and nothing is returned.
            workspecs = new ArrayList();

            // Reads rows until moveToNext reports none are left. A result with no rows skips the
            // loop and leaves the list empty.
            while (cursor.moveToNext()) {
                String id = cursor.getString(idColumnIndex);
                // The state column is stored as an integer and turned into a WorkInfoState by
                // TypeConverters. The same read-as-long, narrow-to-int, convert pattern is used
                // below for backoff policy, out-of-quota policy and network type.
                int stateInt = (int) cursor.getLong(stateColumnIndex);
                WorkInfoState state = TypeConverters.toWorkInfoState(stateInt);
                String workerClassName = cursor.getString(workerClassColumnIndex);
                String inputMergerClassName = cursor.getString(inputMergerColumnIndex);
                // input and output are stored as blobs and decoded into Data by DataConverter. The
                // raw byte arrays are not passed into the WorkSpec.
                byte[] inputBytes = cursor.getBlob(inputColumnIndex);
                Data input = DataConverter.toData(inputBytes);
                byte[] outputBytes = cursor.getBlob(outputColumnIndex);
                Data output = DataConverter.toData(outputBytes);
                long initialDelay = cursor.getLong(initialDelayColumnIndex);
                long intervalDuration = cursor.getLong(intervalDurationColumnIndex);
                long flexDuration = cursor.getLong(flexDurationColumnIndex);
                // Narrowing the long to int keeps only its low 32 bits, so a stored count reaches
                // the WorkSpec unchanged only while it lies within the int range. The same applies
                // to every (int) cast in these loops.
                int runAttemptCount = (int) cursor.getLong(runAttemptCountColumnIndex);
                int backoffPolicyInt = (int) cursor.getLong(backoffPolicyColumnIndex);
                BackoffPolicy backoffPolicy = TypeConverters.toBackoffPolicy(backoffPolicyInt);
                long backoffDelayDuration = cursor.getLong(backoffDelayDurationColumnIndex);
                long lastEnqueueTime = cursor.getLong(lastEnqueueTimeColumnIndex);
                long minimumRetentionDuration = cursor.getLong(minimumRetentionDurationColumnIndex);
                long scheduleRequestedAt = cursor.getLong(scheduleRequestedAtColumnIndex);
                // Booleans are stored as integers and read as true for any nonzero value, so 1, 2
                // and -1 all give true and only 0 gives false.
                boolean runInForeground = (int) cursor.getLong(runInForegroundColumnIndex) != 0;
                int outOfQuotaPolicyInt = (int) cursor.getLong(outOfQuotaPolicyColumnIndex);
                OutOfQuotaPolicy outOfQuotaPolicy = TypeConverters.toOutOfQuotaPolicy(outOfQuotaPolicyInt);
                int periodCount = (int) cursor.getLong(periodCountColumnIndex);
                int generation = (int) cursor.getLong(generationColumnIndex);
                long nextScheduleTimeOverride = cursor.getLong(nextScheduleTimeOverrideColumnIndex);
                int nextScheduleTimeOverrideGeneration = (int) cursor.getLong(nextScheduleTimeOverrideGenerationColumnIndex);
                int stopReason = (int) cursor.getLong(stopReasonColumnIndex);
                // trace_tag is the one text field in this row checked with isNull first, so a NULL
                // column reaches the WorkSpec as null rather than through getString.
                String traceTag = cursor.isNull(traceTagColumnIndex) ? null : cursor.getString(traceTagColumnIndex);
                // backoff_on_system_interruptions is kept three-valued. A NULL column gives a null
                // Boolean, 0 gives false, and any other number gives true; for example, a stored 1
                // becomes Integer 1 and then Boolean.TRUE.
                Integer backoffOnSystemInterruptionsInt = null;
                if (!cursor.isNull(backoffOnSystemInterruptionsColumnIndex)) {
                    backoffOnSystemInterruptionsInt = (int) cursor.getLong(backoffOnSystemInterruptionsColumnIndex);
                }
                Boolean backoffOnSystemInterruptions = null;
                if (backoffOnSystemInterruptionsInt != null) {
                    backoffOnSystemInterruptions = backoffOnSystemInterruptionsInt != 0;
                }
                int requiredNetworkTypeInt = (int) cursor.getLong(requiredNetworkTypeColumnIndex);
                NetworkType requiredNetworkType = TypeConverters.toNetworkType(requiredNetworkTypeInt);
                // The network request is decoded from a blob by TypeConverters, separately from
                // the integer network type read just above. Both end up in the same Constraints
                // object.
                byte[] requiredNetworkRequestBytes = cursor.getBlob(requiredNetworkRequestColumnIndex);
                NetworkRequestHolder requiredNetworkRequest = TypeConverters.toNetworkRequest(requiredNetworkRequestBytes);
                boolean requiresCharging = (int) cursor.getLong(requiresChargingColumnIndex) != 0;
                boolean requiresDeviceIdle = (int) cursor.getLong(requiresDeviceIdleColumnIndex) != 0;
                boolean requiresBatteryNotLow = (int) cursor.getLong(requiresBatteryNotLowColumnIndex) != 0;
                boolean requiresStorageNotLow = (int) cursor.getLong(requiresStorageNotLowColumnIndex) != 0;
                long triggerContentUpdateDelay = cursor.getLong(triggerContentUpdateDelayColumnIndex);
                long triggerMaxContentDelay = cursor.getLong(triggerMaxContentDelayColumnIndex);
                byte[] contentUriTriggersBytes = cursor.getBlob(contentUriTriggersColumnIndex);
                // Content URI triggers come back as a LinkedHashSet, which keeps the iteration
                // order in which the converter added them.
                LinkedHashSet contentUriTriggers = TypeConverters.toTriggerSet(contentUriTriggersBytes);
                // Constraints is built first because WorkSpec takes it as a single argument. The
                // nine values must follow this constructor's parameter order: four neighbours are
                // booleans and two are longs, so a swap would compile without any error.
                Constraints constraints = new Constraints(requiredNetworkRequest, requiredNetworkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                // The 25 arguments are positional and many share a type; for example,
                // initialDelay, intervalDuration and flexDuration are all long. Any change to the
                // column reads above must keep this order exactly, in all three loaders.
                WorkSpec workSpec = new WorkSpec(id, state, workerClassName, inputMergerClassName, input, output, initialDelay, intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, minimumRetentionDuration, scheduleRequestedAt, runInForeground, outOfQuotaPolicy, periodCount, generation, nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration, stopReason, traceTag, backoffOnSystemInterruptions);
                workspecs.add(workSpec);
            }
        } finally {
            // Runs on normal exit and on any exception, so the cursor is closed once per call
            // whether mapping finished or not. The WorkSpec objects hold values already read and
            // converted, not the cursor, so they stay usable after the close.
            cursor.close();
        }
        return workspecs;
    }

    /**
     * Answers whether any workspec row has a state outside 2, 3 and 5, as a boxed Boolean. The SQL
     * computes COUNT(*) > 0, which yields one row holding 1 or 0, and the LIMIT 1 leaves that
     * single aggregate row unchanged.
     */
    private final Object hasUnfinishedWork(Object databaseObj) throws Exception {
        Database database=(Database)databaseObj;
        QueryCursor cursor = database.query("SELECT COUNT(*) > 0 FROM workspec WHERE state NOT IN (2, 3, 5) LIMIT 1");
        boolean result = false;
        try {
            // If the cursor yields no row at all, result keeps its initial false. Otherwise column
            // 0 is read, so 4 matching rows give the SQL value 1 and Boolean.TRUE here.
            if (cursor.moveToNext()) {
                int value = (int) cursor.getLong(0);
                if (value != 0) {
                    result = true;
                }
            }
        } finally {
            cursor.close();
        }
        // Boolean.valueOf returns the shared TRUE or FALSE instance, so the result is never null.
        return Boolean.valueOf(result);
    }

    /**
     * Returns every workspec row whose state column is 0 and whose schedule_requested_at is
     * anything but -1. With no ORDER BY or LIMIT, the list follows whatever order the database
     * yields and has no size bound. Rows are mapped to WorkSpec exactly as in
     * loadEnqueuedWorkSpecs, so a change to the columns or to the WorkSpec constructor must be
     * made in all three loaders.
     */
    private final Object loadScheduledWorkSpecs(Object databaseObj) throws Exception {
        Database database=(Database)databaseObj;
        // The -1 filter is the opposite of loadTriggeredWorkSpecs. Once the default mode of
        // execute writes -1 into schedule_requested_at for a state-0 row, that row drops out of
        // this query and, if it has content URI triggers, can appear in the triggered one instead.
        QueryCursor cursor = database.query("SELECT * FROM workspec WHERE state=0 AND schedule_requested_at<>-1");
        int idColumnIndex;
        int stateColumnIndex;
        int workerClassColumnIndex;
        int inputMergerColumnIndex;
        int inputColumnIndex;
        int outputColumnIndex;
        int initialDelayColumnIndex;
        int intervalDurationColumnIndex;
        int flexDurationColumnIndex;
        int runAttemptCountColumnIndex;
        int backoffPolicyColumnIndex;
        int backoffDelayDurationColumnIndex;
        int lastEnqueueTimeColumnIndex;
        int minimumRetentionDurationColumnIndex;
        int scheduleRequestedAtColumnIndex;
        int runInForegroundColumnIndex;
        int outOfQuotaPolicyColumnIndex;
        int periodCountColumnIndex;
        int generationColumnIndex;
        int nextScheduleTimeOverrideColumnIndex;
        int nextScheduleTimeOverrideGenerationColumnIndex;
        int stopReasonColumnIndex;
        int traceTagColumnIndex;
        int backoffOnSystemInterruptionsColumnIndex;
        int requiredNetworkTypeColumnIndex;
        int requiredNetworkRequestColumnIndex;
        int requiresChargingColumnIndex;
        int requiresDeviceIdleColumnIndex;
        int requiresBatteryNotLowColumnIndex;
        int requiresStorageNotLowColumnIndex;
        int triggerContentUpdateDelayColumnIndex;
        int triggerMaxContentDelayColumnIndex;
        int contentUriTriggersColumnIndex;
        ArrayList workspecs;
        try {
            // This query has no placeholder, so unlike loadEnqueuedWorkSpecs nothing is bound
            // before the column lookups.
            idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            workerClassColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "worker_class_name");
            inputMergerColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "input_merger_class_name");
            inputColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "input");
            outputColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "output");
            initialDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial_delay");
            intervalDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "interval_duration");
            flexDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flex_duration");
            runAttemptCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "run_attempt_count");
            backoffPolicyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_policy");
            backoffDelayDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_delay_duration");
            lastEnqueueTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_enqueue_time");
            minimumRetentionDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minimum_retention_duration");
            scheduleRequestedAtColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schedule_requested_at");
            runInForegroundColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "run_in_foreground");
            outOfQuotaPolicyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "out_of_quota_policy");
            periodCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "period_count");
            generationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "generation");
            nextScheduleTimeOverrideColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override");
            nextScheduleTimeOverrideGenerationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override_generation");
            stopReasonColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stop_reason");
            traceTagColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trace_tag");
            backoffOnSystemInterruptionsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_on_system_interruptions");
            requiredNetworkTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "required_network_type");
            requiredNetworkRequestColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "required_network_request");
            requiresChargingColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_charging");
            requiresDeviceIdleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_device_idle");
            requiresBatteryNotLowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_battery_not_low");
            requiresStorageNotLowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_storage_not_low");
            triggerContentUpdateDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trigger_content_update_delay");
            triggerMaxContentDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trigger_max_content_delay");
            contentUriTriggersColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_uri_triggers");
            workspecs = new ArrayList();

            // Each row goes through the same conversion steps as in loadEnqueuedWorkSpecs,
            // including the three-valued backoff_on_system_interruptions and the nonzero-is-true
            // booleans.
            while (cursor.moveToNext()) {
                String id = cursor.getString(idColumnIndex);
                int stateInt = (int) cursor.getLong(stateColumnIndex);
                WorkInfoState state = TypeConverters.toWorkInfoState(stateInt);
                String workerClassName = cursor.getString(workerClassColumnIndex);
                String inputMergerClassName = cursor.getString(inputMergerColumnIndex);
                byte[] inputBytes = cursor.getBlob(inputColumnIndex);
                Data input = DataConverter.toData(inputBytes);
                byte[] outputBytes = cursor.getBlob(outputColumnIndex);
                Data output = DataConverter.toData(outputBytes);
                long initialDelay = cursor.getLong(initialDelayColumnIndex);
                long intervalDuration = cursor.getLong(intervalDurationColumnIndex);
                long flexDuration = cursor.getLong(flexDurationColumnIndex);
                int runAttemptCount = (int) cursor.getLong(runAttemptCountColumnIndex);
                int backoffPolicyInt = (int) cursor.getLong(backoffPolicyColumnIndex);
                BackoffPolicy backoffPolicy = TypeConverters.toBackoffPolicy(backoffPolicyInt);
                long backoffDelayDuration = cursor.getLong(backoffDelayDurationColumnIndex);
                long lastEnqueueTime = cursor.getLong(lastEnqueueTimeColumnIndex);
                long minimumRetentionDuration = cursor.getLong(minimumRetentionDurationColumnIndex);
                long scheduleRequestedAt = cursor.getLong(scheduleRequestedAtColumnIndex);
                boolean runInForeground = (int) cursor.getLong(runInForegroundColumnIndex) != 0;
                int outOfQuotaPolicyInt = (int) cursor.getLong(outOfQuotaPolicyColumnIndex);
                OutOfQuotaPolicy outOfQuotaPolicy = TypeConverters.toOutOfQuotaPolicy(outOfQuotaPolicyInt);
                int periodCount = (int) cursor.getLong(periodCountColumnIndex);
                int generation = (int) cursor.getLong(generationColumnIndex);
                long nextScheduleTimeOverride = cursor.getLong(nextScheduleTimeOverrideColumnIndex);
                int nextScheduleTimeOverrideGeneration = (int) cursor.getLong(nextScheduleTimeOverrideGenerationColumnIndex);
                int stopReason = (int) cursor.getLong(stopReasonColumnIndex);
                String traceTag = cursor.isNull(traceTagColumnIndex) ? null : cursor.getString(traceTagColumnIndex);
                Integer backoffOnSystemInterruptionsInt = null;
                if (!cursor.isNull(backoffOnSystemInterruptionsColumnIndex)) {
                    backoffOnSystemInterruptionsInt = (int) cursor.getLong(backoffOnSystemInterruptionsColumnIndex);
                }
                Boolean backoffOnSystemInterruptions = null;
                if (backoffOnSystemInterruptionsInt != null) {
                    backoffOnSystemInterruptions = backoffOnSystemInterruptionsInt != 0;
                }
                int requiredNetworkTypeInt = (int) cursor.getLong(requiredNetworkTypeColumnIndex);
                NetworkType requiredNetworkType = TypeConverters.toNetworkType(requiredNetworkTypeInt);
                byte[] requiredNetworkRequestBytes = cursor.getBlob(requiredNetworkRequestColumnIndex);
                NetworkRequestHolder requiredNetworkRequest = TypeConverters.toNetworkRequest(requiredNetworkRequestBytes);
                boolean requiresCharging = (int) cursor.getLong(requiresChargingColumnIndex) != 0;
                boolean requiresDeviceIdle = (int) cursor.getLong(requiresDeviceIdleColumnIndex) != 0;
                boolean requiresBatteryNotLow = (int) cursor.getLong(requiresBatteryNotLowColumnIndex) != 0;
                boolean requiresStorageNotLow = (int) cursor.getLong(requiresStorageNotLowColumnIndex) != 0;
                long triggerContentUpdateDelay = cursor.getLong(triggerContentUpdateDelayColumnIndex);
                long triggerMaxContentDelay = cursor.getLong(triggerMaxContentDelayColumnIndex);
                byte[] contentUriTriggersBytes = cursor.getBlob(contentUriTriggersColumnIndex);
                LinkedHashSet contentUriTriggers = TypeConverters.toTriggerSet(contentUriTriggersBytes);
                Constraints constraints = new Constraints(requiredNetworkRequest, requiredNetworkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                WorkSpec workSpec = new WorkSpec(id, state, workerClassName, inputMergerClassName, input, output, initialDelay, intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, minimumRetentionDuration, scheduleRequestedAt, runInForeground, outOfQuotaPolicy, periodCount, generation, nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration, stopReason, traceTag, backoffOnSystemInterruptions);
                workspecs.add(workSpec);
            }
        } finally {
            // Closed in finally, as in the other loaders. A conversion failure partway through the
            // rows still releases the cursor, and the partial list is discarded with the
            // exception.
            cursor.close();
        }
        return workspecs;
    }

    /**
     * Returns workspec rows whose state column is 0, whose schedule_requested_at equals -1 and
     * whose content_uri_triggers value has nonzero length, ordered by last_enqueue_time ascending.
     * There is no LIMIT, so every match is returned, and row mapping matches the other two
     * loaders.
     */
    private final Object loadTriggeredWorkSpecs(Object databaseObj) throws Exception {
        Database database=(Database)databaseObj;
        // LENGTH(content_uri_triggers)<>0 drops rows whose stored trigger value is empty. Mode 24
        // counts with the same length test, but it uses state NOT IN (2, 3, 5) instead of state=0
        // and has no schedule_requested_at filter, so its number can differ from this list's size.
        QueryCursor cursor = database.query("SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 AND LENGTH(content_uri_triggers)<>0 ORDER BY last_enqueue_time");
        int idColumnIndex;
        int stateColumnIndex;
        int workerClassColumnIndex;
        int inputMergerColumnIndex;
        int inputColumnIndex;
        int outputColumnIndex;
        int initialDelayColumnIndex;
        int intervalDurationColumnIndex;
        int flexDurationColumnIndex;
        int runAttemptCountColumnIndex;
        int backoffPolicyColumnIndex;
        int backoffDelayDurationColumnIndex;
        int lastEnqueueTimeColumnIndex;
        int minimumRetentionDurationColumnIndex;
        int scheduleRequestedAtColumnIndex;
        int runInForegroundColumnIndex;
        int outOfQuotaPolicyColumnIndex;
        int periodCountColumnIndex;
        int generationColumnIndex;
        int nextScheduleTimeOverrideColumnIndex;
        int nextScheduleTimeOverrideGenerationColumnIndex;
        int stopReasonColumnIndex;
        int traceTagColumnIndex;
        int backoffOnSystemInterruptionsColumnIndex;
        int requiredNetworkTypeColumnIndex;
        int requiredNetworkRequestColumnIndex;
        int requiresChargingColumnIndex;
        int requiresDeviceIdleColumnIndex;
        int requiresBatteryNotLowColumnIndex;
        int requiresStorageNotLowColumnIndex;
        int triggerContentUpdateDelayColumnIndex;
        int triggerMaxContentDelayColumnIndex;
        int contentUriTriggersColumnIndex;
        ArrayList workspecs;
        try {
            idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            workerClassColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "worker_class_name");
            inputMergerColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "input_merger_class_name");
            inputColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "input");
            outputColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "output");
            initialDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial_delay");
            intervalDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "interval_duration");
            flexDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flex_duration");
            runAttemptCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "run_attempt_count");
            backoffPolicyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_policy");
            backoffDelayDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_delay_duration");
            lastEnqueueTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_enqueue_time");
            minimumRetentionDurationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minimum_retention_duration");
            scheduleRequestedAtColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schedule_requested_at");
            runInForegroundColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "run_in_foreground");
            outOfQuotaPolicyColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "out_of_quota_policy");
            periodCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "period_count");
            generationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "generation");
            nextScheduleTimeOverrideColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override");
            nextScheduleTimeOverrideGenerationColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override_generation");
            stopReasonColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stop_reason");
            traceTagColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trace_tag");
            backoffOnSystemInterruptionsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backoff_on_system_interruptions");
            requiredNetworkTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "required_network_type");
            requiredNetworkRequestColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "required_network_request");
            requiresChargingColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_charging");
            requiresDeviceIdleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_device_idle");
            requiresBatteryNotLowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_battery_not_low");
            requiresStorageNotLowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requires_storage_not_low");
            triggerContentUpdateDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trigger_content_update_delay");
            triggerMaxContentDelayColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trigger_max_content_delay");
            contentUriTriggersColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_uri_triggers");
            workspecs = new ArrayList();

            // The ArrayList keeps the SQL order, so the first element has the smallest
            // last_enqueue_time among the matches.
            while (cursor.moveToNext()) {
                String id = cursor.getString(idColumnIndex);
                int stateInt = (int) cursor.getLong(stateColumnIndex);
                WorkInfoState state = TypeConverters.toWorkInfoState(stateInt);
                String workerClassName = cursor.getString(workerClassColumnIndex);
                String inputMergerClassName = cursor.getString(inputMergerColumnIndex);
                byte[] inputBytes = cursor.getBlob(inputColumnIndex);
                Data input = DataConverter.toData(inputBytes);
                byte[] outputBytes = cursor.getBlob(outputColumnIndex);
                Data output = DataConverter.toData(outputBytes);
                long initialDelay = cursor.getLong(initialDelayColumnIndex);
                long intervalDuration = cursor.getLong(intervalDurationColumnIndex);
                long flexDuration = cursor.getLong(flexDurationColumnIndex);
                int runAttemptCount = (int) cursor.getLong(runAttemptCountColumnIndex);
                int backoffPolicyInt = (int) cursor.getLong(backoffPolicyColumnIndex);
                BackoffPolicy backoffPolicy = TypeConverters.toBackoffPolicy(backoffPolicyInt);
                long backoffDelayDuration = cursor.getLong(backoffDelayDurationColumnIndex);
                long lastEnqueueTime = cursor.getLong(lastEnqueueTimeColumnIndex);
                long minimumRetentionDuration = cursor.getLong(minimumRetentionDurationColumnIndex);
                long scheduleRequestedAt = cursor.getLong(scheduleRequestedAtColumnIndex);
                boolean runInForeground = (int) cursor.getLong(runInForegroundColumnIndex) != 0;
                int outOfQuotaPolicyInt = (int) cursor.getLong(outOfQuotaPolicyColumnIndex);
                OutOfQuotaPolicy outOfQuotaPolicy = TypeConverters.toOutOfQuotaPolicy(outOfQuotaPolicyInt);
                int periodCount = (int) cursor.getLong(periodCountColumnIndex);
                int generation = (int) cursor.getLong(generationColumnIndex);
                long nextScheduleTimeOverride = cursor.getLong(nextScheduleTimeOverrideColumnIndex);
                int nextScheduleTimeOverrideGeneration = (int) cursor.getLong(nextScheduleTimeOverrideGenerationColumnIndex);
                int stopReason = (int) cursor.getLong(stopReasonColumnIndex);
                String traceTag = cursor.isNull(traceTagColumnIndex) ? null : cursor.getString(traceTagColumnIndex);
                Integer backoffOnSystemInterruptionsInt = null;
                if (!cursor.isNull(backoffOnSystemInterruptionsColumnIndex)) {
                    backoffOnSystemInterruptionsInt = (int) cursor.getLong(backoffOnSystemInterruptionsColumnIndex);
                }
                Boolean backoffOnSystemInterruptions = null;
                if (backoffOnSystemInterruptionsInt != null) {
                    backoffOnSystemInterruptions = backoffOnSystemInterruptionsInt != 0;
                }
                int requiredNetworkTypeInt = (int) cursor.getLong(requiredNetworkTypeColumnIndex);
                NetworkType requiredNetworkType = TypeConverters.toNetworkType(requiredNetworkTypeInt);
                byte[] requiredNetworkRequestBytes = cursor.getBlob(requiredNetworkRequestColumnIndex);
                NetworkRequestHolder requiredNetworkRequest = TypeConverters.toNetworkRequest(requiredNetworkRequestBytes);
                boolean requiresCharging = (int) cursor.getLong(requiresChargingColumnIndex) != 0;
                boolean requiresDeviceIdle = (int) cursor.getLong(requiresDeviceIdleColumnIndex) != 0;
                boolean requiresBatteryNotLow = (int) cursor.getLong(requiresBatteryNotLowColumnIndex) != 0;
                boolean requiresStorageNotLow = (int) cursor.getLong(requiresStorageNotLowColumnIndex) != 0;
                long triggerContentUpdateDelay = cursor.getLong(triggerContentUpdateDelayColumnIndex);
                long triggerMaxContentDelay = cursor.getLong(triggerMaxContentDelayColumnIndex);
                byte[] contentUriTriggersBytes = cursor.getBlob(contentUriTriggersColumnIndex);
                LinkedHashSet contentUriTriggers = TypeConverters.toTriggerSet(contentUriTriggersBytes);
                Constraints constraints = new Constraints(requiredNetworkRequest, requiredNetworkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                WorkSpec workSpec = new WorkSpec(id, state, workerClassName, inputMergerClassName, input, output, initialDelay, intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, minimumRetentionDuration, scheduleRequestedAt, runInForeground, outOfQuotaPolicy, periodCount, generation, nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration, stopReason, traceTag, backoffOnSystemInterruptions);
                workspecs.add(workSpec);
            }
        } finally {
            cursor.close();
        }
        return workspecs;
    }

    /**
     * Returns every outbox row whose state text is 'error', oldest createdAt first, as
     * PendingOperation objects. Mode 15 of execute calls it. Modes 2, 8 and 10 map the same six
     * columns the same way but select pending rows.
     */
    private final Object loadErroredOutboxEntries(Object databaseObj) throws Exception {
        Database database = (Database) databaseObj;
        // Only rows whose state equals the literal 'error' are read. Ordering by createdAt puts
        // the oldest failed entry first in the list.
        QueryCursor cursor = database.query("SELECT * FROM outbox WHERE state = 'error' ORDER BY createdAt");
        ArrayList result;
        try {
            int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int operationTypeCol = CursorUtil.getColumnIndexOrThrow(cursor, "operationType");
            int payloadJsonCol = CursorUtil.getColumnIndexOrThrow(cursor, "payloadJson");
            int stateCol = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int lastErrorCol = CursorUtil.getColumnIndexOrThrow(cursor, "lastError");
            int createdAtCol = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            result = new ArrayList();

            while (cursor.moveToNext()) {
                PendingOperation entry = new PendingOperation();
                // Each text column is checked with isNull first, so a NULL becomes a Java null
                // field instead of going through getString.
                entry.id = cursor.isNull(idCol) ? null : cursor.getString(idCol);
                entry.operationType = cursor.isNull(operationTypeCol) ? null : cursor.getString(operationTypeCol);
                entry.payloadJson = cursor.isNull(payloadJsonCol) ? null : cursor.getString(payloadJsonCol);
                entry.state = cursor.isNull(stateCol) ? null : cursor.getString(stateCol);
                entry.lastError = cursor.isNull(lastErrorCol) ? null : cursor.getString(lastErrorCol);
                // createdAt is read with getLong and has no null branch, unlike the five text
                // columns above it.
                entry.createdAt = cursor.getLong(createdAtCol);
                result.add(entry);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns all harvest_products rows as HarvestRecord objects, highest season first and, within
     * a season, by name. Mode 14 of execute calls it, and the expenses query in mode 0 uses the
     * same ordering.
     */
    private final Object loadHarvestProducts(Object databaseObj) throws Exception {
        Database database = (Database) databaseObj;
        // With seasons 2 and 1 and names B and A in each, rows come back as season 2 A, season 2
        // B, season 1 A, season 1 B, because season DESC is compared before name.
        QueryCursor cursor = database.query("SELECT * FROM harvest_products ORDER BY season DESC, name");
        ArrayList result;
        try {
            int idColumnIndex;
            int fieldIdColumnIndex;
            int fieldNameColumnIndex;
            int seasonColumnIndex;
            int nameColumnIndex;
            int quantityColumnIndex;
            int unitColumnIndex;
            int unitPriceColumnIndex;
            int plannedRevenueColumnIndex;
            int notesColumnIndex;
            idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            fieldIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fieldId");
            fieldNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fieldName");
            seasonColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
            nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            quantityColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
            unitColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
            unitPriceColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unitPrice");
            plannedRevenueColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "plannedRevenue");
            notesColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            result = new ArrayList();

            while (cursor.moveToNext()) {
                HarvestRecord harvest = new HarvestRecord();
                // id and fieldId are read as longs with no null check. quantity, unitPrice and
                // plannedRevenue are read as text below, so this method does no numeric parsing or
                // rounding.
                harvest.id = cursor.getLong(idColumnIndex);
                harvest.fieldId = cursor.getLong(fieldIdColumnIndex);
                harvest.fieldName = cursor.isNull(fieldNameColumnIndex) ? null : cursor.getString(fieldNameColumnIndex);
                harvest.season = (int) cursor.getLong(seasonColumnIndex);
                harvest.name = cursor.isNull(nameColumnIndex) ? null : cursor.getString(nameColumnIndex);
                harvest.quantity = cursor.isNull(quantityColumnIndex) ? null : cursor.getString(quantityColumnIndex);
                harvest.unit = cursor.isNull(unitColumnIndex) ? null : cursor.getString(unitColumnIndex);
                harvest.unitPrice = cursor.isNull(unitPriceColumnIndex) ? null : cursor.getString(unitPriceColumnIndex);
                harvest.plannedRevenue = cursor.isNull(plannedRevenueColumnIndex) ? null : cursor.getString(plannedRevenueColumnIndex);
                harvest.notes = cursor.isNull(notesColumnIndex) ? null : cursor.getString(notesColumnIndex);
                result.add(harvest);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // Returns the element itself when it is a Dispatcher, otherwise null
    private final Object getDispatcher(Object jobObj) {
        // The cast to Job comes first, so an input that is not a Job throws ClassCastException
        // instead of giving null. A null input passes the cast and fails the instanceof test,
        // which also gives null.
        Job job = (Job) jobObj;
        return (job instanceof Dispatcher) ? job : null;
    }

    // Returns a string "key : value" from a Map.Entry<String, Object?> where object may be array
    private final Object mapEntryToString(Object entryObj) {
        // The key is cast to String, so a non-String key throws ClassCastException here, while a
        // value of any type is accepted.
        Map.Entry entry = (Map.Entry) entryObj;
        String key = (String) entry.getKey();
        Object value = entry.getValue();
        String valStr;
        // Only reference arrays match Object[]; a primitive array such as int[] takes the
        // String.valueOf branch and prints its type-and-hash form. For example, key "tags" with
        // value new String[]{"a", "b"} gives "tags : [a, b]", and a null value gives "tags :
        // null".
        if (value instanceof Object[]) {
            valStr = Arrays.toString((Object[]) value);
        } else {
            valStr = String.valueOf(value);
        }
        return key + " : " + valStr;
    }

    // Returns the input object unchanged
    private final Object identity(Object obj) {
        // Mode 18 returns its input through this method, so null comes back as null.
        return obj;
    }

    // Executes the operation selected by the mode on the given input; checked exceptions are rethrown unchanged
    @Override
    public final Object execute(Object input) {
        // A single try surrounds the whole switch, so an exception from any branch goes through
        // the catch below. That includes InvalidModeException in mode 19 and a ClassCastException
        // from a wrong input type.
        try {
            // Each case returns or throws, so no case falls through to the next. In cases with a
            // finally, the return value is computed before the cursor is closed.
            switch (mode) {
                case 0: {
                    // Mode 0 returns every expenses row as an ExpenseRecord, ordered by season
                    // descending and then name, the same ordering harvest products use.
                    QueryCursor cursor = ((Database) input).query("SELECT * FROM expenses ORDER BY season DESC, name");
                    try {
                        int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int fieldIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "fieldId");
                        int fieldNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "fieldName");
                        int seasonCol = CursorUtil.getColumnIndexOrThrow(cursor, "season");
                        int categoryCol = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                        int categoryDisplayCol = CursorUtil.getColumnIndexOrThrow(cursor, "categoryDisplay");
                        int nameCol = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int amountCol = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                        int notesCol = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            ExpenseRecord record = new ExpenseRecord();
                            record.id = cursor.getLong(idCol);
                            record.fieldId = cursor.getLong(fieldIdCol);
                            record.fieldName = cursor.isNull(fieldNameCol) ? null : cursor.getString(fieldNameCol);
                            record.season = (int) cursor.getLong(seasonCol);
                            record.category = cursor.isNull(categoryCol) ? null : cursor.getString(categoryCol);
                            record.categoryDisplay = cursor.isNull(categoryDisplayCol) ? null : cursor.getString(categoryDisplayCol);
                            record.name = cursor.isNull(nameCol) ? null : cursor.getString(nameCol);
                            // amount is read as text, like the other money-like fields in this
                            // class, so it reaches the record exactly as getString returns it.
                            record.amount = cursor.isNull(amountCol) ? null : cursor.getString(amountCol);
                            record.notes = cursor.isNull(notesCol) ? null : cursor.getString(notesCol);
                            result.add(record);
                        }
                        // The list is complete at this point. The finally below closes the cursor
                        // before the caller receives the list, and the records do not refer to the
                        // cursor.
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 1: {
                    // Mode 1 returns one less than the smallest id in fields. For example,
                    // smallest id 5 gives 4 and smallest id -3 gives -4. An empty table makes
                    // MIN(id) NULL, COALESCE turns it into 0, and the result is -1.
                    QueryCursor cursor = ((Database) input).query("SELECT COALESCE(MIN(id), 0) - 1 FROM fields");
                    try {
                        // The 0L path is taken only when the cursor yields no row at all. An empty
                        // table still yields one row, whose value is -1.
                        if (cursor.moveToNext()) {
                            // The long from getLong is boxed to Long, not Integer, so callers must
                            // unbox this result as a long.
                            return cursor.getLong(0);
                        }
                        return 0L;
                    } finally {
                        cursor.close();
                    }
                }
                case 2: {
                    // Mode 2 returns all outbox rows whose state is 'pending', oldest createdAt
                    // first, with no limit. Mode 10 runs the same query capped at 100 rows.
                    QueryCursor cursor = ((Database) input).query("SELECT * FROM outbox WHERE state = 'pending' ORDER BY createdAt");
                    try {
                        int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int typeCol = CursorUtil.getColumnIndexOrThrow(cursor, "operationType");
                        int payloadCol = CursorUtil.getColumnIndexOrThrow(cursor, "payloadJson");
                        int stateCol = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                        int lastErrCol = CursorUtil.getColumnIndexOrThrow(cursor, "lastError");
                        int createdCol = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            PendingOperation entry = new PendingOperation();
                            entry.id = cursor.isNull(idCol) ? null : cursor.getString(idCol);
                            entry.operationType = cursor.isNull(typeCol) ? null : cursor.getString(typeCol);
                            entry.payloadJson = cursor.isNull(payloadCol) ? null : cursor.getString(payloadCol);
                            entry.state = cursor.isNull(stateCol) ? null : cursor.getString(stateCol);
                            entry.lastError = cursor.isNull(lastErrCol) ? null : cursor.getString(lastErrCol);
                            entry.createdAt = cursor.getLong(createdCol);
                            result.add(entry);
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 3: {
                    // Mode 3 returns all fields rows ordered by name, each as a FieldRecord, with
                    // areaHa kept as text.
                    QueryCursor cursor = ((Database) input).query("SELECT * FROM fields ORDER BY name");
                    try {
                        int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int nameCol = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int localityCol = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
                        int areaHaCol = CursorUtil.getColumnIndexOrThrow(cursor, "areaHa");
                        int currentCropCol = CursorUtil.getColumnIndexOrThrow(cursor, "currentCrop");
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            FieldRecord record = new FieldRecord();
                            record.id = cursor.getLong(idCol);
                            record.name = cursor.isNull(nameCol) ? null : cursor.getString(nameCol);
                            record.locality = cursor.isNull(localityCol) ? null : cursor.getString(localityCol);
                            record.areaHa = cursor.isNull(areaHaCol) ? null : cursor.getString(areaHaCol);
                            record.currentCrop = cursor.isNull(currentCropCol) ? null : cursor.getString(currentCropCol);
                            result.add(record);
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 4: {
                    // Modes 4, 5, 6, 7, 9, 11 and 23 each empty a whole table the same way. The
                    // statement is passed to query, the cursor is advanced once without reading
                    // any column, and then it is closed. These modes return null, except mode 23,
                    // which returns UnitValue.INSTANCE.
                    QueryCursor cursor = ((Database) input).query("DELETE FROM outbox");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return null;
                }
                case 5: {
                    QueryCursor cursor = ((Database) input).query("DELETE FROM tasks");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return null;
                }
                case 6: {
                    QueryCursor cursor = ((Database) input).query("DELETE FROM expenses");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return null;
                }
                case 7: {
                    QueryCursor cursor = ((Database) input).query("DELETE FROM treatments");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return null;
                }
                case 8: {
                    // Mode 8 returns pending outbox rows whose operationType is 'task.complete'.
                    // There is no ORDER BY, so unlike modes 2 and 10 the query does not fix the
                    // row order.
                    QueryCursor cursor = ((Database) input).query("SELECT * FROM outbox WHERE state = 'pending' AND operationType = 'task.complete'");
                    try {
                        int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int typeCol = CursorUtil.getColumnIndexOrThrow(cursor, "operationType");
                        int payloadCol = CursorUtil.getColumnIndexOrThrow(cursor, "payloadJson");
                        int stateCol = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                        int lastErrCol = CursorUtil.getColumnIndexOrThrow(cursor, "lastError");
                        int createdCol = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            PendingOperation entry = new PendingOperation();
                            entry.id = cursor.isNull(idCol) ? null : cursor.getString(idCol);
                            entry.operationType = cursor.isNull(typeCol) ? null : cursor.getString(typeCol);
                            entry.payloadJson = cursor.isNull(payloadCol) ? null : cursor.getString(payloadCol);
                            entry.state = cursor.isNull(stateCol) ? null : cursor.getString(stateCol);
                            entry.lastError = cursor.isNull(lastErrCol) ? null : cursor.getString(lastErrCol);
                            entry.createdAt = cursor.getLong(createdCol);
                            result.add(entry);
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 9: {
                    QueryCursor cursor = ((Database) input).query("DELETE FROM harvest_products");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return null;
                }
                case 10: {
                    // Mode 10 returns pending outbox rows in createdAt order, capped at 100. With
                    // 130 pending rows, the 100 oldest are returned and the other 30 are left for
                    // a later call.
                    QueryCursor cursor = ((Database) input).query("SELECT * FROM outbox WHERE state = 'pending' ORDER BY createdAt LIMIT ?");
                    try {
                        // The limit is bound at placeholder 1 before the first moveToNext, the
                        // same way loadEnqueuedWorkSpecs binds 200.
                        cursor.bindLong(1, 100L);
                        int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int typeCol = CursorUtil.getColumnIndexOrThrow(cursor, "operationType");
                        int payloadCol = CursorUtil.getColumnIndexOrThrow(cursor, "payloadJson");
                        int stateCol = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                        int lastErrCol = CursorUtil.getColumnIndexOrThrow(cursor, "lastError");
                        int createdCol = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            PendingOperation entry = new PendingOperation();
                            entry.id = cursor.isNull(idCol) ? null : cursor.getString(idCol);
                            entry.operationType = cursor.isNull(typeCol) ? null : cursor.getString(typeCol);
                            entry.payloadJson = cursor.isNull(payloadCol) ? null : cursor.getString(payloadCol);
                            entry.state = cursor.isNull(stateCol) ? null : cursor.getString(stateCol);
                            entry.lastError = cursor.isNull(lastErrCol) ? null : cursor.getString(lastErrCol);
                            entry.createdAt = cursor.getLong(createdCol);
                            result.add(entry);
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 11: {
                    QueryCursor cursor = ((Database) input).query("DELETE FROM fields");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return null;
                }
                case 12: {
                    // Mode 12 returns treatments with the latest performedOn first. Rows with the
                    // same performedOn are ordered by id descending, so of two treatments on one
                    // day, the one with id 9 comes before the one with id 4.
                    QueryCursor cursor = ((Database) input).query("SELECT * FROM treatments ORDER BY performedOn DESC, id DESC");
                    try {
                        int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int fieldIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "fieldId");
                        int fieldNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "fieldName");
                        int kindCol = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
                        int kindDisplayCol = CursorUtil.getColumnIndexOrThrow(cursor, "kindDisplay");
                        int performedOnCol = CursorUtil.getColumnIndexOrThrow(cursor, "performedOn");
                        int productCol = CursorUtil.getColumnIndexOrThrow(cursor, "product");
                        int doseCol = CursorUtil.getColumnIndexOrThrow(cursor, "dose");
                        int unitCol = CursorUtil.getColumnIndexOrThrow(cursor, "unit");
                        int areaHaCol = CursorUtil.getColumnIndexOrThrow(cursor, "areaHa");
                        int costCol = CursorUtil.getColumnIndexOrThrow(cursor, "cost");
                        int notesCol = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            TreatmentRecord record = new TreatmentRecord();
                            record.id = cursor.getLong(idCol);
                            record.fieldId = cursor.getLong(fieldIdCol);
                            record.fieldName = cursor.isNull(fieldNameCol) ? null : cursor.getString(fieldNameCol);
                            record.kind = cursor.isNull(kindCol) ? null : cursor.getString(kindCol);
                            record.kindDisplay = cursor.isNull(kindDisplayCol) ? null : cursor.getString(kindDisplayCol);
                            record.performedOn = cursor.isNull(performedOnCol) ? null : cursor.getString(performedOnCol);
                            record.product = cursor.isNull(productCol) ? null : cursor.getString(productCol);
                            record.dose = cursor.isNull(doseCol) ? null : cursor.getString(doseCol);
                            record.unit = cursor.isNull(unitCol) ? null : cursor.getString(unitCol);
                            record.areaHa = cursor.isNull(areaHaCol) ? null : cursor.getString(areaHaCol);
                            record.cost = cursor.isNull(costCol) ? null : cursor.getString(costCol);
                            record.notes = cursor.isNull(notesCol) ? null : cursor.getString(notesCol);
                            result.add(record);
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 13: {
                    // Mode 13 returns tasks with status 'planned' first, then all others, each
                    // group sorted by dueDate and then title. A planned task due late still comes
                    // before a task of any other status due early, because the CASE key (0 for
                    // planned, 1 otherwise) is compared before dueDate.
                    QueryCursor cursor = ((Database) input).query("SELECT * FROM tasks ORDER BY CASE WHEN status = 'planned' THEN 0 ELSE 1 END, dueDate, title");
                    try {
                        int idCol = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int fieldIdCol = CursorUtil.getColumnIndexOrThrow(cursor, "fieldId");
                        int fieldNameCol = CursorUtil.getColumnIndexOrThrow(cursor, "fieldName");
                        int titleCol = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        int categoryCol = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                        int dueDateCol = CursorUtil.getColumnIndexOrThrow(cursor, "dueDate");
                        int priorityCol = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                        int statusCol = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        int descriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                        int weatherSensitiveCol = CursorUtil.getColumnIndexOrThrow(cursor, "weatherSensitive");
                        int completedAtCol = CursorUtil.getColumnIndexOrThrow(cursor, "completedAt");
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            TaskRecord record = new TaskRecord();
                            record.id = cursor.getLong(idCol);
                            record.fieldId = cursor.getLong(fieldIdCol);
                            record.fieldName = cursor.isNull(fieldNameCol) ? null : cursor.getString(fieldNameCol);
                            record.title = cursor.isNull(titleCol) ? null : cursor.getString(titleCol);
                            record.category = cursor.isNull(categoryCol) ? null : cursor.getString(categoryCol);
                            record.dueDate = cursor.isNull(dueDateCol) ? null : cursor.getString(dueDateCol);
                            record.priority = cursor.isNull(priorityCol) ? null : cursor.getString(priorityCol);
                            record.status = cursor.isNull(statusCol) ? null : cursor.getString(statusCol);
                            record.description = cursor.isNull(descriptionCol) ? null : cursor.getString(descriptionCol);
                            // weatherSensitive is stored as an integer and read as a boolean, with
                            // nonzero meaning true. Unlike the text columns, it has no null
                            // branch.
                            record.weatherSensitive = (int) cursor.getLong(weatherSensitiveCol) != 0;
                            record.completedAt = cursor.isNull(completedAtCol) ? null : cursor.getString(completedAtCol);
                            result.add(record);
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 14: {
                    // Modes 14 and 15 hand the input on without a cast; the cast to Database
                    // happens inside each loader.
                    return loadHarvestProducts(input);
                }
                case 15: {
                    return loadErroredOutboxEntries(input);
                }
                case 16: {
                    // Modes 16 to 18 do no database work. They take a Job, a Map.Entry or any
                    // object, respectively, and pass it to the helpers above.
                    return getDispatcher(input);
                }
                case 17: {
                    return mapEntryToString(input);
                }
                case 18: {
                    return identity(input);
                }
                case 19: {
                    // Mode 19 always throws, whatever the input, and it is the mode set by the
                    // constructor that takes a Config. The exception passes through the catch
                    // below and leaves execute unwrapped.
                    throw new InvalidModeException(0);
                }
                case 20: {
                    // Mode 20 returns each distinct work_spec_id from SystemIdInfo as a String.
                    // Each value is read at position 0 because the query selects a single column,
                    // and duplicates are removed by DISTINCT, not in Java.
                    QueryCursor cursor = ((Database) input).query("SELECT DISTINCT work_spec_id FROM SystemIdInfo");
                    try {
                        ArrayList result = new ArrayList();
                        while (cursor.moveToNext()) {
                            result.add(cursor.getString(0));
                        }
                        return result;
                    } finally {
                        cursor.close();
                    }
                }
                case 21: {
                    // Mode 21 takes a cursor as input, advances it one row and returns the boxed
                    // boolean from moveToNext. The cursor is not closed here, so whoever passed it
                    // keeps ownership and can keep reading from the new position.
                    QueryCursor cursor = (QueryCursor) input;
                    return cursor.moveToNext();
                }
                case 22: {
                    QueryCursor cursor = (QueryCursor) input;
                    // Mode 22 collects column 0 of every remaining row as an int into an IntList,
                    // then converts it with CursorUtil.toIntArray. Reading starts from the
                    // cursor's current position, so rows already stepped past, for example by mode
                    // 21, are not included. The cursor is left open and positioned past its last
                    // row.
                    IntList list = new IntList();
                    while (cursor.moveToNext()) {
                        list.add((int) cursor.getLong(0));
                    }
                    return CursorUtil.toIntArray(list);
                }
                case 23: {
                    // Mode 23 empties WorkProgress and, unlike the other table-clearing modes,
                    // returns UnitValue.INSTANCE instead of null.
                    QueryCursor cursor = ((Database) input).query("DELETE FROM WorkProgress");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return UnitValue.INSTANCE;
                }
                case 24: {
                    // Mode 24 returns the number of workspec rows with nonempty
                    // content_uri_triggers whose state is not 2, 3 or 5, narrowed to int. If the
                    // cursor gives no row, the result stays 0.
                    QueryCursor cursor = ((Database) input).query("Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)");
                    int resultValue = 0;
                    try {
                        if (cursor.moveToNext()) {
                            resultValue = (int) cursor.getLong(0);
                        }
                    } finally {
                        cursor.close();
                    }
                    // The int is boxed to Integer because execute returns Object.
                    return resultValue;
                }
                case 25: {
                    // Modes 25 to 28 delegate to the workspec helpers above. Each expects a
                    // Database and returns a List or a Boolean typed as Object.
                    return loadTriggeredWorkSpecs(input);
                }
                case 26: {
                    return loadScheduledWorkSpecs(input);
                }
                case 27: {
                    return hasUnfinishedWork(input);
                }
                case 28: {
                    return loadEnqueuedWorkSpecs(input);
                }
                default: {
                    // The default branch is reached by every mode outside 0 to 28. It sets
                    // schedule_requested_at to -1 on each workspec row whose state is not 2, 3 or
                    // 5, then calls SessionUtils.cleanup with the same database and returns its
                    // int, boxed.
                    Database db = (Database) input;
                    QueryCursor cursor = db.query("UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)");
                    try {
                        // The cursor for the update is stepped once before cleanup runs, which
                        // fixes that order. The finally closes it only after cleanup returns or
                        // throws.
                        cursor.moveToNext();
                        return SessionUtils.cleanup(db);
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows checked exceptions without wrapping them
            throw rethrow(t);
        }
    }

    // Helper to rethrow checked exceptions as unchecked (bypass Java checked exceptions)
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Because T is erased, this cast is not checked at run time, so the original Throwable is
        // thrown as is, checked or not. execute writes throw rethrow(t) only so the compiler sees
        // that path end; no RuntimeException is ever returned.
        throw (T) t;
    }
}
