/*
 * Colours shared by the offline screen's status chip and tab bar.
 */
package unnamed;

import android.graphics.Color;

public final class UiTheme {
    public static final int LIGHT_GREEN = Color.rgb(120, 190, 90);
    public static final int DARK_TEXT = Color.rgb(23, 62, 42);
}
