package com.oblenex.taskmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Starts the app as the launcher does and prints its main screen: mvn test -Dtest=AppRunner
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void start() throws Exception {
		// the system's part: binding ObleNexService reaches the service's own binder
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ObleNexService.class),
				Robolectric.setupService(ObleNexService.class).onBind(null));
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.oblenex.taskmanager");
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		Intent next = null;
		while (next == null) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		final ActivityController<TaskManager> controller = Robolectric.buildActivity(TaskManager.class, next).create()
				.start();
		refresh(controller);
		print(controller.get());
		// every process here runs as root and most command lines hold a '/': show both kinds, as the process menu does
		System.out.println("== after Show root processes and Show system processes in the process menu ==");
		Robolectric.buildActivity(MenuGeneralInfo.class).setup().get().findViewById(R.id.menuToggleRoot).performClick();
		Robolectric.buildActivity(MenuGeneralInfo.class).setup().get().findViewById(R.id.menuToggleSystem).performClick();
		controller.pause();
		refresh(controller);
		print(controller.get());
		controller.pause().stop().destroy();
	}

	// SystemClock.sleep does not wait under Robolectric: the refresh threads run free until stopped
	private static void refresh(final ActivityController<TaskManager> controller) throws InterruptedException {
		controller.resume();
		Thread.sleep(50);
		TaskManager.updateUI = false;
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(final TaskManager main) {
		for (final int id : new int[] { R.id.TextView01, R.id.TextViewMemory, R.id.TextViewCached, R.id.freqText,
				R.id.GovernorText, R.id.TextViewNetwork, R.id.TextViewReceived, R.id.TextViewTransmit }) {
			System.out.println(((TextView) main.findViewById(id)).getText());
		}
		final LinearLayout rows = (LinearLayout) main.findViewById(R.id.ProcessLinearLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			final View row = rows.getChildAt(i);
			if (row instanceof ProcessUI) {
				System.out.println(((TextView) row.findViewById(R.id.TextProcessName)).getText() + "  "
						+ ((TextView) row.findViewById(R.id.TextProcessInfo)).getText());
			}
		}
	}
}
