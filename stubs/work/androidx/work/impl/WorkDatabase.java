/*
 * Stand-in for the WorkManager library's database, which no registry here serves. It keeps units
 * of work in workspec (the columns WorkSpecQueryHandler reads), the names they were enqueued
 * under in WorkName, and the progress and system-id tables its queries touch.
 */
package androidx.work.impl;

import java.util.HashMap;

import unnamed.DependencyTable;
import unnamed.OpenDelegate;
import unnamed.RoomDatabase;
import unnamed.TableInvalidationTracker;
import unnamed.WorkSpecTable;
import unnamed.WorkTagTable;

/**
 * Holds a work database with four tables, workspec, WorkName, WorkProgress and SystemIdInfo, each
 * created at schema version 1 and watched by the invalidation tracker, and exposes three table
 * helpers both as fields and as getters; the WorkManager library's own database also keeps
 * Dependency, WorkTag and Preference tables, which this stub does not create.
 */
public class WorkDatabase extends RoomDatabase {
    public final WorkSpecTable workSpecTable = new WorkSpecTable(this);
    public final DependencyTable workNameTable = new DependencyTable(this);
    public final WorkTagTable workProgressTable = new WorkTagTable(this);

    @Override
    public TableInvalidationTracker createInvalidationTracker() {
        return new TableInvalidationTracker(this, new HashMap<>(), new HashMap<>(), "workspec", "WorkName", "WorkProgress", "SystemIdInfo");
    }

    @Override
    public OpenDelegate createOpenHelper() {
        return new OpenDelegate(1,
                "CREATE TABLE IF NOT EXISTS workspec (id TEXT NOT NULL PRIMARY KEY, state INTEGER NOT NULL, worker_class_name TEXT NOT NULL, input_merger_class_name TEXT, input BLOB, output BLOB, initial_delay INTEGER NOT NULL, interval_duration INTEGER NOT NULL, flex_duration INTEGER NOT NULL, run_attempt_count INTEGER NOT NULL, backoff_policy INTEGER NOT NULL, backoff_delay_duration INTEGER NOT NULL, last_enqueue_time INTEGER NOT NULL, minimum_retention_duration INTEGER NOT NULL, schedule_requested_at INTEGER NOT NULL, run_in_foreground INTEGER NOT NULL, out_of_quota_policy INTEGER NOT NULL, period_count INTEGER NOT NULL, generation INTEGER NOT NULL, next_schedule_time_override INTEGER NOT NULL, next_schedule_time_override_generation INTEGER NOT NULL, stop_reason INTEGER NOT NULL, trace_tag TEXT, backoff_on_system_interruptions INTEGER, required_network_type INTEGER NOT NULL, required_network_request BLOB, requires_charging INTEGER NOT NULL, requires_device_idle INTEGER NOT NULL, requires_battery_not_low INTEGER NOT NULL, requires_storage_not_low INTEGER NOT NULL, trigger_content_update_delay INTEGER NOT NULL, trigger_max_content_delay INTEGER NOT NULL, content_uri_triggers BLOB)",
                "CREATE TABLE IF NOT EXISTS WorkName (name TEXT NOT NULL, work_spec_id TEXT NOT NULL, PRIMARY KEY(name, work_spec_id))",
                "CREATE TABLE IF NOT EXISTS WorkProgress (work_spec_id TEXT NOT NULL PRIMARY KEY, progress BLOB)",
                "CREATE TABLE IF NOT EXISTS SystemIdInfo (work_spec_id TEXT NOT NULL, generation INTEGER NOT NULL, system_id INTEGER NOT NULL, PRIMARY KEY(work_spec_id, generation))");
    }

    public final WorkSpecTable workSpecTable() {
        return this.workSpecTable;
    }

    public final DependencyTable workNameTable() {
        return this.workNameTable;
    }

    public final WorkTagTable workProgressTable() {
        return this.workProgressTable;
    }
}
