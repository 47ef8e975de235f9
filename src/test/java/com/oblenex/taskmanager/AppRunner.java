/*
 * A manual run rather than a check. It launches the splash screen from the launcher intent, builds
 * TaskManager from the intent the splash started, runs one refresh and prints the status texts and
 * process rows. It then flips both process filters through the process menu and prints again.
 */
package com.oblenex.taskmanager;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

// Starts the app as the launcher does and prints its main screen: mvn test -Dtest=AppRunner
public class AppRunner extends AppTestBase {

	@Test
	public void start() throws Exception {
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.oblenex.taskmanager");
		Robolectric.buildActivity(SplashScreen.class, launch).setup();
		main = Robolectric.buildActivity(TaskManager.class, started(TaskManager.class)).create().start();
		refresh();
		print(main.get());
		// every process here runs as root and most command lines hold a '/': show both, as the process menu does
		System.out.println("== after Show root processes and Show system processes in the process menu ==");
		// Each click flips a static flag in TaskManager. AppTestBase resets both to false, so
		// after these two clicks both are true.
		Robolectric.buildActivity(MenuGeneralInfo.class).setup().get().findViewById(R.id.menuToggleRoot).performClick();
		Robolectric.buildActivity(MenuGeneralInfo.class).setup().get().findViewById(R.id.menuToggleSystem).performClick();
		// refresh starts by resuming the screen, so the screen is paused first; the next rounds
		// then run with the new filters.
		main.pause();
		refresh();
		print(main.get());
		main.pause().stop().destroy();
	}

	private static void print(final TaskManager screen) {
		for (final int id : new int[] { R.id.TextView01, R.id.TextViewMemory, R.id.TextViewCached, R.id.freqText,
				R.id.GovernorText, R.id.TextViewNetwork, R.id.TextViewReceived, R.id.TextViewTransmit }) {
			System.out.println(((TextView) screen.findViewById(id)).getText());
		}
		final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.ProcessLinearLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			final View row = rows.getChildAt(i);
			// Only ProcessUI rows are printed; the ad banner at index 0 and any other children are
			// skipped.
			if (row instanceof ProcessUI) {
				System.out.println(text(row, R.id.TextProcessName) + "  " + text(row, R.id.TextProcessInfo));
			}
		}
	}
}
