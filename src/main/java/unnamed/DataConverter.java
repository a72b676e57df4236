/*
 * Static helpers around work specs: decoding stored work data, preparing a spec for the
 * schedulers, and asking for a sync from the offline screen.
 */
package unnamed;

import java.util.List;

import pl.dralelin.mobile.OfflineActivity;
import pl.dralelin.mobile.sync.SyncWorker;

public final class DataConverter {

    public static Data toData(byte[] bytes) {
        return new Data(bytes == null ? new byte[0] : bytes);
    }

    /**
     * Schedulers here run the worker named by the spec itself, so no spec needs wrapping for
     * them and it is returned as it is.
     */
    public static WorkSpec prepareWorkSpec(List schedulers, WorkSpec spec) {
        return spec;
    }

    /** One sync run as soon as a network is there, besides the periodic one. */
    public static void enqueueSync(OfflineActivity activity) {
        WorkManagerImpl.getInstance(activity).enqueue(null, SyncWorker.class, 0, NetworkType.CONNECTED);
    }

    // The context for a new coroutine: the original one with the dispatcher added (a null
    // dispatcher adds nothing). The flag marks a new coroutine; it changes nothing here because no
    // element of these contexts copies itself into a new coroutine.
    public static TaskContext combineContexts(TaskContext original, TaskDispatcher dispatcher, boolean isNewCoroutine) {
        return original.plus(dispatcher == null ? EmptyContext.INSTANCE : dispatcher);
    }
}
