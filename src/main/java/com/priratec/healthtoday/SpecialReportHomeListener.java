/*
 * Back-arrow menu action that, when executed, finishes the SpecialReportSubListActivity it was
 * given, closing that screen.
 */
package com.priratec.healthtoday;

import com.priratec.healthtoday.utils.MenuItem;

import my.healthtoday.mims.com.R;

final class SpecialReportHomeListener extends MenuItem {
    private SpecialReportSubListActivity activity;

    public SpecialReportHomeListener(SpecialReportSubListActivity activity) {
        super(R.drawable.back);
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.finish();
    }
}
