package com.google.a.a;

import android.view.View;

/**
 * Adds the view that shows the ad to the two class accessors.
 */
@Deprecated
public interface b extends a {

  /**
   * @return the {@link View} that shows the ad
   */
  public abstract View c();
}
