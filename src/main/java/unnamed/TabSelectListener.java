/*
 * Tab taps on the offline screen. Mode 1 selects the tapped tab: the bar is rebuilt to show the
 * new selection and the content is drawn again for it.
 */
package unnamed;

import android.view.View;

import pl.dralelin.mobile.OfflineActivity;

public final class TabSelectListener implements View.OnClickListener {
    public final OfflineActivity activity;
    public final byte mode;

    public TabSelectListener(OfflineActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View tab) {
        OfflineActivity activity = this.activity;
        activity.selectedTab = (Integer) tab.getTag();
        activity.bottomBar.removeAllViews();
        activity.bottomBar.addView(TabBar.createTabBar(activity, activity.selectedTab, this));
        activity.renderContent();
    }
}
