/*
 * Back-arrow action set as TopicDetailActivity's home action; executing it finishes that activity.
 */
package com.priratec.healthtoday;

import com.priratec.healthtoday.utils.MenuItem;

import my.healthtoday.mims.com.R;

final class TopicDetailHomeListener extends MenuItem {

    private TopicDetailActivity activity;

    public TopicDetailHomeListener(TopicDetailActivity activity) {
        super(R.drawable.back);
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.finish();
    }

}
