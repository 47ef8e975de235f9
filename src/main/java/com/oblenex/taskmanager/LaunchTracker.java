/*
 * Runs two startup checks in order. The first turns on TaskManager's root mode when an su binary
 * is found at either of two system paths. The second opens RateMe unless the stored answer is "ok"
 * or the stored rate date is less than three days old.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.oblenex.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class LaunchTracker {
	/**
	 * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
	 */
	private static final long rateDelay = 3L * 24 * 60 * 60 * 1000;
	private final Context context;

	public LaunchTracker(final Context context) {
		this.context = context;
	}

	public void runStartupChecks() {
		if (AppUtils.fileExists("/system/xbin/su") || AppUtils.fileExists("/system/bin/su")) {
			// This only ever sets the flag; a later run that finds no su leaves an earlier true in
			// place.
			TaskManager.rootMode = true;
		}
		// RateMe keeps its answer in the preferences named by the package
		final SharedPreferences prefs = context.getSharedPreferences(
				context.getApplicationContext().getApplicationInfo().packageName, Activity.MODE_PRIVATE);
		// A missing answer reads as "" and so counts as not rated.
		if (!"ok".equals(prefs.getString("rated", "")) && !askedRecently(prefs.getString("rateDate", null))) {
			context.startActivity(new Intent(context, RateMe.class));
		}
	}

	// rateDate is MM-dd-yyyy, as RateMe writes it
	private static boolean askedRecently(final String rateDate) {
		if (rateDate == null) {
			return false;
		}
		try {
			// The date parses to local midnight, so one day back gives an age of one to two days,
			// which holds RateMe back; four days back is past the delay, so RateMe opens. A future
			// date gives a negative age and also counts as recent.
			return System.currentTimeMillis() - new SimpleDateFormat("MM-dd-yyyy").parse(rateDate).getTime() < rateDelay;
		} catch (ParseException e) {
			// An unparsable date such as "someday" never holds RateMe back.
			return false;
		}
	}
}
