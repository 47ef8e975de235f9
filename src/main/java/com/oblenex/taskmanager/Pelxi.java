/*
 * Opens the pixel layout and finishes at once in onCreate; the log write never runs because
 * loggingEnabled is a final false.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.os.Bundle;

import com.oblenex.utils.AppUtils;

public class Pelxi extends Activity {

	final Boolean loggingEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pixel);    
		if (loggingEnabled){
			AppUtils.writeLog("/data/data/com.oblenex.taskmanager/Pixel.log", "HIDDEN Pixel");
		}
		finish();
	}
}
