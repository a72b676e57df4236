/*
 * Access to the workspec table of the WorkManager database.
 */
package unnamed;

import android.content.ContentValues;

public final class WorkSpecTable {
    public final RoomDatabase database;

    public WorkSpecTable(RoomDatabase database) {
        this.database = database;
    }

    /** -1 takes the work out of the scheduled set, so it is handed to the schedulers again. */
    public final void markScheduled(String id, long scheduleRequestedAt) {
        ContentValues values = new ContentValues();
        values.put("schedule_requested_at", scheduleRequestedAt);
        this.database.getConnection().db.update("workspec", values, "id = ?", new String[]{id});
    }

    /** The columns of one row, named as the loaders in WorkSpecQueryHandler read them. */
    public static ContentValues toValues(WorkSpec spec) {
        ContentValues values = new ContentValues();
        values.put("id", spec.a);
        values.put("state", spec.b.ordinal());
        values.put("worker_class_name", spec.c);
        values.put("input_merger_class_name", spec.d);
        values.put("input", spec.e.bytes);
        values.put("output", spec.f.bytes);
        values.put("initial_delay", spec.g);
        values.put("interval_duration", spec.h);
        values.put("flex_duration", spec.i);
        values.put("run_attempt_count", spec.k);
        values.put("backoff_policy", spec.l.ordinal());
        values.put("backoff_delay_duration", spec.m);
        values.put("last_enqueue_time", spec.n);
        values.put("minimum_retention_duration", spec.o);
        values.put("schedule_requested_at", spec.p);
        values.put("run_in_foreground", spec.q ? 1 : 0);
        values.put("out_of_quota_policy", spec.r.ordinal());
        values.put("period_count", spec.s);
        values.put("generation", spec.t);
        values.put("next_schedule_time_override", spec.u);
        values.put("next_schedule_time_override_generation", spec.v);
        values.put("stop_reason", spec.w);
        values.put("trace_tag", spec.x);
        values.put("backoff_on_system_interruptions", spec.y == null ? null : spec.y ? 1 : 0);
        Constraints constraints = spec.j;
        values.put("required_network_type", constraints.requiredNetworkType.ordinal());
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
