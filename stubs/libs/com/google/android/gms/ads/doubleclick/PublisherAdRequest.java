// Stand-in for the outside ads service, written for this project.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class PublisherAdRequest {
	private final AdMobExtras extras;

	private PublisherAdRequest(AdMobExtras extras) {
		this.extras = extras;
	}

	/**
	 * Takes no class argument here, unlike the ads library's getNetworkExtras(Class).
	 */
	public AdMobExtras getNetworkExtras() {
		return extras;
	}

	public static final class Builder {
		private AdMobExtras extras;

		public Builder addNetworkExtras(AdMobExtras extras) {
			this.extras = extras;
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest(extras);
		}
	}
}
