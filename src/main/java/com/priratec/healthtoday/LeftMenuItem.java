/*
 * Plain data for one left-menu row; LeftMenuAdapter fills titleView with the row's last rendered
 * title view.
 */
package com.priratec.healthtoday;

import android.widget.TextView;

final class LeftMenuItem {
    public String title;
    public String categoryName;
    public int kind;
    public TextView titleView;
    public String tag;
    public String channelId;
    public String subtitle;

    LeftMenuItem(LeftSlidingMenuActivity activity) {
    }

}
