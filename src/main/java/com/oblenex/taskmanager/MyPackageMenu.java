/*
 * Shows a package's name, version, enabled state, source directory and package directory, all
 * taken from the starting intent. Each button turns into one broadcast limited to this app's
 * package, and then the menu closes. Cancel and Back both send the unregister action.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

// The package menu; PackagesUI's receiver acts on what it broadcasts
public class MyPackageMenu extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypackagemenu);
		final Intent intent = getIntent();
		// A missing Enabled extra counts as enabled, so the state line reads "Enabled" and the
		// first button reads "Disable".
		final boolean enabled = intent.getBooleanExtra("Enabled", true);
		((TextView) findViewById(R.id.packageMenuInfo)).setText(intent.getStringExtra("Name") + " "
				+ intent.getStringExtra("Version") + "\n" + (enabled ? "Enabled" : "Disabled") + "\n"
				+ intent.getStringExtra("SourceDir") + "\n" + intent.getStringExtra("PackageDir"));
		// This one button enables or disables depending on the state, but it always sends
		// PackageMenu.FreezeApp. The action itself carries no direction.
		final Button freeze = (Button) findViewById(R.id.packageMenuFreeze);
		freeze.setText(enabled ? "Disable" : "Enable");
		freeze.setOnClickListener(this);
		findViewById(R.id.packageMenuClear).setOnClickListener(this);
		findViewById(R.id.packageMenuRemove).setOnClickListener(this);
		findViewById(R.id.packageMenuCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.packageMenuFreeze:
			sendAction("PackageMenu.FreezeApp");
			break;
		case R.id.packageMenuClear:
			sendAction("PackageMenu.ClearApp");
			break;
		case R.id.packageMenuRemove:
			sendAction("PackageMenu.RemoveApp");
			break;
		// Cancel, and any id not listed, sends PackageMenu.Unregister.
		default:
			sendAction("PackageMenu.Unregister");
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Closing with Back sends the same action as Cancel.
		sendAction("PackageMenu.Unregister");
		super.onBackPressed();
	}

	// PackagesUI's receiver is not exported, so the broadcast stays inside the app
	private void sendAction(final String action) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}
}
