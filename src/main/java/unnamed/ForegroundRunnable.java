/*
 * Delivers one event to a ForegroundTracker. AppInitializer may run it directly while it is still
 * queued on the Handler, so only the first run delivers.
 */
package unnamed;

public final class ForegroundRunnable implements Runnable {
    public final ForegroundTracker tracker;
    public final ForegroundEvent event;
    public boolean executed;

    public ForegroundRunnable(ForegroundTracker tracker, ForegroundEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        if (!executed) {
            tracker.handleEvent(event);
            executed = true;
        }
    }
}
