// Stand-in for the outside ads service, written for this project.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest() {
	}
}
