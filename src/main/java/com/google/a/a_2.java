package com.google.a;

import com.google.android.gms.ads.AdRequest;

@SuppressWarnings("deprecation")
@Deprecated
public final class a_2 {

  static {
    // reads the emulator device id once when the class loads; the value is not kept
    String deviceIdEmulator = AdRequest.DEVICE_ID_EMULATOR;
  }

  private a_2() {}
}
