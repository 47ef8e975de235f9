/*
 * Builds one list row for a running process from the process layout, showing its name, icon, and
 * memory and CPU text. A tap anywhere on the row opens MenuGeneralInfo with the raw name, row
 * index and PID, and registers actionReceiver for the Menu actions. Menu.KillApp unregisters the
 * receiver and kills the process on a worker thread, by shell commands in root mode or through
 * ActivityManager otherwise, then broadcasts Process.KillApp with the PID. Every other listed
 * action only unregisters, and finalize makes a last unregister attempt.
 */
package com.oblenex.taskmanager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.utils.AppUtils;
import com.oblenex.utils.ProcessMonitor.ProcessInfo;

import java.util.List;

public class ProcessUI extends LinearLayout {
	
	
	
	private LinearLayout rootView = null;
	private LinearLayout processNameRow = null;
	private LinearLayout iconContainer= null;
	private LinearLayout statusRow = null;
	private LinearLayout spacerRow = null;
	private LinearLayout buttonRow = null;


	private TextView nameText= null;
	private TextView infoText= null;
	

	private ImageView iconView = null;
	/**
	 * Stays -1 until setIndex is called and is sent to the menu as IndexGlobal.
	 */
	protected int index=-1;
	private boolean menuUseEnabled = true;
	
	private ProcessInfo processInfo; 
	
	private Context context;

	
	public ProcessUI(Context context) { //create the wrapper so is usable inside a collection
		super(context);
		this.context=context;
		this.initViews();
	}	

	public ProcessUI(Context context, ProcessInfo processInfo) { //create the wrapper so is usable inside a collection
		super(context);
		this.processInfo=processInfo;
		this.context=context;
		this.initViews();
	}

	public ProcessUI(Context context, AttributeSet attrs) { //create the wrapper so is usable inside a collection
		super(context, attrs);
		this.context=context;
		this.initViews();
	}
	
	public void setMenuUse(boolean menuUse){
		this.menuUseEnabled=menuUse;
		
	}
	

	

	@Override
	protected void finalize() throws Throwable {
		// unregisterReceiver throws if the receiver is not registered, as after any menu action,
		// so the exception is swallowed and super.finalize still runs.
		try{
			this.context.unregisterReceiver(actionReceiver);
		}catch(Exception e){ 
		}
		super.finalize();
	}


	protected final void setIndex(final int index){
		this.index=index;
	}

