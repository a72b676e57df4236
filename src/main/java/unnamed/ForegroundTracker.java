/*
 * Keeps the latest event delivered for one foreground service.
 */
package unnamed;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ForegroundTracker {
    public final SystemForegroundService service;
    public ForegroundEvent lastEvent;

    public ForegroundTracker(SystemForegroundService service) {
        this.service = service;
    }

    public void handleEvent(ForegroundEvent event) {
        lastEvent = event;
    }
}
