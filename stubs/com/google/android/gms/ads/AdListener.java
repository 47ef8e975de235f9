// Stand-in for Google Mobile Ads' listener (an ad service, not rebuilt here): no ad ever loads, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
