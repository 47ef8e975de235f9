/*
 * Builds one list row for an installed app from the onepackage layout, showing label with version,
 * icon and an Enabled or Disabled status. A tap on any part of the row opens MyPackageMenu with
 * the app's details and registers actionReceiver for the PackageMenu actions that menu sends back.
 * Freeze, clear and remove run pm shell commands on worker threads, then broadcast RefreshUI or
 * Removed. The same receiver handles those by updating the status text and unregistering itself,
 * so each menu opening registers the receiver once and RefreshUI, Removed or Unregister ends that
 * registration.
 */
package com.oblenex.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenex.utils.AppCatalog.AppInfo;
import com.oblenex.utils.AppUtils;

public class PackagesUI extends LinearLayout {
	
	
	
	private LinearLayout rootView = null;
	private LinearLayout processNameRow = null;
	private LinearLayout iconContainer= null;
	private LinearLayout statusRow = null;
	private LinearLayout spacerRow = null;
	private LinearLayout buttonRow = null;


	private TextView nameText= null;
	private TextView infoText= null;
	

	private ImageView iconView = null;
	protected int index=-1;
	/**
	 * When false, taps on the row do nothing; set through setMenuUse.
	 */
	private boolean menuUseEnabled = true;
	
	private AppInfo packageInfo; 

	private Context context;

	
	public PackagesUI(Context context) { //create the wrapper so is usable inside a collection
		super(context);
		this.context=context;
		this.initViews();
	}	

	/**
	 * PackageManager builds rows with this constructor; packageInfo is set before initViews
	 * because initViews fills the name, icon and status from it.
	 */
	public PackagesUI(Context context, AppInfo appInfo) { //create the wrapper so is usable inside a collection
		super(context);
		this.packageInfo=appInfo;
		this.context=context;
		this.initViews();
	}

	public PackagesUI(Context context, AttributeSet attrs) { //create the wrapper so is usable inside a collection
		super(context, attrs);
		this.context=context;
		this.initViews();
	}
	
	public void setMenuUse(boolean menuUse){
		this.menuUseEnabled=menuUse;
		
	}


