/*
 * Hosts the subscription options on a page topped by the shared action bar titled Subscribe.
 * onCreate wires the bar's home icon to SubscriptionHomeListener and puts a SubscriptionFragment
 * into the page's relative layout.
 */
package com.priratec.healthtoday;

import android.os.Bundle;

import com.priratec.healthtoday.feed.SubscriptionFragment;
import com.priratec.healthtoday.utils.ActionBar;

import my.healthtoday.mims.com.R;

public class SubscriptionPageActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_template);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new SubscriptionHomeListener(this));
		actionBar.setTitle("Subscribe");

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.relative_layout, new SubscriptionFragment()).commit();
	}

	@Override
	public void loadContent() {

	}

}
