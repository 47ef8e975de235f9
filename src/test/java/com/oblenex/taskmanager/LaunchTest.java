/*
 * Covers the launch path. The splash hands off to TaskManager when touched but closes only once
 * settings have loaded. RateMe comes up until rated and stays away while the rate date is recent.
 * The test also checks RateMe's three buttons, that Pelxi finishes at once, and the About text.
 */
package com.oblenex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LaunchTest extends AppTestBase {

	private SharedPreferences prefs() {
		// These are the preferences named after the package, where "rated" and "rateDate" are
		// stored.
		return app.getSharedPreferences("com.oblenex.taskmanager", 0);
	}

	@Test
	public void splashStartsMainAndClosesOnceSettingsLoad() throws Exception {
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.oblenex.taskmanager");
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		TaskManager.settingsLoaded = false; // a former test's StartupTask may have just set it
		final long start = System.currentTimeMillis();
		Intent next = null;
		// Touches every 20 ms until the splash has started an activity; this loop has no limit of
		// its own.
		while (next == null) {
			splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			Thread.sleep(20);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertTrue("a touch skips the wait", System.currentTimeMillis() - start < 900);
		assertEquals(TaskManager.class.getName(), next.getComponent().getClassName());
		// Starting the main screen does not close the splash while settingsLoaded is still false.
		assertFalse(splash.isFinishing());
		TaskManager.settingsLoaded = true;
		// Up to 100 touches 20 ms apart, about 2 s, for the splash to see settingsLoaded and
		// finish.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			Thread.sleep(20);
		}
		assertTrue(splash.isFinishing());
	}

	@Test
	public void rateMeComesUpUntilRated() throws Exception {
		startMain();
		// The preferences start empty, so nothing is rated and startup opens RateMe.
		assertNotNull(started(RateMe.class));
		prefs().edit().putString("rated", "ok").commit();
		// A second main screen, only created, starts no RateMe once "rated" is "ok".
		Robolectric.buildActivity(TaskManager.class).create();
		assertNull(started(RateMe.class));
	}

	@Test
	public void rateDateHoldsRateMeBackForThreeDays() throws Exception {
		final SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
		final TaskManager screen = Robolectric.buildActivity(TaskManager.class).get();
		// One day back (86,400,000 ms) is under the three-day delay, so RateMe stays away.
		prefs().edit().putString("rateDate", format.format(new Date(System.currentTimeMillis() - 86400000L))).commit();
		new LaunchTracker(screen).runStartupChecks();
		assertNull(started(RateMe.class));
		// Four days back is past the delay, so RateMe opens.
		prefs().edit().putString("rateDate", format.format(new Date(System.currentTimeMillis() - 4 * 86400000L))).commit();
		new LaunchTracker(screen).runStartupChecks();
		assertNotNull(started(RateMe.class));
		// A date that cannot be parsed counts as not recent.
		prefs().edit().putString("rateDate", "someday").commit();
		new LaunchTracker(screen).runStartupChecks();
		assertNotNull(started(RateMe.class));
	}

	@Test
	public void rateMeButtons() throws Exception {
		RateMe rate = Robolectric.buildActivity(RateMe.class).setup().get();
		// The title ends with the version in brackets.
		assertTrue(((TextView) rate.findViewById(R.id.txtrateTitle)).getText().toString().endsWith("(2.1)"));
		rate.findViewById(R.id.i_love_it).performClick();
		// The first button opens the app's store page, stores rated=ok and closes.
		assertEquals("https://play.google.com/store/apps/details?id=com.oblenex.taskmanager",
				shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("ok", prefs().getString("rated", null));
		assertTrue(rate.isFinishing());

		ActivityController<RateMe> needsWork = Robolectric.buildActivity(RateMe.class).setup();
		// The preferences are cleared before the click, so the later null check shows that this
		// button writes no rateDate, even through destroy.
		prefs().edit().clear().commit();
		needsWork.get().findViewById(R.id.needs_work).performClick();
		final Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("com.oblenex.taskmanager - Needs improvement", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		needsWork.pause().stop().destroy();
		assertNull(prefs().getString("rateDate", null));

		rate = Robolectric.buildActivity(RateMe.class).setup().get();
		rate.findViewById(R.id.maybe_later).performClick();
		// The third button stores today's date as MM-dd-yyyy, the form LaunchTracker parses, and
		// closes.
		assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(new Date()), prefs().getString("rateDate", null));
		assertTrue(rate.isFinishing());
	}

	@Test
	public void pixelClosesAtOnce() {
		assertTrue(Robolectric.buildActivity(Pelxi.class).setup().get().isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() {
		final About about = Robolectric.buildActivity(About.class).setup().get();
		// The app name and the version, joined by a single space.
		assertEquals("Task Manager 2.1", ((TextView) about.findViewById(R.id.aboutText)).getText().toString());
	}
}
