/*
 * Checks the package screen and AppCatalog against three packages installed through Robolectric's
 * package manager shadow: "zeta" and "beta" enabled, "Alpha" disabled. One test checks that rows
 * follow label order and that the menu filters work. Another opens each package's menu, presses a
 * button, then checks the row's new status and the command lines written to the file named by
 * PM_LOG. A third checks AppCatalog lookups by package name. Rows are read only for these three
 * packages, since the screen lists whatever else the package manager holds.
 */
package com.oblenex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;

import com.oblenex.utils.AppCatalog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackagesTest extends AppTestBase {
	/**
	 * PM_LOG must be set in the environment; new File(null) throws NullPointerException, so
	 * without it no test in the class can run.
	 */
	private final File pmLog = new File(System.getenv("PM_LOG"));

	/**
	 * The version "1.0" is the suffix that rows() and press() match on, and the two paths are the
	 * ones press() expects in the menu intent.
	 */
	private void install(final String packageName, final String label, final boolean enabled) {
		final PackageInfo pkg = new PackageInfo();
		pkg.packageName = packageName;
		pkg.versionName = "1.0";
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = packageName;
		pkg.applicationInfo.nonLocalizedLabel = label;
		pkg.applicationInfo.enabled = enabled;
		pkg.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
		pkg.applicationInfo.dataDir = "/data/data/" + packageName;
		shadowOf(app.getPackageManager()).installPackage(pkg);
	}

	@Before
	public void installPackages() {
		install("com.example.zeta", "zeta", true);
		install("com.example.alpha", "Alpha", false);
		install("com.example.beta", "beta", true);
		// Runs after the installs so each test's log starts empty and holds only the commands its
		// own presses caused.
		pmLog.delete();
	}

	// The rows' texts, name then status, of the test's own packages
	private static List<String> rows(final PackageManager screen) {
		final LinearLayout list = (LinearLayout) screen.findViewById(R.id.packageManagerLayout_ProcessLinearLayout);
		final List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			final String name = text(list.getChildAt(i), R.id.TextProcessName);
			// A name is the label plus the version, for example "Alpha 1.0"; the case-insensitive
			// pattern keeps only the three test packages.
			if (name.matches("(?i)(alpha|beta|zeta) 1.0")) {
				shown.add(name + " " + text(list.getChildAt(i), R.id.TextProcessInfo));
			}
		}
		return shown;
	}

	@Test
	public void packagesSortedByLabelAndFiltered() {
		final PackageManager screen = Robolectric.buildActivity(PackageManager.class).setup().get();
		// The packages were installed as zeta, Alpha, beta, so this order comes from sorting by
		// label, not from install order.
		assertEquals(Arrays.asList("Alpha 1.0 Disabled", "beta 1.0 Enabled", "zeta 1.0 Enabled"), rows(screen));
		shadowOf(screen).clickMenuItem(R.id.packagesDisabledOnly);
		assertEquals(Arrays.asList("Alpha 1.0 Disabled"), rows(screen));
		shadowOf(screen).clickMenuItem(R.id.packagesEnabledOnly);
		assertEquals(Arrays.asList("beta 1.0 Enabled", "zeta 1.0 Enabled"), rows(screen));
		shadowOf(screen).clickMenuItem(R.id.packagesAll);
		// Choosing all packages brings back the three rows that the two filters had hidden in
		// turn.
		assertEquals(3, rows(screen).size());
	}

	// Taps the package's row, presses the button in the menu it opens and checks the row's new status
	private void press(final PackageManager screen, final String label, final int button, final String status) throws Exception {
		final LinearLayout list = (LinearLayout) screen.findViewById(R.id.packageManagerLayout_ProcessLinearLayout);
		int row = 0;
		// Finds the row index by its shown name, for example "beta 1.0".
		while (!text(list.getChildAt(row), R.id.TextProcessName).equals(label + " 1.0")) {
			row++;
		}
		list.getChildAt(row).findViewById(R.id.TextProcessName).performClick();
		final Intent intent = started(MyPackageMenu.class);
		// Lower-casing the label gives the package name, so "Alpha" expects
		// "/data/app/com.example.alpha.apk".
		assertEquals("/data/app/com.example." + label.toLowerCase() + ".apk", intent.getStringExtra("SourceDir"));
		assertEquals("/data/data/com.example." + label.toLowerCase(), intent.getStringExtra("PackageDir"));
		final MyPackageMenu menu = Robolectric.buildActivity(MyPackageMenu.class, intent).setup().get();
		menu.findViewById(button).performClick();
		assertTrue(menu.isFinishing());
		// the row's receiver lets go once the row is updated
		for (int i = 0; i < 500 && !shadowOf(app).getRegisteredReceivers().isEmpty(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Reads the same row index as before, so the status must be updated in place and not by
		// reordering the list.
		assertEquals(status, text(list.getChildAt(row), R.id.TextProcessInfo));
	}

	@Test
	public void packageMenuFreezesClearsAndRemoves() throws Exception {
		final PackageManager screen = Robolectric.buildActivity(PackageManager.class).setup().get();
		// beta starts enabled and Alpha disabled, so the freeze button toggles the state in both
		// directions.
		press(screen, "beta", R.id.packageMenuFreeze, "Disabled");
		press(screen, "Alpha", R.id.packageMenuFreeze, "Enabled");
		press(screen, "zeta", R.id.packageMenuClear, "Enabled");
		press(screen, "beta", R.id.packageMenuRemove, "REMOVED");
		// One log line per press, in press order, as a verb followed by the package name.
		assertEquals(Arrays.asList("disable com.example.beta", "enable com.example.alpha", "clear com.example.zeta",
				"uninstall com.example.beta"), Files.readAllLines(pmLog.toPath()));
	}

	@Test
	public void catalogLookups() {
		final AppCatalog catalog = new AppCatalog(app);
		final List<AppCatalog.AppInfo> apps = catalog.loadInstalledApps(true);
		// indexOfPackage indexes into the list that loadInstalledApps returned.
		assertEquals("beta", apps.get(catalog.indexOfPackage("com.example.beta")).label);
		assertEquals("Alpha", catalog.getAppInfo("com.example.alpha").label);
		// An unknown package gives -1 from the index lookup and null from getAppInfo.
		assertEquals(-1, catalog.indexOfPackage("com.example.absent"));
		assertNull(catalog.getAppInfo("com.example.absent"));
	}
}
