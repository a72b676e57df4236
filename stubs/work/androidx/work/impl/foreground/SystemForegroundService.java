/*
 * Stand-in for the WorkManager library's foreground service, which no registry here serves. The
 * app runs no foreground work, so the service has nothing to start.
 */
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
