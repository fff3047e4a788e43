package com.priratec.healthtoday;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import my.healthtoday.mims.com.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithTheRealManifestAndLayout() throws Exception {
		StandIn.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.detail_fragment));
		assertNotNull(activity.findViewById(R.id.layout_text_header));
	}
}
