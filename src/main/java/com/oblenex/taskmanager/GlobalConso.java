/*
 * Builds one row per process in TaskManager's cached scan and adds up their CPU percentages as it
 * goes. The footer's count is taken from the list's child count, so it always matches the rows
 * added.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.utils.ProcessMonitor;

// Global consumption: the processes of the last scan and their summed CPU share
public class GlobalConso extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.globalconso);
		final LinearLayout list = (LinearLayout) findViewById(R.id.consoList);
		// With no scan cached the loop is skipped, and the footer reads "0 processes, CPU 0.00%".
		float cpuTotal = 0.0F;
		if (TaskManager.cachedProcesses != null) {
			for (final ProcessMonitor.ProcessInfo process : TaskManager.cachedProcesses) {
				final ProcessUI row = new ProcessUI(this, process);
				// With the menu turned off, clicking a row here starts no process menu, as
				// MainScreenTest checks.
				row.setMenuUse(false);
				list.addView(row);
				cpuTotal += process.cpuPercent;
			}
		}
		((TextView) findViewById(R.id.consoTotal)).setText(String.format("%d processes, CPU %.2f%%", list.getChildCount(), cpuTotal));
	}
}
