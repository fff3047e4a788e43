/*
 * Shared support-library Fragment base that adds no behavior.
 */
package com.priratec.healthtoday.feed;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

}
