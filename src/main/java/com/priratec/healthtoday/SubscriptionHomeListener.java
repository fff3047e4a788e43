/*
 * Back-arrow menu action that, when executed, finishes the SubscriptionPageActivity it was given,
 * closing that screen.
 */
package com.priratec.healthtoday;

import com.priratec.healthtoday.utils.MenuItem;

import my.healthtoday.mims.com.R;

final class SubscriptionHomeListener extends MenuItem {
    private SubscriptionPageActivity activity;

    public SubscriptionHomeListener(SubscriptionPageActivity activity) {
        super(R.drawable.back);
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.finish();
    }
}
