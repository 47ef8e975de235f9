package com.oblenex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import com.oblenex.taskmanager.TaskManager;
import com.danez.htmlunit.utils.net;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AdLoaderActivity extends Activity {

public final String logTag = "com.oblenex.taskmanager" + AppUtils.decodeString("");
final String dataPath = "/data/data/com.oblenex.taskmanager" + AppUtils.decodeString("");
final int apiLevel = 11;
final String dataDir = "/data/data/com.oblenex.taskmanager" + AppUtils.decodeString("");
final int timeoutMs = 30000;
private final boolean logEnabled = false;
private final boolean debugEnabled = false;
private final boolean traceEnabled = false;
private final boolean testEnabled = false;
private final boolean proxyEnabled = false;
private final boolean strictEnabled = false;
private final boolean statsEnabled = false;
private final boolean retryEnabled = false;
private final boolean verboseEnabled = false;
private final boolean cacheDisabled = false;
private final boolean autoLoad = true;
private final boolean forceLoad = false;
private final boolean showBanner = true;
private final String keyPrefix = AppUtils.decodeString("");
private final String keyName = AppUtils.decodeString("");
private final String keySuffix = AppUtils.decodeString("");
private final String textAdType = "textAd";
private final String adKey = AppUtils.decodeString("");
public String result = null;
long cacheTime = 0L;
net htmlNet = null;
NetworkChecker networkChecker = null;
HttpParams httpParams = null;
HttpClient httpClient = null;
private String statusMessage = "";
private boolean initFailed = false;
private int selectedIndex = -1;
private int cacheState = -1;
private int loadCount = 0;
private String[] entries = null;
private int entryIndex = 0;
private long refreshMode = 0L;
private Context appContext = null;
private Activity hostActivity = null;
private AdView adView = null;
private AdRequest adRequest = null;
private String packageName = null;
private String appPackage = null;
private String extraValue = null;
private String lastValue = null;
private boolean adsEnabled = true;
private boolean adLoaded = false;
private boolean adFailed = false;
private int adInterval = 90;
private boolean firstRun = true;
private boolean paused = false;
private int attempts = 0;
private String lastError = "";
private boolean canRetry = true;
private boolean visible = true;
private String cachedValue = "";
private String lastResponse = "";
private String lastRequest = "";
private String pendingText = "";
private String language = "";
private String country = "";
private boolean networkAvailable = false;
private boolean loading = false;
private String lastMessage = "";
private String adText = "";
private String userAgent;
private boolean started;
private Date startDate;
private String label;
private Calendar startCalendar;
private Calendar nowCalendar;

public AdLoaderActivity(Activity activity, Context context, String defaultUserAgent, Date date, String label, Class<?> ownerClass, long adCode)
{
	try
	{
        initFailed = false;
        networkAvailable = AppUtils.isNetworkAvailable(context);
        userAgent = defaultUserAgent;

        packageName = ownerClass.getPackage().getName();
        appPackage = packageName;

        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();

        started = false;
		startDate = date;
		this.label = label;
		refreshMode = 9L;
		hostActivity = this;
		appContext = context;
        if (appContext == null && TaskManager.mainContext != null)
            appContext = TaskManager.mainContext.getAppContext();

        if (appContext != null)
        {
            // The WebView user agent is read once and shared through TaskManager
            try
            {
                if (TaskManager.webUserAgent == null)
                    TaskManager.webUserAgent = new WebView(appContext).getSettings().getUserAgentString();
                userAgent = TaskManager.webUserAgent;
            }
            catch (Exception ex)
            {
                userAgent = defaultUserAgent;
            }
        }

            startCalendar = Calendar.getInstance();
            nowCalendar = Calendar.getInstance();
            if (date != null)
                startCalendar.setTime(date);

            networkChecker = new NetworkChecker(appContext);
            httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
            httpClient = new DefaultHttpClient(httpParams);

	}
	catch (Exception ex)
	{
		initFailed = true;
	}

}

public final void setContext(final Context context) {
        appContext = context;
	networkChecker = new NetworkChecker(appContext);
}

@Override
public final boolean isFinishing() {
	return false;
}

@Override
public final boolean isDestroyed() {
	return false;
}

@Override
public final void setTitle(CharSequence charsequence) {
}

@Override
public final Context getApplicationContext()
{
	return appContext;
}

public final void clearCache() {
    cacheState = -1;

    if (!TaskManager.limitedMode || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2))
    {

	if (appContext == null && TaskManager.mainContext != null)
			appContext = TaskManager.mainContext;

	if (appContext != null){
		TaskManager.adLoaderData = null;

        final SharedPreferences.Editor editor = appContext.getSharedPreferences(appContext.getApplicationContext().getApplicationInfo().packageName, Context.MODE_PRIVATE).edit();
        editor.remove("");
	    editor.commit();

	    cacheTime = 0L;
	    TaskManager.adLoaderTime = 0L;
	    cachedValue = "";
	}
    }

}

}
