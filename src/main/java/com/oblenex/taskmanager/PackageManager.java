/*
 * Shows installed apps as PackagesUI rows sorted by label, with the options menu choosing whether
 * enabled apps, disabled apps or both are shown. onCreate builds an AppCatalog and calls
 * refreshPackageList. That method reloads the apps, clears the layout and adds a row for each app
 * that passes the showEnabled and showDisabled flags. Each menu choice sets those two flags and
 * rebuilds the list. During a rebuild a SplashScreen is launched, and TaskManager.settingsLoaded
 * is held false until the rows are added; the splash screen waits on that flag before it finishes.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.oblenex.utils.AppCatalog;
import com.oblenex.utils.AppCatalog.AppInfo;
import com.oblenex.utils.ProcessMonitor.ProcessInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PackageManager  extends Activity {

	protected static LinearLayout packageListLayout = null;
	protected static LinearLayout headerLayout = null;
	protected static LinearLayout footerLayout = null;
	public static ArrayList<ProcessInfo> processList = null;
	ArrayList<AppInfo> packages; 
	private AppCatalog packageLoader;
    /**
     * Both flags true shows every app; each menu item sets this pair before a rebuild.
     */
    private boolean showDisabled=true;
    private boolean showEnabled=true;
	Context context = null;
 	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	setTitle(R.string.packagesManager);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packagelist);
        context = this;
        packageListLayout = (LinearLayout)findViewById(R.id.packageManagerLayout_ProcessLinearLayout);
        this.packageLoader = new AppCatalog(context);
     	this.packages = packageLoader.loadInstalledApps(true);
     	this.refreshPackageList();
    }
 
   

private void refreshPackageList(){
    new Thread(new Runnable() {
		@Override
		public final void run() {
			// SplashScreen keeps waiting while this is false; it is set back to true once the rows
			// below are added.
			TaskManager.settingsLoaded=false;
			final Intent splashScreenIntent = new Intent(context, SplashScreen.class);
			splashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			splashScreenIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
			splashScreenIntent.putExtra("wantSplash", true);
			// Only the splash is wanted here; with this false the splash screen does not start
			// TaskManager.
			splashScreenIntent.putExtra("launchMainActivity", false);
			context.startActivity(splashScreenIntent);
		}
	}).start(); // show the splash screen while the list is rebuilt
    
    this.packages = packageLoader.loadInstalledApps(true);
	// Clearing first keeps repeated refreshes from stacking a second copy of each row.
	packageListLayout.removeViews(0,packageListLayout.getChildCount());
	Collections.sort(this.packages, new PackageNameComparator());
	for (AppInfo aInfo : this.packages)
	{
		PackagesUI packageUI = new PackagesUI(context, aInfo);
		// An app is either enabled or not, so at most one of these two lines adds its row.
		if(aInfo.enabled&&showEnabled) packageListLayout.addView(packageUI);
		if(!aInfo.enabled&&showDisabled) packageListLayout.addView(packageUI);

	}
	TaskManager.settingsLoaded=true;
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {

	MenuInflater inflater= getMenuInflater();
    inflater.inflate(R.menu.menupackage, menu);
    
    return true;

}
  
@Override
public boolean onOptionsItemSelected(MenuItem item) {


	// Handle item selection
	switch (item.getItemId()) {

    case R.id.packagesDisabledOnly:
    	showDisabled=true;
    	showEnabled=false;
    	packageListLayout.removeAllViews();
		refreshPackageList();   
        return true;
    case R.id.packagesEnabledOnly:    	
    	showDisabled=false;
    	showEnabled=true;
    	packageListLayout.removeAllViews();
		refreshPackageList();    	
        return true;
    case R.id.packagesAll:
    	showDisabled=true;
    	showEnabled=true;
    	packageListLayout.removeAllViews();
		refreshPackageList();    	
        return true;
            
    default:
        return super.onOptionsItemSelected(item);
	}
}	



public final class PackageNameComparator implements Comparator
{
	@Override
	public final int compare(Object a, Object b)
	{

		return PackageNameComparator.compareNames((AppInfo)a, (AppInfo)b);
	}

	private static int compareNames(AppInfo aInfo1, AppInfo aInfo2)
	{

		int value = 0;
		try {
			// A null label throws here and the catch returns 0, so that pair compares as equal.
			// Otherwise "alpha" against "Beta" gives a negative value, and alpha sorts first
			// because case is ignored.
			value = aInfo1.label.compareToIgnoreCase(aInfo2.label);
		} catch (Exception e) {

		}
		return value;

	}
}

}
