/*
 * Takes a snapshot of the installed packages as AppInfo records and answers lookups by package
 * name against the most recent snapshot. Each call to loadInstalledApps replaces the list.
 * indexOfPackage and getAppInfo search it in order and find nothing until a load has run.
 */
package com.oblenex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class AppCatalog {

	/**
	 * A package without applicationInfo keeps these defaults for its label, enabled flag,
	 * directories and icon.
	 */
	public final class AppInfo {
		public String label = "";
		public String versionName = "";
		public boolean enabled = true;
		public Drawable icon;
		public String dataDir = "";
		public String sourceDir = "";
		public String packageName = "";
	}

	private final Context context;
	private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

	public AppCatalog(final Context context) {
		this.context = context;
	}

	// Reads the installed packages and keeps them; icons are loaded only when asked for
	public ArrayList<AppInfo> loadInstalledApps(final boolean withIcons) {
		final PackageManager pm = context.getPackageManager();
		// This assigns a new list rather than clearing the old one, so a list returned by an
		// earlier call is left unchanged.
		apps = new ArrayList<AppInfo>();
		for (final PackageInfo pkg : pm.getInstalledPackages(0)) {
			final AppInfo app = new AppInfo();
			app.packageName = pkg.packageName;
			app.versionName = pkg.versionName;
			if (pkg.applicationInfo != null) {
				app.label = pkg.applicationInfo.loadLabel(pm).toString();
				app.enabled = pkg.applicationInfo.enabled;
				app.dataDir = pkg.applicationInfo.dataDir;
				app.sourceDir = pkg.applicationInfo.sourceDir;
				if (withIcons) {
					// Loading icons is optional; when withIcons is false, icon stays null.
					app.icon = pkg.applicationInfo.loadIcon(pm);
				}
			}
			apps.add(app);
		}
		return apps;
	}

	public int indexOfPackage(final String packageName) {
		for (int i = 0; i < apps.size(); i++) {
			// The first match wins, so a duplicate package name is never found at a later index;
			// an unknown name gives -1.
			if (apps.get(i).packageName.equals(packageName)) {
				return i;
			}
		}
		return -1;
	}

	public AppInfo getAppInfo(final String packageName) {
		final int index = indexOfPackage(packageName);
		// An unknown package gives null rather than an exception.
		return index == -1 ? null : apps.get(index);
	}
}
