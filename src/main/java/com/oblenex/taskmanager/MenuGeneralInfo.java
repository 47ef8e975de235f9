/*
 * Shows a process's name and PID, taken from the starting intent's extras. Each button press
 * becomes one broadcast limited to this app's package, and then the menu closes. The two toggles
 * flip TaskManager's static filter flags before broadcasting, so the receiver already sees the new
 * value.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

// The process menu; ProcessUI's receiver acts on what it broadcasts
public class MenuGeneralInfo extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menugeneralinfo);
		((TextView) findViewById(R.id.menuProcessName)).setText(getIntent().getStringExtra("Name"));
		((TextView) findViewById(R.id.menuProcessPid)).setText("PID: " + getIntent().getIntExtra("PID", -1));
		findViewById(R.id.menuKill).setOnClickListener(this);
		findViewById(R.id.menuToggleRoot).setOnClickListener(this);
		findViewById(R.id.menuToggleSystem).setOnClickListener(this);
		findViewById(R.id.menuCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// Cancel, and any id not listed, falls to the default and sends Menu.Unregister.
		switch (v.getId()) {
		case R.id.menuKill:
			sendAction("Menu.KillApp");
			break;
		case R.id.menuToggleRoot:
			TaskManager.showHidden = !TaskManager.showHidden;
			sendAction("Menu.toggleshowRoot");
			break;
		case R.id.menuToggleSystem:
			TaskManager.showSystem = !TaskManager.showSystem;
			sendAction("Menu.toggleshowSystem");
			break;
		default:
			sendAction("Menu.Unregister");
		}
		// Every press reaches this line, so each press closes the menu after exactly one
		// broadcast.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back sends the same action as Cancel, so the receiver hears about every close that makes
		// no choice.
		sendAction("Menu.Unregister");
		super.onBackPressed();
	}

	// ProcessUI's receiver is not exported, so the broadcast stays inside the app
	private void sendAction(final String action) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}
}
