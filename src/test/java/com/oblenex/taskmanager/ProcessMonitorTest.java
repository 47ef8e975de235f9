/*
 * Checks how ProcessMonitor reads /proc against live child processes. It covers fields taken from
 * each process's status file, the CPU share computed between two scans, per-core usage that needs
 * an earlier sample, and the cached status lists. Those lists must stay the same length when a
 * process execs under a new name. Each test gets a fresh monitor with setFlags(true, false) and a
 * loaded AppCatalog, which collectProcesses takes as an argument.
 */
package com.oblenex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblenex.utils.AppCatalog;
import com.oblenex.utils.ProcessMonitor;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class ProcessMonitorTest extends AppTestBase {
	private ProcessMonitor monitor;
	private AppCatalog catalog;

	@Before
	public void createMonitor() {
		monitor = new ProcessMonitor(app);
		monitor.setFlags(true, false);
		catalog = new AppCatalog(app);
		catalog.loadInstalledApps(true);
	}

	/**
	 * Matches by pid and returns null when the scan did not list the child.
	 */
	private static ProcessMonitor.ProcessInfo find(final List<ProcessMonitor.ProcessInfo> infos, final Process child) {
		for (final ProcessMonitor.ProcessInfo info : infos) {
			if (info.pid == child.pid()) {
				return info;
			}
		}
		return null;
	}

	@Test
	public void statusIsReadByKey() throws Exception {
		final Process child = startChild("tmstatus");
		final ProcessMonitor.ProcessInfo info = find(monitor.collectProcesses(catalog), child);
		long rss = 0;
		for (final String line : Files.readAllLines(Paths.get("/proc/" + child.pid() + "/status"))) {
			if (line.startsWith("VmRSS:")) {
				// The VmRSS line reads like "VmRSS:  3072 kB", so field 1 after splitting on
				// whitespace is the size in kB.
				rss = Long.parseLong(line.split("\\s+")[1]);
			}
		}
		assertEquals("tmstatus", info.rawName);
		// The parent is this test's JVM, because it started the child.
		assertEquals(ProcessHandle.current().pid(), info.ppid);
		assertEquals("root", info.user);
		assertNotNull(info.icon);
		// The displayed RSS is kB divided by 1024 with two decimals and an "Mo" suffix, so 3072 kB
		// becomes "3.00Mo".
		assertEquals(String.format("%.2fMo", rss / 1024.0F), info.vmRssDisplay);
	}

	@Test
	public void cpuShareBetweenTwoSamples() throws Exception {
		final Process idle = startChild("tmidle");
		// exec -a names the endless loop "tmbusy" so it keeps one CPU core busy.
		final Process busy = new ProcessBuilder("bash", "-c", "exec -a tmbusy bash -c 'while :; do :; done'").start();
		try {
			Thread.sleep(100);
			// The first scan has no earlier sample of the process, so its share is zero.
			assertEquals(0.0F, find(monitor.collectProcesses(catalog), busy).cpuPercent, 0.0F);
			Thread.sleep(500);
			final List<ProcessMonitor.ProcessInfo> infos = monitor.collectProcesses(catalog);
			final float share = find(infos, busy).cpuPercent;
			assertTrue(share + "%", share > 1.0F);
			assertEquals(0.0F, find(infos, idle).cpuPercent, 0.0F);
			// The busier process must come before the idle one in the returned list.
			assertTrue(infos.indexOf(find(infos, busy)) < infos.indexOf(find(infos, idle)));
		} finally {
			busy.destroyForcibly();
		}
	}

	private static long ticks(final Process process) throws Exception {
		final String[] fields = new String(Files.readAllBytes(Paths.get("/proc/" + process.pid() + "/stat"))).split(" ");
		// Zero-based fields 13 and 14 of /proc/<pid>/stat are user and system time in clock ticks;
		// the names used here have no spaces, so splitting on spaces keeps those positions.
		return Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
	}

	private static void signal(final Process process, final String signal) throws Exception {
		new ProcessBuilder("kill", "-" + signal, String.valueOf(process.pid())).start().waitFor();
	}

	@Test
	public void cpuShareIsOfAllTheTicksOfEveryCore() throws Exception {
		final Process part = new ProcessBuilder("bash", "-c", "exec -a tmpart bash -c 'while :; do :; done'").start();
		try {
			Thread.sleep(100);
			// Stopping the process freezes its tick count between the baseline reading and the
			// first scan.
			signal(part, "STOP");
			final long before = ticks(part);
			final long start = System.nanoTime();
			monitor.collectProcesses(catalog);
			// runs for a third of the time between the two scans
			signal(part, "CONT");
			Thread.sleep(300);
			signal(part, "STOP");
			Thread.sleep(600);
			// Wall time from just before the first scan to just before the second.
			final float seconds = (System.nanoTime() - start) / 1e9F;
			final float share = find(monitor.collectProcesses(catalog), part).cpuPercent;
			// 100 ticks a second on each core
			final float expected = (ticks(part) - before) / (monitor.getCpuCount() * seconds);
			// Allows an error of 30 percent of the expected value plus one point.
			assertEquals(expected, share, expected * 0.3F + 1.0F);
		} finally {
			part.destroyForcibly();
		}
	}

	@Test
	public void coreUsageNeedsABaseline() throws Exception {
		final List<ProcessMonitor.CpuStat> first = monitor.getCpuStats();
		assertEquals(monitor.getCpuCount(), first.size());
		for (final ProcessMonitor.CpuStat core : first) {
			// With no earlier sample, every core reports -100 instead of a usage.
			assertEquals(-100L, core.usagePercent);
		}
		Thread.sleep(200);
		for (final ProcessMonitor.CpuStat core : monitor.getCpuStats()) {
			// Once a baseline exists, each core's usage lies between 0 and 100.
			assertTrue(core.usagePercent >= 0 && core.usagePercent <= 100);
		}
	}

	@Test
	public void statusListsStayInStepWhenAProcessChangesName() throws Exception {
		// After one line on stdin, the child execs as "tmexec2" while keeping the same pid, so its
		// name changes between scans.
		final Process child = new ProcessBuilder("bash", "-c", "exec -a tmexec bash -c 'read line; exec -a tmexec2 cat'").start();
		try {
			Thread.sleep(100);
			assertNotNull(find(monitor.collectProcesses(catalog), child));
			child.getOutputStream().write('\n');
			child.getOutputStream().flush();
			// Waits until the kernel shows the new name before the second scan.
			while (!new String(Files.readAllBytes(Paths.get("/proc/" + child.pid() + "/cmdline"))).startsWith("tmexec2")) {
				Thread.sleep(10);
			}
			assertEquals("tmexec2", find(monitor.collectProcesses(catalog), child).rawName);
			// The pid, stat and RSS lists cached from status files must stay equal in length after
			// the rename.
			assertEquals(cached(monitor, "statusPids").size(), cached(monitor, "statusStats").size());
			assertEquals(cached(monitor, "statusPids").size(), cached(monitor, "statusRss").size());
		} finally {
			child.destroyForcibly();
		}
	}
}
