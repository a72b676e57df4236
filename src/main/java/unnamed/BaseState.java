/*
 * Base of the stateless state markers (IdleState), and home of the tracing helpers AppInitializer
 * uses around each component's creation.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

public class BaseState {
    // Trace.isEnabled exists from API 29; below that tracing is treated as off.
    public static boolean isTraceEnabled() {
        return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();
    }

    // Trace.beginSection rejects names longer than 127 characters, so longer ones are cut.
    public static String traceSectionName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
