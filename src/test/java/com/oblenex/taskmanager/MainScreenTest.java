/*
 * Runs the main screen against the machine's real /proc and /sys and compares what it shows with
 * values the test reads itself. It covers a process row's label, memory and CPU, one graph per
 * core with frequency and governor, and memory and network totals within tolerances. It also
 * checks the global consumption screen, the options menu's targets and how long the ad banner
 * stays in the list.
 */
package com.oblenex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class MainScreenTest extends AppTestBase {

	/**
	 * Returns the number after "key:" in /proc/meminfo lines. For "MemTotal:   16000000 kB",
	 * splitting on whitespace gives 16000000 at index 1. A missing key fails the test.
	 */
	private static long meminfo(final List<String> lines, final String key) {
		for (final String line : lines) {
			if (line.startsWith(key + ":")) {
				return Long.parseLong(line.split("\\s+")[1]);
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void processRowShowsLabelMemoryAndCpu() throws Exception {
		// A fake installed package whose label "Demo" is expected to replace the package part of a
		// matching process name.
		final PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.demo";
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		pkg.applicationInfo.nonLocalizedLabel = "Demo";
		shadowOf(app.getPackageManager()).installPackage(pkg);
		// The child's command line is com.example.demo:svc, so its row should read Demo:svc: the
		// label, with the part from the colon kept.
		startChild("com.example.demo:svc");
		TaskManager.showHidden = true; // every process here runs as root
		final View row = findRow(startMain(), "Demo:svc");
		assertNotNull(row);
		// Memory in brackets with two decimals and "Mo", then CPU with two decimals, for example
		// "(12.34Mo) 0.50%".
		assertTrue(text(row, R.id.TextProcessInfo), text(row, R.id.TextProcessInfo).matches("\\(\\d+\\.\\d\\dMo\\) \\d+\\.\\d\\d%"));
	}

	@Test
	public void cpuGraphsFrequencyAndGovernor() throws Exception {
		final TaskManager screen = startMain();
		// Counts entries named "cpu" plus a single digit; one graph and one chart child are
		// expected per entry.
		final int cores = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]")).length;
		assertEquals(cores, ObleNexService.graphViews.size());
		assertEquals(cores, ((LinearLayout) screen.findViewById(R.id.chart)).getChildCount());
		for (int i = 0; i < cores; i++) {
			// Each graph's text reads like "Core 1 42%", with cores numbered from 1.
			assertTrue(ObleNexService.graphViews.get(i).getText().toString().matches("Core " + (i + 1) + " \\d+%"));
		}
		assertTrue(text(screen.getWindow().getDecorView(), R.id.freqText).matches("Frequency:\\d+ MHz"));
		final File governor = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
		// Without the governor file, the screen is expected to show ondemand.
		assertEquals("Governor: " + (governor.exists() ? Files.readAllLines(governor.toPath()).get(0) : "ondemand"),
				text(screen.getWindow().getDecorView(), R.id.GovernorText));
	}

	@Test
	public void memoryAndNetworkFromProc() throws Exception {
		final View screen = startMain().getWindow().getDecorView();
		final List<String> mem = Files.readAllLines(Paths.get("/proc/meminfo"));
		assertEquals("Memory " + meminfo(mem, "MemTotal") / 1024 + "Mo", text(screen, R.id.TextView01));
		// The values are in units of 1024 kB, truncated at each division. For total 16000000, free
		// 8000000, buffers 100000 and cached 2000000, cached is 2100000/1024 = 2050. Used is 15625
		// − 7812 − 2050 = 5763.
		final long cached = (meminfo(mem, "Buffers") + meminfo(mem, "Cached")) / 1024;
		final long used = meminfo(mem, "MemTotal") / 1024 - meminfo(mem, "MemFree") / 1024 - cached;
		// Tolerances of 64 and 512 allow for memory changing between the screen's read and this
		// one.
		assertEquals(cached, Long.parseLong(text(screen, R.id.TextViewCached).replaceAll("Cached:(\\d+) Mo", "$1")), 64);
		assertEquals(used, Long.parseLong(text(screen, R.id.TextViewMemory).replaceAll("Used:(\\d+) Mo", "$1")), 512);
		long received = 0;
		final List<String> net = Files.readAllLines(Paths.get("/proc/net/dev"));
		// Skips the two header lines of /proc/net/dev; field 1, after the interface name, holds
		// the bytes received.
		for (final String line : net.subList(2, net.size())) {
			received += Long.parseLong(line.trim().split("\\s+")[1]);
		}
		final String shown = text(screen, R.id.TextViewReceived);
		// A value ending in Mo is multiplied by 1024, so both sides are compared in Ko.
		final double kb = Double.parseDouble(shown.replaceAll("Received:([0-9.]+)[MK]o", "$1")) * (shown.endsWith("Mo") ? 1024 : 1);
		// Allows 5% plus 11 for traffic between the two reads and for rounding of the shown value.
		assertEquals(received / 1024.0, kb, received / 1024.0 * 0.05 + 11);
		assertTrue(text(screen, R.id.TextViewTransmit).matches("Transmit:\\d+\\.\\d\\d[MK]o"));
	}

	@Test
	public void globalConsumptionListsTheLastScan() throws Exception {
		startChild("tmconso");
		TaskManager.showHidden = true;
		final TaskManager screen = startMain();
		shadowOf(screen).clickMenuItem(R.id.consoGlobal);
		final GlobalConso conso = Robolectric.buildActivity(GlobalConso.class, started(GlobalConso.class)).setup().get();
		final LinearLayout rows = (LinearLayout) conso.findViewById(R.id.consoList);
		// One row per cached process, in the same order.
		assertEquals(TaskManager.cachedProcesses.size(), rows.getChildCount());
		float cpu = 0;
		boolean found = false;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Sums the same values in the same order in a float, so the formatted total matches
			// the footer's exactly.
			cpu += TaskManager.cachedProcesses.get(i).cpuPercent;
			found |= text(rows.getChildAt(i), R.id.TextProcessName).equals("tmconso");
		}
		assertTrue(found);
		assertEquals(String.format("%d processes, CPU %.2f%%", rows.getChildCount(), cpu), text(conso.getWindow().getDecorView(), R.id.consoTotal));
		// Rows on this screen have their menu turned off, so a click starts no process menu.
		rows.getChildAt(0).findViewById(R.id.TextProcessName).performClick();
		assertNull(started(MenuGeneralInfo.class));
	}

	@Test
	public void optionsMenuItems() throws Exception {
		final TaskManager screen = startMain();
		shadowOf(screen).clickMenuItem(R.id.packagesDisabled);
		// PackageManager here resolves to the activity class of that name in this package, since
		// the platform's class of that name is not imported.
		assertNotNull(started(PackageManager.class));
		shadowOf(screen).clickMenuItem(R.id.aboutBtnTxt);
		assertNotNull(started(About.class));
		shadowOf(screen).clickMenuItem(R.id.PrivacyAndPolicy);
		assertEquals("http://policy.example/privacy_policy2.htm", shadowOf(app).getNextStartedActivity().getDataString());
		// Granting READ_CONTACTS changes which privacy page the same menu item opens.
		shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
		shadowOf(screen).clickMenuItem(R.id.PrivacyAndPolicy);
		assertEquals("http://policy.example/privacy_policy.htm", shadowOf(app).getNextStartedActivity().getDataString());
		shadowOf(screen).clickMenuItem(R.id.RateMyApps);
		final Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.oblenex.taskmanager", store.getDataString());
		// The menu's rate item also stores rated=ok, the same value that keeps RateMe from coming
		// up.
		assertEquals("ok", app.getSharedPreferences("com.oblenex.taskmanager", 0).getString("rated", null));
		shadowOf(screen).clickMenuItem(R.id.showMyApps);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(screen).clickMenuItem(R.id.exitBtnTxt);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void adBannerHeadsTheListUntilDestroyed() throws Exception {
		final LinearLayout rows = (LinearLayout) startMain().findViewById(R.id.ProcessLinearLayout);
		// The banner is the first child, because AdBanner.show inserts it at index 0.
		final View banner = rows.getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertTrue(TaskManager.adBanner.isShowing());
		// Destroying the screen removes the banner from the list, so isShowing turns false and the
		// view is no longer a child.
		main.pause().stop().destroy();
		assertFalse(TaskManager.adBanner.isShowing());
		assertEquals(-1, rows.indexOfChild(banner));
	}
}
