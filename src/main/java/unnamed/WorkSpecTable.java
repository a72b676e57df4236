/*
 * Access to the workspec table of the WorkManager database.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Writes go straight to the SQLiteDatabase behind the Room connection, with every column name
 * spelled out by hand.
 */
public final class WorkSpecTable {
    public final RoomDatabase database;

    public WorkSpecTable(RoomDatabase database) {
        this.database = database;
    }

    /** -1 takes the work out of the scheduled set, so it is handed to the schedulers again. */
    public final void markScheduled(String id, long scheduleRequestedAt) {
        // The ContentValues holds only this one column, so the update touches no other field of
        // the row.
        ContentValues values = new ContentValues();
        values.put("schedule_requested_at", scheduleRequestedAt);
        // Matches on id alone; an unknown id updates no rows and raises nothing, and the row count
        // that update returns is dropped.
        this.database.getConnection().db.update("workspec", values, "id = ?", new String[]{id});
    }

    /** The columns of one row, named as the loaders in WorkSpecQueryHandler read them. */
    public static ContentValues toValues(WorkSpec spec) {
        // Flattens one spec, constraints included, into a single row: enums become their ordinals,
        // booleans 1 or 0, and each Data its bytes.
        ContentValues values = new ContentValues();
        values.put("id", spec.id);
        values.put("state", spec.state.ordinal());
        values.put("worker_class_name", spec.workerClassName);
        values.put("input_merger_class_name", spec.inputMergerClassName);
        values.put("input", spec.input.bytes);
        values.put("output", spec.output.bytes);
        values.put("initial_delay", spec.initialDelay);
        values.put("interval_duration", spec.intervalDuration);
        values.put("flex_duration", spec.flexDuration);
        values.put("run_attempt_count", spec.runAttemptCount);
        values.put("backoff_policy", spec.backoffPolicy.ordinal());
        values.put("backoff_delay_duration", spec.backoffDelayDuration);
        values.put("last_enqueue_time", spec.lastEnqueueTime);
        values.put("minimum_retention_duration", spec.minimumRetentionDuration);
        values.put("schedule_requested_at", spec.scheduleRequestedAt);
        values.put("run_in_foreground", spec.runInForeground ? 1 : 0);
        values.put("out_of_quota_policy", spec.outOfQuotaPolicy.ordinal());
        values.put("period_count", spec.periodCount);
        values.put("generation", spec.generation);
        values.put("next_schedule_time_override", spec.nextScheduleTimeOverride);
        values.put("next_schedule_time_override_generation", spec.nextScheduleTimeOverrideGeneration);
        values.put("stop_reason", spec.stopReason);
        values.put("trace_tag", spec.traceTag);
        // The nested conditional gives three values: null stays SQL NULL, TRUE becomes 1 and FALSE
        // becomes 0.
        values.put("backoff_on_system_interruptions", spec.backoffOnSystemInterruptions == null ? null : spec.backoffOnSystemInterruptions ? 1 : 0);
        // Constraints have no table of their own; each of their fields lands in a column of the
        // same workspec row.
        Constraints constraints = spec.constraints;
        // Stored by ordinal, so the order of NetworkType fixes what the stored numbers mean.
        values.put("required_network_type", constraints.requiredNetworkType.ordinal());
        // The network request and the content URI trigger set are not plain values, so
        // TypeConverters turns each one into a single column value.
        values.put("required_network_request", TypeConverters.fromNetworkRequest(constraints.networkRequestHolder));
        values.put("requires_charging", constraints.requiresCharging ? 1 : 0);
        values.put("requires_device_idle", constraints.requiresDeviceIdle ? 1 : 0);
        values.put("requires_battery_not_low", constraints.requiresBatteryNotLow ? 1 : 0);
        values.put("requires_storage_not_low", constraints.requiresStorageNotLow ? 1 : 0);
        values.put("trigger_content_update_delay", constraints.contentTriggerUpdateDelayMillis);
        values.put("trigger_max_content_delay", constraints.contentTriggerMaxDelayMillis);
        values.put("content_uri_triggers", TypeConverters.fromTriggerSet(constraints.contentUriTriggers));
        return values;
    }
}
