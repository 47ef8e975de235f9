/*
 * Shows an animated flag. When wantSplash is set, a thread waits about a second, optionally starts
 * TaskManager, then polls TaskManager.settingsLoaded every three seconds and finishes once it is
 * true. Both extras default to true when missing. A touch down notifies the thread's monitor,
 * cutting either wait short.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SplashScreen extends Activity {

	private Thread splashThread;
	private boolean wantSplash=true;
	private boolean launchMainActivity=true;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		final Bundle bundle = getIntent().getExtras();
		if (bundle!=null){
			this.wantSplash=bundle.getBoolean("wantSplash",true); 
			this.launchMainActivity=bundle.getBoolean("launchMainActivity",true); 
		
		}

		
		setContentView(R.layout.splash);
		final ImageView imageView = (ImageView) findViewById(R.id.SplashImageView);
		imageView.setBackgroundResource(R.drawable.flag);
		final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();

		// Starting the AnimationDrawable is posted so it runs after the view is attached; starting
		// it directly in onCreate may not animate.
		imageView.post(new Runnable(){
			public   void run(){

				animation.start();
			}
		});
		final Activity screen = this;
		splashThread = new Thread() {
			@Override
			public final void run(){
				try {
					// this is the thread object here, the same monitor onTouchEvent notifies.
					synchronized(this){
						wait(1000);
					}
				}
				catch(final InterruptedException ex){
				}
				if(SplashScreen.this.launchMainActivity){
					final Intent intent = new Intent();
					intent.setClass(screen, TaskManager.class);
					startActivity(intent);
				}
				while(TaskManager.settingsLoaded==false){
					try {
						synchronized(this){
							wait(3000);
						}
					}catch(final InterruptedException ex){
					}

				}
				finish();
			}
		};
		
		// Without wantSplash the thread never starts and the screen stays until closed another
		// way.
		if(this.wantSplash){
			splashThread.start();
		}
		

		
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false keeps any options menu from showing.
		return false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent evt) {
		if(evt.getAction()==MotionEvent.ACTION_DOWN){
			synchronized(splashThread){
				splashThread.notifyAll();
			}
		}
		return true;
	}



}
