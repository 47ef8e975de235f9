/*
 * Wraps a single AdView. show creates it, requests an ad and places it in the given layout.
 * isShowing reports whether it is still a child of that layout, stop removes it, and destroy frees
 * it and drops the reference.
 */
package com.oblenex.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

// The banner at the top of a list; the ad service behind AdView is a stand-in (stubs/)
public class AdBanner {
	/**
	 * show reads this field, and the constructor never sets it, so it has to be assigned before
	 * show.
	 */
	public String adUnitId;
	private final Activity activity;
	private AdView adView = null;
	private LinearLayout container = null;

	public AdBanner(final Activity activity, final Context context, final String config, final Date startDate,
			final String packageName, final Class<?> ownerClass, final int refreshMode) {
		this.activity = activity;
	}

	public void show(final LinearLayout layout, final String placement) {
		adView = new AdView(activity);
		adView.setAdUnitId(adUnitId);
		adView.loadAd(new AdRequest.Builder().build());
		container = layout;
		// Index 0 puts the banner above every row already in the layout; the tests expect it to be
		// the first child.
		container.addView(adView, 0);
	}

	public boolean isShowing() {
		// Returns false after destroy, because adView is null, and after stop, because the view no
		// longer has that container as its parent.
		return adView != null && adView.getParent() == container;
	}

	public void stop() {
		container.removeView(adView);
	}

	public void destroy() {
		if (adView != null) {
			adView.destroy();
		}
		adView = null;
	}
}
