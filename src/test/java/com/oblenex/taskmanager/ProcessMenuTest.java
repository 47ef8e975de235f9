/*
 * Drives the per-process menu from the main screen's rows, using real child processes started with
 * startChild. A kill in root mode must end the process with a signal kill and must target only the
 * exact name, even when that name contains spaces. Without root, the kill goes to ActivityManager
 * and the process stays alive. The system and root toggles change which rows appear after a
 * refresh. The static TaskManager flags are set before startMain so the screen is built with them.
 */
package com.oblenex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.oblenex.utils.ProcessMonitor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public class ProcessMenuTest extends AppTestBase {

	// Taps the row, checks the menu it opens and presses one of its buttons
	private void pressInMenu(final String name, final int button) throws Exception {
		// Taps the name cell of the row, which must start MenuGeneralInfo with the process name as
		// the "Name" extra.
		findRow(main.get(), name).findViewById(R.id.TextProcessName).performClick();
		final Intent intent = started(MenuGeneralInfo.class);
		assertEquals(name, intent.getStringExtra("Name"));
		final MenuGeneralInfo menu = Robolectric.buildActivity(MenuGeneralInfo.class, intent).setup().get();
		assertEquals(name, ((TextView) menu.findViewById(R.id.menuProcessName)).getText().toString());
		menu.findViewById(button).performClick();
		assertTrue(menu.isFinishing());
		idle();
	}

	private void killFromMenu(final Process child, final String name) throws Exception {
		TaskManager.showHidden = true;
		final ProcessMonitor monitor = startMain().processMonitor;
		final String pid = String.valueOf(child.pid());
		// Both monitor caches must hold the child before the kill, so their later loss of it shows
		// the kill took effect.
		assertTrue(cached(monitor, "statusPids").contains(pid));
		assertTrue(cached(monitor, "cmdlines").contains(name));
		pressInMenu(name, R.id.menuKill);
		// Waits up to about five seconds, idling between polls, until both the pid and the name
		// drop out of the caches.
		for (int i = 0; i < 500 && (cached(monitor, "statusPids").contains(pid) || cached(monitor, "cmdlines").contains(name)); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(cached(monitor, "statusPids").contains(pid));
		assertFalse(cached(monitor, "cmdlines").contains(name));
	}

	@Test
	public void killInRootModeEndsTheProcess() throws Exception {
		final Process child = startChild("tmkillroot");
		TaskManager.rootMode = true;
		killFromMenu(child, "tmkillroot");
		assertTrue(child.waitFor(5, TimeUnit.SECONDS));
		// Java reports a process ended by a signal as 128 plus the signal number, so 137 means
		// SIGKILL, signal 9.
		assertEquals(137, child.exitValue());
	}

	@Test
	public void killInRootModeTakesTheNameWithItsSpacesAsOne() throws Exception {
		final Process other = startChild("tmother");
		// Reads the other child's name from the kernel, then builds a target named "tmkill" plus a
		// space plus that name. If the kill split the name at the space, it would also hit the
		// other child, which must stay alive.
		final String otherName = new String(Files.readAllBytes(Paths.get("/proc/" + other.pid() + "/comm"))).trim();
		final Process child = startChild("tmkill " + otherName);
		TaskManager.rootMode = true;
		killFromMenu(child, "tmkill " + otherName);
		assertTrue(child.waitFor(5, TimeUnit.SECONDS));
		assertTrue(other.isAlive());
	}

	@Test
	public void killWithoutRootAsksActivityManager() throws Exception {
		final Process child = startChild("tmkillbg");
		killFromMenu(child, "tmkillbg");
		// The ActivityManager shadow records the name passed to killBackgroundProcesses.
		assertEquals("tmkillbg", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertTrue(child.isAlive());
	}

	@Test
	public void rootAndSystemTogglesChangeTheRows() throws Exception {
		startChild("tmtoggle");
		startChild("tm/system");
		TaskManager.showHidden = true;
		startMain();
		assertNotNull(findRow(main.get(), "tmtoggle"));
		// The "tm/system" child is hidden until the system toggle is pressed.
		assertNull(findRow(main.get(), "tm/system"));

		pressInMenu("tmtoggle", R.id.menuToggleSystem);
		// Pausing and refreshing makes the main screen rebuild its rows under the flag the menu
		// just changed.
		main.pause();
		refresh();
		assertNotNull(findRow(main.get(), "tm/system"));

		pressInMenu("tmtoggle", R.id.menuToggleRoot);
		main.pause();
		refresh();
		// After the root toggle, neither child's row is shown.
		assertNull(findRow(main.get(), "tmtoggle"));
		assertNull(findRow(main.get(), "tm/system"));
	}
}
