/*
 * A Runnable around one object, with mode picking what running it means: 0 shows a queued
 * operation's toast and reloads its screen, 1 lets the work schedulers run what is due, 2 runs a
 * launched block, 3 reloads an offline screen, 4 is an API session's callback, which asks
 * nothing of its holder, 7 runs a setup task.
 */
package unnamed;

import pl.dralelin.mobile.OfflineActivity;

public final class TaskWrapper implements Runnable {
    public final Object target;
    public final byte mode;

    public TaskWrapper(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                PendingOperation operation = (PendingOperation) this.target;
                operation.activity.showToast(operation.toast);
                operation.activity.loadLocalState();
                return;
            }
            case 1: {
                WorkManagerImpl workManager = (WorkManagerImpl) this.target;
                Schedulers.schedule(workManager.configuration, workManager.database, workManager.schedulers);
                return;
            }
            case 2:
                ((Initializer) this.target).execute();
                return;
            case 3:
                ((OfflineActivity) this.target).loadLocalState();
                return;
            case 7:
                ((SetupTask) this.target).run();
                return;
        }
    }
}
