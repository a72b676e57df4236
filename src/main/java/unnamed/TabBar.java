/*
 * The offline screen's bottom bar: five tabs whose codes 1 to 5 are the values of
 * OfflineActivity.selectedTab. Each tab carries its code as its tag for the listener; the
 * selected one is bold on a green tint.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.dralelin.mobile.OfflineActivity;

public final class TabBar {
    public static final String[] LABELS = {"Pulpit", "Pola", "Kalendarz", "Zabiegi", "Kosztorys"};

    public static View createTabBar(OfflineActivity activity, int selectedTab, TabSelectListener listener) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        for (int code = 1; code <= LABELS.length; code++) {
            boolean selected = code == selectedTab;
            TextView tab = activity.createTextView(LABELS[code - 1], 12, selected ? UiTheme.DARK_TEXT : Color.GRAY);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(code);
            tab.setSelected(selected);
            if (selected) {
                tab.setTypeface(null, Typeface.BOLD);
                tab.setBackgroundColor(Color.rgb(226, 240, 218));
            }
            tab.setOnClickListener(listener);
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        return bar;
    }
}
