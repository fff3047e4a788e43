/*
 * A back-arrow menu action that, when executed, finishes the CommonPageActivity it was built with,
 * closing that screen.
 */
package com.priratec.healthtoday;

import com.priratec.healthtoday.utils.MenuItem;

import my.healthtoday.mims.com.R;

final class HomeActionListener extends MenuItem {
    private CommonPageActivity activity;

    public HomeActionListener(CommonPageActivity activity) {
        super(R.drawable.back);
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.finish();
    }
}
