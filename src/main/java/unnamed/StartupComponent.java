/*
 * A component that AppInitializer builds through its no-argument constructor when the manifest
 * metadata names it, then asks for its dependencies and creates it with the application Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface StartupComponent {
    Object create(Context context);

    List dependencies();
}
