package com.oblenex.taskmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RateMe extends Activity implements View.OnClickListener {

	private final String activityName = "com.oblenex.taskmanager.RateMe";
	private boolean ratedFlag=false;
	private final String feedbackEmail = "feedback@example.com";
	/**
	 * Cleared only by the needs-work button, so onDestroy writes rateDate on the other two paths
	 * as well.
	 */
	private boolean saveDateOnExit=true;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rateme);

		findViewById(R.id.i_love_it).setOnClickListener(this);
		findViewById(R.id.needs_work).setOnClickListener(this);
		findViewById(R.id.maybe_later).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.txtrateTitle);
		String message=getResources().getString(R.string.rateMeTitle) + " (" + getResources().getString(R.string.version)+ ")";
		tv.setText(message);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.i_love_it: {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getApplicationInfo().packageName)));

			final SharedPreferences prefs = getSharedPreferences(getApplicationContext().getApplicationInfo().packageName, Activity.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
			// commit writes the preference synchronously before the activity finishes.
			editor.putString("rated", "ok");
			editor.commit();

			finish();
			break;
		}
		case R.id.needs_work:
		{
			saveDateOnExit=false;
			final Intent i2 = new Intent(android.content.Intent.ACTION_SEND);
			final String[] to = {feedbackEmail};
			i2.putExtra(android.content.Intent.EXTRA_EMAIL, to);
			i2.putExtra(android.content.Intent.EXTRA_SUBJECT, getApplicationContext().getApplicationInfo().packageName+ " - "+getResources().getString(R.string.NeedsImprovement));
			// A text/plain type lets the system offer any app that handles ACTION_SEND with text,
			// not only mail.
			i2.setType("text/plain");
			startActivity(i2);

			finish();
			break;
		}
		case R.id.maybe_later: {
			saveRateDate();
			finish();
			break;
		}
		}
	}

	
	
	private void saveRateDate(){
		final SharedPreferences prefs = getSharedPreferences(
				getApplicationContext().getApplicationInfo().packageName,
				Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		final Date rateDate= new Date();
		// The date is stored as two-digit month, two-digit day and four-digit year joined by
		// dashes.
		final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

		editor.putString("rateDate", sdf.format(rateDate));
		editor.commit();

		
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(saveDateOnExit) this.saveRateDate();
	}

	
	
}
