package com.google.a;

import com.google.android.gms.ads.AdSize;

/**
 * Wraps an {@link AdSize}; equality, hash code and text form are those of the wrapped size.
 */
@Deprecated
public final class d {

  /** 320x50 banner. */
  public static final d a;

  /** 728x90 banner. */
  public static final d b;

  /**
   * The wrapped size. It is never null when built through the private constructor.
   */
  private final AdSize c;

  static {
    // the sizes without a field are created but not kept
    new d(-1, -2);
    // Kept as the 320x50 banner. The sizes built around it are thrown away at once.
    a = new d(320, 50);
    new d(300, 250);
    new d(468, 60);
    b = new d(728, 90);
    new d(160, 600);
  }

  private d(int width, int height) {
    this(new AdSize(width, height));
  }

  public d(AdSize c) {
	  this.c = c;
  }

  @Override
  public boolean equals(Object object) {
    // A null or an object of another type is never equal.
    if (!(object instanceof d)) {
      return false;
    }
    final d other = (d) object;

    // Two instances are equal when their wrapped sizes are equal, so a different instance of the
    // same size matches.
    return c.equals(other.c);
  }

  @Override
  public int hashCode() {
    // Uses the wrapped size's hash so that it agrees with equals.
    return c.hashCode();
  }

  @Override
  public String toString() {
    return c.toString();
  }
}