	protected final void updateStatusText() {
		// Called once while the row is built and again on RefreshUI, after a freeze has flipped
		// packageInfo.enabled.
		infoText.setText((packageInfo.enabled) ? "Enabled" : "Disabled") ;
	}
	
	
	private void initViews() {

		// Inflating with this view as root attaches the layout's children here, which lets the
		// findViewById calls below find them on this.
		rootView=(LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.onepackage, this);
		
		processNameRow = (LinearLayout)this.findViewById(R.id.linearLayout3);
		iconContainer = (LinearLayout)this.findViewById(R.id.linearLayout1);
		statusRow = (LinearLayout)this.findViewById(R.id.linearLayout2);
		spacerRow = (LinearLayout)this.findViewById(R.id.linearLayout4);
		buttonRow = (LinearLayout)this.findViewById(R.id.linearLayout5);


		nameText = (TextView)this.findViewById(R.id.TextProcessName);
		infoText= (TextView)this.findViewById(R.id.TextProcessInfo);

		iconView = (ImageView)this.findViewById(R.id.packageIcon);
		
		// The same listener goes on every container and text view so a tap anywhere in the row
		// opens the menu.
		processNameRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPackageMenu();		
			}});		
		iconContainer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPackageMenu();		
			}});
		statusRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPackageMenu();		
			}});
		spacerRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPackageMenu();		
			}});
		buttonRow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPackageMenu();		
			}});

		nameText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPackageMenu();		
			}});

		infoText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openPackageMenu();		
			}});

		
		// Label and version are joined by one space; for example, label Maps and version 2.1 give
		// "Maps 2.1".
		nameText.setText(packageInfo.label+ " " + packageInfo.versionName);
		iconView.setImageDrawable(packageInfo.icon);
		// Any display style other than 1 drops the icon container's background.
		if(TaskManager.displayStyle!=1){
			iconContainer.setBackgroundDrawable(null);	
	    }
		
		
		updateStatusText();

	}
	
	protected final void openPackageMenu() {
		
		if(menuUseEnabled){		
			//stop the updates of the UI display 
			TaskManager.updateUI=false;
			final Intent i = new Intent(context, MyPackageMenu.class);
			i.putExtra("Name", packageInfo.label);
			i.putExtra("Enabled", packageInfo.enabled);
			i.putExtra("Version", packageInfo.versionName);
			i.putExtra("SourceDir", packageInfo.sourceDir);
			i.putExtra("PackageDir", packageInfo.dataDir);
			
			IntentFilter filters = new IntentFilter();
			filters.addAction("PackageMenu.FreezeApp");
			filters.addAction("PackageMenu.RemoveApp");	
			filters.addAction("PackageMenu.ClearApp");	
			filters.addAction("PackageMenu.RefreshUI");
			filters.addAction("PackageMenu.Removed");
			filters.addAction("PackageMenu.Unregister");				
			// From API 33 a receiver registered at run time must state whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps other apps from sending it these actions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.context.registerReceiver(actionReceiver, filters, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.context.registerReceiver(actionReceiver, filters);
			}

			// The receiver is registered before the menu starts so no action the menu sends is
			// missed.
			this.context.startActivity(i);
		}	

		
	}

		
	
	private BroadcastReceiver actionReceiver = new BroadcastReceiver(){
		public final void onReceive(final Context receiverContext, final Intent intent){
			if (intent.getAction().equals("PackageMenu.FreezeApp")) {
				// Shell commands run on a worker thread to keep them off the main thread that
				// delivers this broadcast.
				new Thread(new Runnable() {
					public final void run() {
						try{
							if (packageInfo.enabled) AppUtils.runShellCommand("pm disable \"" + packageInfo.packageName+ "\"");
							else AppUtils.runShellCommand("pm enable \"" + packageInfo.packageName+ "\"");
					        // The flag flips only after the command returns; if it throws, the
					        // catch also skips the RefreshUI broadcast and the receiver stays
					        // registered.
					        packageInfo.enabled=!packageInfo.enabled;
							
							final Intent broadcast = new Intent();
							broadcast.setAction("PackageMenu.RefreshUI");
							// RefreshUI returns to this same receiver, which shows the new status
							// and unregisters.
							context.sendOrderedBroadcast(broadcast, null);
						}catch (Exception e) {}

					}
				}).start();
			}else if (intent.getAction().equals("PackageMenu.ClearApp")){
				new Thread(new Runnable() {
					public final void run() {
						try{
							AppUtils.runShellCommand("pm clear " + "\"" + packageInfo.packageName+ "\"");
							final Intent broadcast = new Intent();
							broadcast.setAction("PackageMenu.RefreshUI");
							context.sendOrderedBroadcast(broadcast, null);

						}catch (Exception e) {}

					}
				}).start();	

			}else if (intent.getAction().equals("PackageMenu.RemoveApp")){
				new Thread(new Runnable() {
					public final void run() {
						try{
							AppUtils.runShellCommand("pm uninstall \"" + packageInfo.packageName+ "\"");
							// After an uninstall the app is marked disabled and Removed is sent
							// instead of RefreshUI.
							packageInfo.enabled=false;
							final Intent broadcast = new Intent();
							broadcast.setAction("PackageMenu.Removed");
							context.sendOrderedBroadcast(broadcast, null);

						}catch (Exception e) {}

					}
				}).start();	

			}else if (intent.getAction().equals("PackageMenu.RefreshUI")){
				updateStatusText();
				// Unregistering ends this menu cycle, so the next tap can register the receiver
				// again.
				context.unregisterReceiver(actionReceiver);
			}else if (intent.getAction().equals("PackageMenu.Removed")){
				infoText.setText("REMOVED");
				context.unregisterReceiver(actionReceiver);
			}else if (intent.getAction().equals("PackageMenu.Unregister")){
				context.unregisterReceiver(actionReceiver);
			}				
		}
	};	

	

}