	private void initViews() {

		rootView=(LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.process, this);
		
		
		processNameRow = (LinearLayout)this.findViewById(R.id.linearLayout3);
		iconContainer = (LinearLayout)this.findViewById(R.id.linearLayout1);
		statusRow = (LinearLayout)this.findViewById(R.id.linearLayout2);
		spacerRow = (LinearLayout)this.findViewById(R.id.linearLayout4);
		buttonRow = (LinearLayout)this.findViewById(R.id.linearLayout5);


		nameText = (TextView)this.findViewById(R.id.TextProcessName);
		infoText= (TextView)this.findViewById(R.id.TextProcessInfo);

		iconView = (ImageView)this.findViewById(R.id.packageIcon);
		// Every container and text view opens the menu, so the whole row acts as one tap target.
		processNameRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openProcessMenu();		
			}});
		iconContainer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openProcessMenu();		
			}});
		statusRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openProcessMenu();		
			}});
		spacerRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openProcessMenu();		
			}});
		buttonRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openProcessMenu();		
			}});

		nameText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openProcessMenu();		
			}});

		infoText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openProcessMenu();		
			}});
		
        
		nameText.setText(processInfo.name);
		iconView.setImageDrawable(processInfo.icon);
		if(TaskManager.displayStyle!=1){
			iconContainer.setBackgroundDrawable(null);	
	    }


		// With memory text the row reads, for example, "(12M) 3%" from vmRssDisplay 12M and
		// cpuPercentText 3%; an empty vmRssDisplay leaves the CPU text alone.
		if(!processInfo.vmRssDisplay.equals("")){
			infoText.setText( "("+ processInfo.vmRssDisplay+ ")" + " " + processInfo.cpuPercentText);
		}
		else{
			infoText.setText(processInfo.cpuPercentText);
		}
	}
	
	protected final void openProcessMenu() {
		
		if(menuUseEnabled){		
			//stop the updates of the UI display 
			TaskManager.updateUI=false;
			final Intent i = new Intent(context, MenuGeneralInfo.class);
			i.putExtra("Name", processInfo.rawName);
			i.putExtra("IndexGlobal", this.index);
			i.putExtra("PID", processInfo.pid);
			
			IntentFilter filters = new IntentFilter();
			filters.addAction("Menu.KillApp");
			filters.addAction("Menu.toggleshowRoot");
			filters.addAction("Menu.toggleshowSystem");
			filters.addAction("Menu.Unregister");				
			//register a listener broadcast to messages
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// RECEIVER_NOT_EXPORTED, required from API 33, keeps other apps from sending these
				// actions to the receiver.
				this.context.registerReceiver(actionReceiver, filters, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.context.registerReceiver(actionReceiver, filters);
			}

			this.context.startActivity(i);
		}	

		
	}
	
	
	
	/**
	 * Asks for at most 1000 running services and returns the first whose process name equals
	 * processName, or null when none matches or the list is empty.
	 */
	protected static RunningServiceInfo findRunningService(final Context context, final String processName){

		int i;

		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);


		for (i = 0; i < serviceList.size(); i++) {

			if (processName.equals(serviceList.get(i).process)) {
				return serviceList.get(i);
			}
		}

		return null;
	
	}
	
	
	private BroadcastReceiver actionReceiver = new BroadcastReceiver(){
		public final void onReceive(final Context receiverContext, final Intent intent){
			if (intent.getAction().equals("Menu.KillApp")) {
				new Thread(new Runnable() {
					public final void run() {
						// Unregistering first ends this menu cycle even when the kill below fails.
						context.unregisterReceiver(actionReceiver);
						try{
							if(TaskManager.rootMode==true){
								RunningServiceInfo rsi = findRunningService(context,processInfo.rawName);
								// With no matching service the process is killed by PID and then
								// by name through killall.
								if (rsi == null)
								{
									AppUtils.runShellCommand("kill -9 " + processInfo.pid);
									AppUtils.runShellCommand("killall", processInfo.rawName);
								}
								else if(rsi.service.getPackageName().indexOf("com.danez") == -1 && rsi.service.getPackageName().indexOf("com.oblenex") == -1)
								{
									// disable the service so it cannot restart while the process is killed
									try{
										AppUtils.runShellCommand("pm disable " + "\"" + rsi.service.getPackageName() + "/" + rsi.service.getClassName() + "\"");
										// The pauses give the disable and the kill time to take
										// effect before the next step.
										SystemClock.sleep(1000);
									}catch (Exception e) {
									}
									// Each step has its own try, so the service is re-enabled even
									// when the disable or the kill throws.
									try{
										AppUtils.runShellCommand("kill -9 " + processInfo.pid);
										SystemClock.sleep(2000);
									}catch (Exception e) {
									}
									try{
										AppUtils.runShellCommand("pm enable " + "\"" + rsi.service.getPackageName() + "/" + rsi.service.getClassName() + "\"");
									}catch (Exception e) {
									}
								}
								else{
									// Services from packages whose names contain either of the two
									// prefixes, this app's own included, are only killed by PID
									// and never disabled.
									AppUtils.runShellCommand("kill -9 " + processInfo.pid);
								}
							}else{
								final ActivityManager activityManager= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
								// Without root only background processes can be killed, and
								// rawName is passed as the package name.
								activityManager.killBackgroundProcesses(processInfo.rawName);	
							}


						}catch (Exception e) {
							// A failure returns before the broadcast, so no Process.KillApp is
							// sent for this PID.
							return;
						}

						final Intent broadcast = new Intent();
						broadcast.setAction("Process.KillApp");
						broadcast.putExtra("PID", processInfo.pid);
						// Process.KillApp carries the PID so receivers can tell which process was
						// killed.
						context.sendOrderedBroadcast(broadcast, null);
					}
				}).start();
			}

			else if (intent.getAction().equals("Menu.Unregister")){
				context.unregisterReceiver(actionReceiver);	
			}		
			else if (intent.getAction().equals("Menu.toggleshowRoot")){
				// Toggling root or system display only ends the registration here; the row takes
				// no other action.
				context.unregisterReceiver(actionReceiver);	
			}		
			else if (intent.getAction().equals("Menu.toggleshowSystem")){
				context.unregisterReceiver(actionReceiver);	
			}							

		}

	};
	
	

}
