/*
 * A bound service whose binder hands back the service instance itself, so a bound activity can
 * read and set its orientation and alarm fields. The graph list, graph count and ready/paused
 * flags are static, so they are shared across the whole process whichever instance is bound.
 */
package com.oblenex.taskmanager;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.IBinder;

import com.jjoe64.graphview.LineGraphView;

import java.util.ArrayList;

// Keeps the CPU graphs and the refresh state across TaskManager's restarts
public class ObleNexService extends Service {
	public static ArrayList<LineGraphView> graphViews = null;
	public static int graphCount = 1;
	/**
	 * The tests wait until both graphReady and graphPaused are false before they clear the refresh
	 * queues.
	 */
	public static boolean graphReady = false;
	public static boolean graphPaused = false;
	public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public boolean alarmEnabled = false;
	private final ServiceBinder binder = new ServiceBinder();

	public final class ServiceBinder extends Binder {
		/**
		 * A caller casts the returned IBinder to ServiceBinder and reads this field to reach the
		 * running instance.
		 */
		public final ObleNexService service = ObleNexService.this;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}
}
