/*
 * Shows one screen whose text is the app name string and the version string joined by a single
 * space, such as "Task Manager 2.1".
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class About extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.aboutText)).setText(getResources().getString(R.string.app_name) + " "
				+ getResources().getString(R.string.version));
	}
}
