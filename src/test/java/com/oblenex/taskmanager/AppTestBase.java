/*
 * Shared Robolectric setup for the app's tests. Before each test it resets TaskManager's static
 * state and makes binding the service return that service's own binder. After each test it stops
 * the refresh threads and kills helper processes. Helpers start the main screen and bring its two
 * refresh handlers to a fixed number of rounds. Others start real child processes with chosen
 * command lines, collect started intents and read rows and texts off the screen.
 */
package com.oblenex.taskmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.utils.ProcessMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected ActivityController<TaskManager> main;
	private final List<Process> children = new ArrayList<Process>();

	@Before
	public void resetApp() {
		// Static fields outlive a test, so without this reset one test's toggles or cached scan
		// would carry into the next.
		TaskManager.showHidden = false;
		TaskManager.showSystem = false;
		TaskManager.rootMode = false;
		TaskManager.settingsLoaded = false;
		TaskManager.cachedProcesses = null;
		ObleNexService.graphViews = null;
		// the system's part: binding ObleNexService reaches the service's own binder
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObleNexService.class),
				Robolectric.setupService(ObleNexService.class).onBind(null));
	}

	@After
	public void stopChildren() {
		// Clearing updateUI keeps the refresh threads from posting more rounds once the test is
		// over.
		TaskManager.updateUI = false;
		for (final Process child : children) {
			// Each child runs cat on an open input and would never exit on its own.
			child.destroyForcibly();
		}
	}

	protected TaskManager startMain() throws Exception {
		main = Robolectric.buildActivity(TaskManager.class).create().start();
		refresh();
		return main.get();
	}

	// SystemClock.sleep does not wait under Robolectric, so the refresh threads flood the main looper:
	// once both have posted, they are stopped and two rounds of their messages are kept
	protected void refresh() throws Exception {
		main.resume();
		final TaskManager screen = main.get();
		// Waits until each handler has a message 0 queued, which shows that both refresh threads
		// have posted at least once.
		while (!screen.processHandler.hasMessages(0) || !screen.cpuHandler.hasMessages(0)) {
			Thread.sleep(1);
		}
		TaskManager.updateUI = false;
		// Also waits for both graph flags to clear, so no graph update is in flight when the
		// queues are emptied.
		while (ObleNexService.graphReady || ObleNexService.graphPaused) {
			Thread.sleep(10);
		}
		// Whatever messages piled up are dropped, and exactly two rounds are posted, so every
		// refresh does the same work whatever the thread timing.
		screen.processHandler.removeMessages(0);
		screen.cpuHandler.removeMessages(0);
		for (int i = 0; i < 2; i++) {
			screen.processHandler.sendEmptyMessage(0);
			screen.cpuHandler.sendEmptyMessage(0);
		}
		// Runs the four posted messages on the main looper before returning.
		idle();
	}

	// One of the monitor's private cached lists
	protected static List<?> cached(final ProcessMonitor monitor, final String list) throws Exception {
		// Looks up the private field by name; a wrong name throws NoSuchFieldException.
		final Field field = ProcessMonitor.class.getDeclaredField(list);
		field.setAccessible(true);
		return (List<?>) field.get(monitor);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A child that waits on its input, named `name` on its command line and with a comm of its own
	protected Process startChild(final String name) throws Exception {
		// The link is named "tm" plus nanoTime mod 100,000,000, for example 1234567890123 gives
		// tm67890123. The child's comm comes from this executable name, so it differs from the
		// name on its command line.
		final Path link = Files.createTempDirectory("tm").resolve("tm" + System.nanoTime() % 100000000);
		Files.createSymbolicLink(link, Paths.get("/bin/cat"));
		// exec -a sets argv[0] to $0, the given name, while $1, the link to cat, is what actually
		// runs; cat then waits on its input.
		final Process child = new ProcessBuilder("bash", "-c", "exec -a \"$0\" \"$1\"", name, link.toString()).start();
		children.add(child);
		// Polls /proc/<pid>/cmdline until the first NUL-ended argument is the name, so bash has
		// already been replaced when the test scans processes.
		while (!new String(Files.readAllBytes(Paths.get("/proc/" + child.pid() + "/cmdline"))).startsWith(name + "\0")) {
			Thread.sleep(10);
		}
		return child;
	}

	// The next activity started for that class, skipping the others
	protected Intent started(final Class<?> screen) throws InterruptedException {
		// Polls up to 200 times and sleeps 10 ms only after an empty poll, about 2 s at most.
		// Intents for other classes are taken off the queue and lost.
		for (int i = 0; i < 200; i++) {
			final Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(10);
			} else if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		// Returns null when no matching activity was started within the polls.
		return null;
	}

	protected static View findRow(final TaskManager screen, final String name) {
		final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.ProcessLinearLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Only ProcessUI children are considered, and the first row whose shown name matches
			// exactly is returned.
			if (rows.getChildAt(i) instanceof ProcessUI && text(rows.getChildAt(i), R.id.TextProcessName).equals(name)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	protected static String text(final View parent, final int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
