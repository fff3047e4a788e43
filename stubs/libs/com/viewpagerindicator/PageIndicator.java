// Stand-in for an outside page indicator library, written for this project.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/** A view that shows which page of a pager is current. */
public interface PageIndicator {

	void setViewPager(ViewPager pager);
}
