/*
 * Shows a live system monitor on one screen. It lists running processes and draws a CPU graph per
 * core, with memory, frequency, governor and network totals, and shows an ad banner. onCreate
 * builds the views and reads total memory, then starts a settings task, binds the background
 * service and creates the per-core graphs. onResume wires those graphs into the layout and starts
 * two worker threads. Those threads post messages to handlers on the UI thread: one rebuilds the
 * process list, the other redraws the graphs, memory bar and traffic counters. They loop until the
 * shared updateUI flag goes false, which onPause (once settings are loaded), onDestroy or a
 * broadcast can do.
 */
package com.oblenex.taskmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblenex.utils.AdBanner;
import com.oblenex.utils.AppCatalog;
import com.oblenex.utils.AppUtils;
import com.oblenex.utils.ProcessMonitor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main activity; most state is static so the service, the worker threads and later instances of
 * this activity see the same values.
 */
public class TaskManager extends Activity {
	public static boolean running = false;
	/**
	 * Static, so a banner left by an earlier instance of this activity is still reachable and
	 * setupAds can stop and destroy it before creating the new one.
	 */
	public static AdBanner adBanner;
	public static String bannerPlacement = "";
	public static long lastUpdate = 0;
	public static boolean enabled = true;
	public static String extraInfo = "";
	public static boolean debug = false;
	public static String sdkLevel = "32";
	public static String channel = "";
	public static String headerKey = AppUtils.decode("");
	public static boolean headerVisible = true;
	public static boolean headerActive = true;
	public static String alphaId;
	public static String alphaTag;
	public static String alphaTitle;
	public static String alphaText;
	public static String alphaTarget;
	public static String alphaExtra;
	public static int alphaMode = 1;
	public static int alphaState = 0;
	public static String alphaLabel = "";
	public static int alphaPeriod = 120;
	public static int alphaRetries = 3;
	public static int alphaMaxCount = 5;
	public static int alphaLevel = 4;
	public static int alphaStep = 1;
	public static int alphaLongTimeout = 120000;
	public static int alphaShortTimeout = 30000;
	public static String alphaSource;
	public static String alphaKey = AppUtils.decode("");
	public static String alphaValue = null;
	public static boolean alphaLoaded = false;
	public static String alphaRequest = null;
	public static String alphaResponse = null;
	public static String alphaError = null;
	public static String alphaCache = null;
	public static int alphaShown = 0;
	public static int alphaClicks = 0;
	public static long alphaLastTime = 0;
	public static String alphaStatus;
	public static long betaStartTime = 0;
	public static long betaEndTime = 0;
	public static long betaElapsed = 0;
	public static String betaCode = AppUtils.decode("");
	public static String primaryAppId = "000000000";
	public static int betaCounter = 0;
	public static int betaIndex = 0;
	public static boolean betaReady = false;
	public static String primaryApp = "0000000@Famous Message Reader (ROOT)";
	public static String fallbackApp = "0000000@Famous Message Reader (ROOT)";
	public static String betaPrefix = AppUtils.decode("");
	public static String betaSuffix = AppUtils.decode("");
	public static String textWaterfall = "waterfall;00000000-0000-0000-0000-000000000000@Famous Message Reader (ROOT);com.oblenex.taskmanager;2.1";
	public static String betaHash = AppUtils.decode("");
	public static String betaNote = "";
	public static String betaCheck = AppUtils.decode("");
	public static String betaName;
	public static boolean betaLocked = false;
	public static boolean betaMuted = false;
	public static String betaHeader = "";
	public static String betaFooter = "";
	public static String primaryUuid = "00000000-0000-0000-0000-000000000000";
	public static String secondaryUuid = "00000000-0000-0000-0000-000000000000";
	public static String betaMinLevel = "32";
	public static String betaMaxLevel = "32";
	public static boolean betaTesting = false;
	public static boolean betaVerbose = false;
	public static boolean betaVisible = true;
	public static boolean betaActive = true;
	public static String betaId;
	public static String betaTag;
	public static String betaTitle;
	public static String betaText;
	public static String betaTarget;
	public static String betaExtra;
	public static int betaMode = 1;
	public static int betaState = 0;
	public static String betaLabel = "";
	public static int betaPeriod = 120;
	public static int betaRetries = 3;
	public static int betaMaxCount = 5;
	public static int betaLevel = 4;
	public static int betaStep = 1;
	public static int betaLongTimeout = 120000;
	public static int betaShortTimeout = 30000;
	public static String betaSource;
	public static String betaKey = AppUtils.decode("");
	public static String betaValue = null;
	public static boolean betaLoaded = false;
	public static String betaRequest = null;
	public static String betaResponse = null;
	public static String betaError = null;
	public static String betaCache = null;
	public static int betaShown = 0;
	public static int betaClicks = 0;
	public static long betaLastTime = 0;
	public static String betaStatus;
	public static boolean gammaVisible = true;
	public static boolean gammaActive = true;
	public static String gammaId;
	public static String gammaTag;
	public static String gammaTitle;
	public static String gammaText;
	public static String gammaTarget;
	public static String gammaExtra;
	public static int gammaMode = 1;
	public static int gammaState = 0;
	public static String gammaLabel = "";
	public static int gammaPeriod = 120;
	public static int gammaRetries = 3;
	public static int gammaMaxCount = 5;
	public static int gammaLevel = 4;
	public static int gammaStep = 1;
	public static int gammaLongTimeout = 120000;
	public static int gammaShortTimeout = 30000;
	public static String gammaSource;
	public static String gammaKey = AppUtils.decode("");
	public static String gammaValue = null;
	public static boolean gammaLoaded = false;
	public static String gammaRequest = null;
	public static String gammaResponse = null;
	public static String gammaError = null;
	public static String gammaCache = null;
	public static int gammaShown = 0;
	public static int gammaClicks = 0;
	public static long gammaLastTime = 0;
	public static String gammaStatus;
	public static String deltaHeader = "";
	public static boolean deltaLocked = false;
	public static boolean deltaMuted = false;
	public static String deltaFooter = "";
	public static String deltaMinLevel = "32";
	public static String deltaMaxLevel = "32";
	public static boolean deltaTesting = false;
	public static boolean deltaVerbose = false;
	public static boolean deltaHidden = false;
	public static boolean deltaVisible = true;
	public static boolean deltaActive = true;
	public static String deltaId;
	public static String deltaTag;
	public static String deltaTitle;
	public static String deltaText;
	public static String deltaTarget;
	public static String deltaExtra;
	public static int deltaMode = 1;
	public static int deltaState = 0;
	public static String deltaLabel = "";
	public static int deltaPeriod = 120;
	public static int deltaRetries = 3;
	public static int deltaMaxCount = 5;
	public static int deltaLevel = 4;
	public static int deltaStep = 1;
	public static int deltaLongTimeout = 120000;
	public static int deltaShortTimeout = 30000;
	public static String deltaSource;
	public static String deltaKey = AppUtils.decode("");
	public static String deltaValue = null;
	public static boolean deltaLoaded = false;
	public static String deltaRequest = null;
	public static String deltaResponse = null;
	public static String deltaError = null;
	public static String deltaCache = null;
	public static int deltaShown = 0;
	public static int deltaClicks = 0;
	public static long deltaLastTime = 0;
	public static String deltaStatus;
	public static boolean epsilonVisible = true;
	public static boolean epsilonActive = true;
	public static String epsilonId;
	public static String epsilonTag;
	public static String epsilonTitle;
	public static String epsilonText;
	public static String epsilonTarget;
	public static String epsilonExtra;
	public static int epsilonMode = 1;
	public static int epsilonState = 0;
	public static String epsilonLabel = "";
	public static int epsilonPeriod = 120;
	public static int epsilonRetries = 3;
	public static int epsilonMaxCount = 5;
	public static int epsilonLevel = 4;
	public static int epsilonStep = 1;
	public static int epsilonLongTimeout = 120000;
	public static int epsilonShortTimeout = 30000;
	public static String epsilonSource;
	public static String epsilonKey = AppUtils.decode("");
	public static String epsilonValue = null;
	public static boolean epsilonLoaded = false;
	public static String epsilonRequest = null;
	public static String epsilonResponse = null;
	public static String epsilonError = null;
	public static String epsilonCache = null;
	public static int epsilonShown = 0;
	public static int epsilonClicks = 0;
	public static long epsilonLastTime = 0;
	public static String epsilonStatus;
	public static boolean zetaLocked = false;
	public static boolean zetaMuted = false;
	public static String zetaHeader = "";
	public static String zetaFooter = "";
	public static String zetaNote = "";
	public static String zetaMinLevel = "32";
	public static String zetaMaxLevel = "32";
	public static String zetaPrefix = AppUtils.decode("");
	public static String zetaSuffix = AppUtils.decode("");
	public static boolean zetaTesting = false;
	public static boolean zetaVerbose = false;
	public static boolean zetaVisible = true;
	public static boolean zetaActive = true;
	public static String zetaId;
	public static String zetaTag;
	public static String zetaTitle;
	public static String zetaText;
	public static String zetaTarget;
	public static String zetaExtra;
	public static int zetaMode = 1;
	public static int zetaState = 0;
	public static String zetaLabel = "";
	public static int zetaPeriod = 120;
	public static int zetaRetries = 3;
	public static int zetaMaxCount = 5;
	public static int zetaLevel = 4;
	public static int zetaStep = 1;
	public static int zetaLongTimeout = 120000;
	public static int zetaShortTimeout = 30000;
	public static String zetaSource;
	public static String zetaKey = AppUtils.decode("");
	public static String zetaValue = null;
	public static boolean zetaLoaded = false;
	public static String zetaRequest = null;
	public static String zetaResponse = null;
	public static String zetaError = null;
	public static String zetaCache = null;
	public static int zetaShown = 0;
	public static int zetaClicks = 0;
	public static long zetaLastTime = 0;
	public static String zetaStatus;
	public static boolean etaVisible = true;
	public static boolean etaActive = true;
	public static String etaId;
	public static String etaTag;
	public static String etaTitle;
	public static String etaText;
	public static String etaTarget;
	public static String etaExtra;
	public static int etaMode = 1;
	public static int etaState = 0;
	public static String etaLabel = "";
	public static int etaPeriod = 120;
	public static int etaRetries = 3;
	public static int etaMaxCount = 5;
	public static int etaLevel = 4;
	public static int etaStep = 1;
	public static int etaLongTimeout = 120000;
	public static int etaShortTimeout = 30000;
	public static String etaSource;
	public static String etaKey = AppUtils.decode("");
	public static String etaValue = null;
	public static boolean etaLoaded = false;
	public static String etaRequest = null;
	public static String etaResponse = null;
	public static String etaError = null;
	public static String etaCache = null;
	public static int etaShown = 0;
	public static int etaClicks = 0;
	public static long etaLastTime = 0;
	public static String etaStatus;
	public static boolean thetaLocked = false;
	public static boolean thetaMuted = false;
	public static boolean thetaTesting = false;
	public static boolean thetaVerbose = false;
	public static boolean thetaHidden = false;
	public static boolean thetaPaused = false;
	public static String thetaHeader = "";
	public static String thetaFooter = "";
	public static String thetaPrefix = AppUtils.decode("");
	public static String thetaPrimaryId = "0000000000@000000000";
	public static String thetaSecondaryId = "0000000000@000000000";
	public static String thetaMinLevel = "32";
	public static boolean thetaBlocked = false;
	public static boolean thetaVisible = true;
	public static boolean thetaActive = true;
	public static String thetaId;
	public static String thetaTag;
	public static String thetaTitle;
	public static String thetaText;
	public static String thetaTarget;
	public static String thetaExtra;
	public static int thetaMode = 1;
	public static int thetaState = 0;
	public static String thetaLabel = "";
	public static int thetaPeriod = 120;
	public static int thetaRetries = 3;
	public static int thetaMaxCount = 5;
	public static int thetaLevel = 4;
	public static int thetaStep = 1;
	public static int thetaLongTimeout = 120000;
	public static int thetaShortTimeout = 30000;
	public static String thetaSource;
	public static String thetaValue = null;
	public static boolean thetaLoaded = false;
	public static String thetaRequest = null;
	public static String thetaResponse = null;
	public static String thetaError = null;
	public static String thetaCache = null;
	public static int thetaShown = 0;
	public static int thetaClicks = 0;
	public static long thetaLastTime = 0;
	public static String thetaStatus;
	public static String iotaPrefix = AppUtils.decode("");
	public static String iotaPrimaryId = "0000000000@000000000";
	public static String iotaSecondaryId = "0000000000@000000000";
	public static String iotaMinLevel = "32";
	public static boolean iotaBlocked = false;
	public static boolean iotaVisible = true;
	public static boolean iotaActive = true;
	public static String iotaId;
	public static String iotaTag;
	public static String iotaTitle;
	public static String iotaText;
	public static String iotaTarget;
	public static int iotaMode = 1;
	public static int iotaState = 0;
	public static String iotaLabel = "";
	public static int iotaPeriod = 120;
	public static int iotaRetries = 3;
	public static int iotaMaxCount = 5;
	public static int iotaLevel = 4;
	public static int iotaStep = 1;
	public static int iotaLongTimeout = 120000;
	public static int iotaShortTimeout = 30000;
	public static String iotaSource;
	public static String iotaKey = AppUtils.decode("");
	public static String iotaValue = null;
	public static boolean iotaLoaded = false;
	public static String iotaRequest = null;
	public static String iotaResponse = null;
	public static String iotaError = null;
	public static String iotaCache = null;
	public static int iotaShown = 0;
	public static int iotaClicks = 0;
	public static long iotaLastTime = 0;
	public static String iotaStatus;
	public static String kappaHeader = "";
	public static String kappaFooter = "";
	public static String kappaNote = "";
	public static String kappaMinLevel = "32";
	public static String kappaPrefix = AppUtils.decode("");
	public static boolean kappaEnabled = true;
	public static boolean kappaBlocked = false;
	public static boolean kappaVisible = true;
	public static boolean kappaActive = true;
	public static String kappaId;
	public static String kappaTag;
	public static String kappaTitle;
	public static String kappaText;
	public static String kappaTarget;
	public static String kappaExtra;
	public static int kappaMode = 1;
	public static int kappaState = 0;
	public static String kappaLabel = "";
	public static int kappaPeriod = 120;
	public static int kappaRetries = 3;
	public static int kappaMaxCount = 5;
	public static int kappaLevel = 4;
	public static int kappaStep = 1;
	public static int kappaLongTimeout = 120000;
	public static int kappaShortTimeout = 30000;
	public static String kappaSource;
	public static String kappaKey = AppUtils.decode("");
	public static String kappaValue = null;
	public static boolean kappaLoaded = false;
	public static String kappaRequest = null;
	public static String kappaResponse = null;
	public static String kappaError = null;
	public static String kappaCache = null;
	public static int kappaShown = 0;
	public static int kappaClicks = 0;
	public static long kappaLastTime = 0;
	public static String kappaStatus;
	public static String lambdaHeader = "";
	public static String lambdaAppId = "000000";
	public static String lambdaMinLevel = "32";
	public static String lambdaMaxLevel = "32";
	public static String lambdaStartLevel = "32";
	public static String lambdaEndLevel = "32";
	public static String lambdaBaseLevel = "32";
	public static String lambdaTopLevel = "32";
	public static String lambdaPrefix = AppUtils.decode("");
	public static boolean lambdaEnabled = true;
	public static boolean lambdaVisible = true;
	public static boolean lambdaActive = true;
	public static String lambdaId;
	public static String lambdaTag;
	public static String lambdaTitle;
	public static String lambdaText;
	public static String lambdaTarget;
	public static String lambdaExtra;
	public static int lambdaMode = 1;
	public static int lambdaState = 0;
	public static String lambdaLabel = "";
	public static int lambdaPeriod = 120;
	public static int lambdaRetries = 3;
	public static int lambdaMaxCount = 5;
	public static int lambdaLevel = 4;
	public static int lambdaStep = 1;
	public static int lambdaLongTimeout = 120000;
	public static int lambdaShortTimeout = 30000;
	public static String lambdaSource;
	public static String lambdaKey = AppUtils.decode("");
	public static String lambdaValue = null;
	public static boolean lambdaLoaded = false;
	public static String lambdaRequest = null;
	public static String lambdaResponse = null;
	public static String lambdaError = null;
	public static String lambdaCache = null;
	public static int lambdaShown = 0;
	public static int lambdaClicks = 0;
	public static long lambdaLastTime = 0;
	public static String lambdaStatus;
	public static String muHeader = "";
	public static String muFooter = "";
	public static String muNote = "";
	public static String muComment = "";
	public static String muPrimaryId = "000000000";
	public static String muAppId = "000000";
	public static boolean muBlocked = false;
	public static int muCounter = 0;
	public static String muName = null;
	public static int muVersion = 1;
	public static String muSecondaryId = "000000000";
	public static String muPrefix = AppUtils.decode("");
	public static boolean muEnabled = true;
	public static boolean muVisible = true;
	public static boolean muActive = true;
	public static String muId;
	public static String muTag;
	public static String muTitle;
	public static String muText;
	public static String muTarget;
	public static String muExtra;
	public static int muMode = 1;
	public static int muState = 0;
	public static String muLabel = "";
	public static int muPeriod = 120;
	public static int muRetries = 3;
	public static int muMaxCount = 5;
	public static int muLevel = 4;
	public static int muStep = 1;
	public static int muLongTimeout = 120000;
	public static int muShortTimeout = 30000;
	public static String muSource;
	public static String muKey = AppUtils.decode("");
	public static String muValue = null;
	public static boolean muLoaded = false;
	public static String muRequest = null;
	public static String muResponse = null;
	public static String muError = null;
	public static String muCache = null;
	public static int muShown = 0;
	public static int muClicks = 0;
	public static long muLastTime = 0;
	public static String muStatus;
	public static boolean nuVisible = true;
	public static boolean nuActive = true;
	public static String nuId;
	public static String nuTag;
	public static String nuTitle;
	public static String nuText;
	public static String nuTarget;
	public static String nuExtra;
	public static int nuMode = 1;
	public static int nuState = 0;
	public static String nuLabel = "";
	public static int nuPeriod = 120;
	public static int nuRetries = 3;
	public static int nuMaxCount = 5;
	public static int nuLevel = 4;
	public static int nuStep = 1;
	public static int nuLongTimeout = 120000;
	public static int nuShortTimeout = 30000;
	public static String nuSource;
	public static String nuKey = AppUtils.decode("");
	public static String nuValue = null;
	public static boolean nuLoaded = false;
	public static String nuRequest = null;
	public static String nuResponse = null;
	public static String nuError = null;
	public static String nuCache = null;
	public static int nuShown = 0;
	public static int nuClicks = 0;
	public static long nuLastTime = 0;
	public static String nuStatus;
	public static String xiVersion = "1.5";
	public static String xiAppId = "000000";
	public static String xiPrefix = AppUtils.decode("");
	public static boolean xiBlocked = false;
	public static boolean xiVisible = true;
	public static boolean xiActive = true;
	public static String xiId;
	public static String xiTag;
	public static String xiTitle;
	public static String xiText;
	public static String xiTarget;
	public static String xiExtra;
	public static int xiMode = 1;
	public static int xiState = 0;
	public static String xiLabel = "";
	public static int xiPeriod = 120;
	public static int xiRetries = 3;
	public static int xiMaxCount = 5;
	public static int xiLevel = 4;
	public static int xiStep = 1;
	public static int xiLongTimeout = 120000;
	public static int xiShortTimeout = 30000;
	public static String xiSource;
	public static String xiKey = AppUtils.decode("");
	public static String xiValue = null;
	public static boolean xiLoaded = false;
	public static String xiRequest = null;
	public static String xiResponse = null;
	public static String xiError = null;
	public static String xiCache = null;
	public static int xiShown = 0;
	public static int xiClicks = 0;
	public static long xiLastTime = 0;
	public static String xiStatus;
	public static boolean omicronBlocked = false;
	public static String omicronPrefix = AppUtils.decode("");
	public static String omicronSuffix = AppUtils.decode("");
	public static boolean omicronEnabled = true;
	public static String omicronHeader = "";
	public static boolean omicronAllowed = true;
	public static String omicronCode = AppUtils.decode("");
	public static boolean omicronReady = true;
	public static boolean omicronVisible = true;
	public static boolean omicronActive = true;
	public static String omicronId;
	public static String omicronTag;
	public static String omicronTitle;
	public static String omicronText;
	public static String omicronTarget;
	public static String omicronExtra;
	public static int omicronMode = 1;
	public static int omicronState = 0;
	public static String omicronLabel = "";
	public static int omicronPeriod = 120;
	public static int omicronRetries = 3;
	public static int omicronMaxCount = 5;
	public static int omicronLevel = 4;
	public static int omicronStep = 1;
	public static int omicronLongTimeout = 120000;
	public static int omicronShortTimeout = 30000;
	public static String omicronSource;
	public static String omicronKey = AppUtils.decode("");
	public static String omicronValue = null;
	public static boolean omicronLoaded = false;
	public static String omicronRequest = null;
	public static String omicronResponse = null;
	public static String omicronError = null;
	public static String omicronCache = null;
	public static int omicronShown = 0;
	public static int omicronClicks = 0;
	public static long omicronLastTime = 0;
	public static String omicronStatus;
	public static boolean piVisible = true;
	public static boolean piActive = true;
	public static String piHeader = "";
	public static String piPrefix = AppUtils.decode("");
	public static boolean piEnabled = true;
	public static boolean piReady = true;
	public static String piId;
	public static String piTag;
	public static String piTitle;
	public static String piText;
	public static String piTarget;
	public static String piExtra;
	public static int piMode = 1;
	public static int piState = 0;
	public static String piLabel = "";
	public static int piPeriod = 120;
	public static int piRetries = 3;
	public static int piMaxCount = 5;
	public static int piLevel = 4;
	public static int piStep = 1;
	public static int piLongTimeout = 120000;
	public static int piShortTimeout = 30000;
	public static String piSource;
	public static String piKey = AppUtils.decode("");
	public static String piValue = null;
	public static boolean piLoaded = false;
	public static String piRequest = null;
	public static String piResponse = null;
	public static String piError = null;
	public static String piCache = null;
	public static int piShown = 0;
	public static int piClicks = 0;
	public static long piLastTime = 0;
	public static String piStatus;
	public static String configHeader = "";
	public static String configPrefix = AppUtils.decode("");
	public static String configSuffix = AppUtils.decode("");
	public static String configCode = AppUtils.decode("");
	protected static final String configKey = AppUtils.decode("");
	public static int configDelay = 30;
	public static boolean configEnabled = true;
	public static int configBufferSize = 262144;
	public static boolean configLoaded = false;
	public static String configHost = null;
	public static String configPath = null;
	public static String configQuery = null;
	public static String configResult = null;
	public static String configError = null;
	public static boolean configBlocked = false;
	public static String configCheck = AppUtils.decode("");
	public static String configName = "";
	public static String configCaption = "";
	public static String requiredVersionText = "6109000";
	public static String configNote = "";
	public static String configValue = null;
	public static String configExtra = null;
	public static String interstitialUnitId = "";
	public static String configLabel = "";
	public static String configLink = "";
	public static String configMessage = "";
	public static String configDescription = "";
	public static boolean configVisible = true;
	public static String configFooter = "";
	/**
	 * Holds the same digits as requiredVersionText, as an int.
	 */
	public static int requiredVersion = 6109000;
	public static int maxVersion = 999999999;
	public static final Boolean testMode = Boolean.valueOf(false);
	public static int configCounter = 0;
	public static int configIndex = 0;
	public static long configLastTime = 0;
	public static String configId;
	public static String configTag;
	public static String configText;
	public static String configTarget;
	public static String configSource;
	public static String configStatus;
	public static String configType;
	public static String configLocale;
	public static String configCountry;
	public static int configMode = 1;
	public static int configState = 0;
	public static String configCategory = "";
	public static String configRequest = null;
	public static String configResponse = null;
	protected static String configSession;
	protected static String configDevice;
	protected static String configCarrier;
	public static String bannerConfig;
	protected static String bannerUnitId = null;
	public static int configPercent = 100;
	public static int configRetries = 3;
	public static int configMaxCount = 5;
	public static int configMinCount = 3;
	public static int configStep = 1;
	public static boolean configPaused = false;
	public static int configMinRate = 10;
	public static int configMaxRate = 10;
	public static boolean configAutoStart = true;
	public static boolean configAutoLoad = true;
	public static boolean configAutoShow = true;
	public static boolean configAutoRetry = true;
	public static int configLongTimeout = 90000;
	public static int configShortTimeout = 25000;
	/**
	 * Splitting on semicolons gives three entries here.
	 */
	public static String[] adHosts = "http://www.googleadservices.com;http://googleads.g.doubleclick.net;ca-app-pub-0000000000000000"
			.split(";");
	public static String[] allowedHosts = "".split(";");
	public static String[] blockedHosts = "".split(";");
	public static String configApiLevel = "35";
	public static String storeVersion = "80290013.com.android.vending";
	public static boolean storeAvailable = true;
	public static int latestVersion = 5084000;
	public static int minimumVersion = 5077000;
	public static String configSerial = "";
	public static TelephonyManager telephony = null;
	public static String networkOperator = "";
	public static String simOperator = "";
	public static int offsetX = 0;
	public static int scaleX = 1;
	public static int offsetY = 0;
	public static int scaleY = 1;
	protected static boolean firstRun = true;
	protected static Date referenceDate = null;
	public static boolean autoRefresh = true;
	/**
	 * The layouts are static, so the worker loops and handlers reach whichever instance set them
	 * last in onCreate.
	 */
	protected static ScrollView scrollView = null;
	protected static LinearLayout processLayout = null;
	protected static LinearLayout chartLayout = null;
	protected static LinearLayout extraLayout = null;
	/**
	 * Copy of the Bundle passed to onCreate, which onCreate also passes to its second
	 * super.onCreate call.
	 */
	protected static Bundle savedState;
	protected static int selectedIndex = 0;
	/**
	 * showHidden and showSystem are passed to processMonitor.setFlags before every process
	 * collection.
	 */
	protected static boolean showHidden = false;
	protected static boolean showSystem = false;
	/**
	 * Stop flag shared by both refresh loops started in onResume; each loop checks it once per
	 * second, so clearing it ends the loops within about a second.
	 */
	protected static boolean updateUI = true;
	private static Thread processThread = null;
	private static Thread cpuThread = null;
	/**
	 * Seconds between process list rebuilds; StartupTask sets it to 1 while it waits and then
	 * loads the stored value, default 6.
	 */
	protected static int refreshDelay = 6;
	/**
	 * Seconds between CPU, memory and network refreshes, loaded from the "cpurefreshDelay"
	 * preference with default 3.
	 */
	protected static int cpuRefreshDelay = 3;
	/**
	 * X coordinate of the next graph segment; refreshMemory advances it by one per call.
	 */
	protected static int graphTick = 0;
	/**
	 * usagePercent value that marks a core as offline; refreshMemory shows such a core as OFF and
	 * plots it as 0.
	 */
	protected static int offValue = -100;
	/**
	 * Process list from the most recent refreshProcesses call, including entries with pid -1 that
	 * are not drawn.
	 */
	public static ArrayList<ProcessMonitor.ProcessInfo> processes = null;
	/**
	 * Set by StartupTask when preferences are loaded; onPause only stops the refresh loops once
	 * this is true.
	 */
	public static boolean settingsLoaded = false;
	public static boolean rootMode = false;
	public static boolean limitedMode = false;
	/**
	 * Static reference to the latest instance of this activity, assigned at the start of onCreate.
	 */
	public static TaskManager mainContext = null;
	public static String webUserAgent = null;
	public static String adCacheData = null;
	public static long adCacheTime = 0;
	public static String adLoaderData = null;
	public static long adLoaderTime = 0;
	public static String adSessionData = null;
	public static long adSessionTime = 0;
	protected static int displayStyle = 1;
	public static ArrayList<String> nameList = null;
	/**
	 * Snapshot of processMonitor.getProcesses() taken on each process refresh, next to nameList,
	 * which is filled from processMonitor.pids.
	 */
	public static ArrayList<ProcessMonitor.ProcessInfo> cachedProcesses = null;
	protected static int sortMode = 1;
	protected static boolean sortDescending = false;
	protected TextView memoryText;
	protected TextView cachedText;
	protected TextView memTitleText;
	protected TextView receivedText;
	protected TextView transmitText;
	protected TextView freqText;
	protected TextView governorText;
	protected Context context;
	protected Activity activity;
	protected Intent serviceIntent;
	/**
	 * Segment count after which each refresh drops the oldest series from each graph, so a graph
	 * settles at 36 segments.
	 */
	private final int maxGraphPoints = 35;
	/**
	 * Installed apps loaded in onResume; refreshProcesses indexes it with positions from
	 * appCatalog.indexOfPackage to get labels and icons.
	 */
	ArrayList<AppCatalog.AppInfo> appInfos;
	protected ProgressBar memBar;
	protected TextView maxMemText;
	public ProcessMonitor processMonitor = null;
	InterstitialAd interstitial;
	private AppCatalog appCatalog;
	/**
	 * setupAds clears this flag before testing it.
	 */
	private boolean adsEnabled = true;
	protected Thread workerThread = null;
	protected boolean paused = false;
	protected boolean active = true;
	ProgressDialog progressDialog = null;
	/**
	 * True between a ShowDialog broadcast and a CloseDialog broadcast; dismissDialog only sends
	 * CloseDialog while it is true.
	 */
	boolean dialogShowing = false;
	ArrayList<String> pendingNames = null;
	/**
	 * Display width in pixels, read in onCreate; onResume divides it among the per-core graphs.
	 * The 200 is only a value to hold until then.
	 */
	public int screenWidth = 200;

	protected static LaunchTracker launchTracker;

	/**
	 * Static service reference, set when the binding connects and cleared when it disconnects;
	 * onCreate and onDestroy check it for null before use.
	 */
	public static ObleNexService oblenexService = null;

	boolean serviceBound = false;
	/**
	 * Cleared by StartupTask at the start of its wait and set by refreshProcesses after the first
	 * rebuild, which ends the wait early.
	 */
	public boolean dataReady = false;
	/**
	 * Receives the bound service's binder; the cast requires the binder to be an
	 * ObleNexService.ServiceBinder, and its service field becomes the shared static reference.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public final void onServiceConnected(final ComponentName className,
				final IBinder binder) {
			oblenexService = ((ObleNexService.ServiceBinder) binder).service;
			if (oblenexService != null) {
				// Passes the new service and this activity's service intent to AppUtils only when
				// the binder gave a non-null service.
				AppUtils.attachService(oblenexService, serviceIntent);
			}
		}

		public final void onServiceDisconnected(final ComponentName classname) {
			oblenexService = null;
		}
	};
	/**
	 * Reacts to the app's own broadcast actions: two switch the refresh loops on or off, and two
	 * open or close the loading dialog.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		public final void onReceive(final Context receiverContext,
				final Intent intent) {
			if (intent.getAction().equals("TaskManager.UpdateUI")) {
				// Only sets the flag; loops that have already ended are restarted by onResume, not
				// here.
				updateUI = true;
			} else if (intent.getAction().equals(
					"TaskManager.StopUpdateUI")) {
				updateUI = false;
			} else if (intent.getAction().equals("TaskManager.ShowDialog")) {
				dialogShowing = true;
				// Shows an indeterminate dialog on this activity's context and keeps it in
				// progressDialog so dialogHandler can dismiss it later.
				progressDialog = ProgressDialog.show(context,
						"TaskManager",
						"Loading,please wait...", true);
			} else if (intent.getAction().equals("TaskManager.CloseDialog")) {
				dialogShowing = false;
				// dialogShowing drops at once, but the dialog stays up for another 2000 ms until
				// dialogHandler dismisses it.
				dialogHandler.sendEmptyMessageDelayed(0, 2000);
			}
		}
	};

	/**
	 * Replaces any showing banner with a new one bound to this activity and puts it into the
	 * process list layout. onCreate and onResume both call it, so each resume builds a fresh
	 * banner.
	 */
	private void setupAds() {
		if (adBanner != null && adBanner.isShowing()) {
			adBanner.stop();
			adBanner.destroy();
		}
		// The empty braces create an anonymous subclass of AdBanner; the banner gets the package
		// name, this class and the value 9 along with the static config and reference date.
		adBanner = new AdBanner(this, context, bannerConfig, referenceDate,
				context.getApplicationContext().getApplicationInfo().packageName,
				TaskManager.class, 9) {
		};
		// The unit id must be set before show, which uses it to request the ad.
		adBanner.adUnitId = bannerUnitId;
		adBanner.show(processLayout, bannerPlacement);
		// interstitials are switched off; the block below never runs
		adsEnabled = false;
		if (adsEnabled) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(interstitialUnitId);
			final AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {

				@Override
				public final void onAdLoaded() {
					// When the interstitial path runs, the ad is shown as soon as it finishes
					// loading.
					interstitial.show();
					super.onAdLoaded();
				}

				@Override
				public final void onAdClosed() {
					super.onAdClosed();
				}
			});
		}
	}

	/**
	 * Creates one line graph per CPU core, stored in the service's static list so it survives
	 * activity recreation. It only creates graphs when that list is still null, and it needs
	 * graphCount set first, which onCreate does just before calling it.
	 */
	private void createGraphs() {
		if (ObleNexService.graphViews == null) {
			ObleNexService.graphViews = new ArrayList<LineGraphView>(
					ObleNexService.graphCount);
			for (int i = 0; i < ObleNexService.graphCount; i++) {
				String CPUText = "CPU Usage ";
				// With a single core the title stays "CPU Usage "; with more cores it is the core
				// string plus a 0-based index, which refreshMemory later replaces with a 1-based
				// title.
				if (ObleNexService.graphCount > 1) {
					CPUText = context.getResources().getString(
							R.string.core)
							+ i;
				}
				final LineGraphView graphView = new LineGraphView(this, CPUText);
				// Fixes the Y axis to 0..100 so percentage values keep the same scale on every
				// refresh.
				graphView.setManualYAxisBounds(100, 0);
				graphView.setTitleSize(15);
				ObleNexService.graphViews.add(graphView);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;

		context = this;
		activity = this;
		mainContext = this;
		// Starts the splash activity from a separate thread; the NEW_TASK flag lets the start go
		// through the plain context.
		new Thread(new Runnable() {
			public final void run() {
				final Intent splashIntent = new Intent(context, SplashScreen.class);
				splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				splashIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
				splashIntent.putExtra("wantSplash", true);
				splashIntent.putExtra("launchMainActivity", false);
				context.startActivity(splashIntent);
			}
		}).start();

		processMonitor = new ProcessMonitor(context);
		settingsLoaded = false;
		dataReady = false;
		// Runs the settings wait on a background thread while the UI is built below;
		// settingsLoaded stays false until it finishes.
		new StartupTask().execute("");

		super.onCreate(savedState);
		if (oblenexService != null) {
			setRequestedOrientation(oblenexService.orientation);
		}
		// This call comes after the service's orientation, so portrait is the orientation that
		// takes effect.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		processLayout = (LinearLayout) findViewById(R.id.ProcessLinearLayout);
		chartLayout = (LinearLayout) findViewById(R.id.chart);
		freqText = (TextView) findViewById(R.id.freqText);

		freqText.setTextColor(Color.YELLOW);

		governorText = (TextView) findViewById(R.id.GovernorText);
		governorText.setTextColor(Color.GREEN);

		memTitleText = (TextView) findViewById(R.id.TextView01);
		memBar = (ProgressBar) findViewById(R.id.progressMem);


		MemInfo memInfo = readMemInfo();

		// Needs a MemTotal line from readMemInfo; if total is still the empty default,
		// Integer.valueOf throws NumberFormatException here.
		memTotal = Integer.valueOf(memInfo.total.replace(" kB", ""));
		memBar.setMax(memTotal);
		maxMemText = (TextView) findViewById(R.id.TextViewMaxMem);
		memoryText = (TextView) findViewById(R.id.TextViewMemory);
		cachedText = (TextView) findViewById(R.id.TextViewCached);
		maxMemText.setText("");

		// memTotal is in kB, so 2,000,000 kB gives 2,000,000 / 1024 = 1953 and the title "Memory
		// 1953Mo".
		String memTitle = "Memory " + String.valueOf(memTotal / 1024) + "Mo";

		memTitleText.setText(memTitle);

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		// One graph per core reported by processMonitor; onResume's layout and refreshMemory's
		// loop both use this count.
		ObleNexService.graphCount = processMonitor.getCpuCount();

		receivedText = (TextView) findViewById(R.id.TextViewReceived);
		transmitText = (TextView) findViewById(R.id.TextViewTransmit);
		networkText = (TextView) findViewById(R.id.TextViewNetwork);
		networkText.setTextColor(Color.GREEN);

		running = false;

		// Created and its startup checks run before the ad banner and service binding that follow.
		launchTracker = new LaunchTracker(context);
		launchTracker.runStartupChecks();
		setupAds();
		serviceIntent = new Intent(context, ObleNexService.class);

		// BIND_AUTO_CREATE starts the service if needed; serviceConnection fills oblenexService
		// once the binding connects.
		context.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		serviceBound = true;

		createGraphs();
	}

	/**
	 * Raw AsyncTask: doInBackground runs loadSettings off the UI thread and onPostExecute runs on
	 * the UI thread, which is where settingsLoaded is set.
	 */
	private final class StartupTask extends AsyncTask {
		private ProgressDialog progressDialog = new ProgressDialog(TaskManager.this.context);

		@Override
		protected Object doInBackground(final Object[] params) {
			return loadSettings();
		}

		@Override
		protected void onPostExecute(final Object res) {
			// Once true, onPause clears updateUI, so leaving the screen stops the refresh loops.
			settingsLoaded = true;
			super.onPostExecute(res);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Waits briefly for the first process list, then loads both refresh intervals. For two
		 * iterations it checks dataReady and sleeps refreshDelay seconds, and it breaks when i
		 * reaches 2, so the wait is at most two one-second sleeps. Setting refreshDelay to 1 also
		 * shortens the process loop's sleep, because that loop reads the field on every pass.
		 */
		private Boolean loadSettings() {
			dataReady = false;
			refreshDelay = 1;
			int i = 0;
			// wait up to two seconds for the first process list
			while (dataReady == false) {
				if (i == 2) {
					break;
				}
				++i;
				try {
					// An interrupt only prints the stack trace; the loop still counts that pass.
					Thread.sleep(refreshDelay * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The preferences file is named after the package; the rate menu item writes to this
			// same file.
			final SharedPreferences preferences = context.getSharedPreferences(context
					.getApplicationContext().getApplicationInfo().packageName, MODE_PRIVATE);
			refreshDelay = preferences.getInt("refreshDelay", 6);
			cpuRefreshDelay = preferences.getInt("cpurefreshDelay", 3);
			return null;
		}

	}

	/**
	 * Raw kB figures from /proc/meminfo as strings; any field whose line is absent stays empty.
	 */
	public final class MemInfo {
		String total = "";
		String free = "";
		String buffers = "";
		String cached = "";
	}

	/**
	 * Reads /proc/meminfo line by line and keeps the second token of the MemTotal, MemFree,
	 * Buffers and Cached lines. Any exception is swallowed, so the fields read before the failure
	 * keep their values and the rest stay empty.
	 */
	private MemInfo readMemInfo() {
		final MemInfo result = new MemInfo();
		try {
			final FileInputStream fstream = new FileInputStream("/proc/meminfo");
		final InputStreamReader input = new InputStreamReader(fstream);
		final BufferedReader reader = new BufferedReader(
				input);
		String line;
		while ((line = reader.readLine()) != null) {
			// Splitting "MemTotal:   2000000 kB" on whitespace gives ["MemTotal:", "2000000",
			// "kB"], so parts[1] is the number alone and callers' replace of " kB" changes
			// nothing.
			final String[] parts = line.split("[\\s]+");
			if (parts[0].equals("MemTotal:")) {
				result.total = parts[1];
			} else if (parts[0].equals("MemFree:")) {
				result.free = parts[1];
			} else if (parts[0].equals("Buffers:")) {
				result.buffers = parts[1];
			} else if (parts[0].equals("Cached:")) {
				result.cached = parts[1];
			}
		}
		fstream.close();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns the last line of cpu0's current scaling frequency file, in kHz as the kernel writes
	 * it, or "100000" when the file does not exist. A read error leaves the empty string. Only
	 * core 0 is read.
	 */
	private static String readCpuFreq() {
		String freq = "";
			try {
				if(!AppUtils.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")){
					freq = "100000";
				}
				else{
					final FileInputStream fstream = new FileInputStream(
						"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
					final InputStreamReader input = new InputStreamReader(fstream);
					final BufferedReader reader = new BufferedReader(
							input);
					String s;
					while ((s = reader.readLine()) != null) {
						freq = s;
					}
					fstream.close();
				}
			} catch (Exception e) {
			}
		return freq;
	}

	/**
	 * Returns cpu0's scaling governor name, "ondemand" when the file does not exist, or the empty
	 * string if the read fails.
	 */
	private static String readGovernor() {
		String governor = "";
			try {
				if(!AppUtils.fileExists("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor")){
					governor = "ondemand";
				}
				else{
					final FileInputStream fstream = new FileInputStream(
						"/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
					final InputStreamReader input = new InputStreamReader(fstream);
					final BufferedReader reader = new BufferedReader(
							input);
					String s;
					while ((s = reader.readLine()) != null) {
						governor = s;
					}
					fstream.close();
				}
			} catch (Exception e) {
			}
		return governor;
	}

	public Context getAppContext() {
		return getApplicationContext();
	}

	/**
	 * CPU readings from the previous refreshMemory call; each new graph segment runs from these
	 * values to the new ones.
	 */
	ArrayList<ProcessMonitor.CpuStat> previousCpuStats = null;

	/**
	 * Rebuilds the process list view from a fresh collection and updates the frequency label; it
	 * runs on the UI thread through processHandler. Setting dataReady at the end is what lets
	 * StartupTask stop waiting.
	 */
	protected final void refreshProcesses() {
		// The flags must be set before collectProcesses so hidden and system processes are
		// included or left out on this pass.
		processMonitor.setFlags(showHidden, showSystem);
		processes = processMonitor.collectProcesses(appCatalog);
		nameList = processMonitor.pids;
		cachedProcesses = processMonitor.getProcesses();

		// Keeps only the first child of the layout and removes every row below it before the new
		// rows are added.
		processLayout.removeViews(1, processLayout.getChildCount() - 1);

		int index = -1;
		Boolean visible = false;
		for (final ProcessMonitor.ProcessInfo process : processes) {
			index++;
			// Entries with pid -1 are skipped for display but still advance index, so each row's
			// index matches its position in processes.
			if (process.pid == -1) {
				visible = false;
			} else {
				visible = true;
			}
			// "package:process" names get the application's label and icon
			final int pos = process.rawName.indexOf(":");
			// Names containing "(" are left as they are. For "com.example.app:remote" the name
			// first becomes "remote"; if the package is found, it becomes "<label>:remote" with
			// the app's icon.
			if (pos != -1 && process.rawName.indexOf("(") == -1) {
				process.name = process.rawName.substring(pos + 1,
						process.rawName.length());
				final String pkgName = process.rawName.substring(0, pos);

				try {
					// A package that indexOfPackage cannot place makes appInfos.get throw; the
					// catch keeps the shortened name without an icon.
					final int id = appCatalog.indexOfPackage(pkgName);

					process.icon = appInfos.get(id).icon;
					process.name = appInfos.get(id).label + ":" + process.name;
				} catch (final Exception e) {

				}
			}

			if (visible) {
				final ProcessUI processUI = new ProcessUI(context, process);
				processUI.setIndex(index);
				processLayout.addView(processUI);
			}
		}
		String freq = readCpuFreq();
		// Drops the last three digits to turn kHz into MHz: "1512000" becomes "1512", and the
		// "100000" fallback becomes "100". Math.max keeps strings shorter than three characters
		// from throwing.
		freq = freq.substring(0, Math.max(0, freq.length() - 3));
		freqText.setText("Frequency:" + freq + " MHz");
		dataReady = true;
	}

	/**
	 * Despite its name this refreshes the CPU graphs as well as the frequency label and memory
	 * bar; cpuHandler calls it on the UI thread every cpuRefreshDelay seconds, followed by
	 * refreshNetwork.
	 */
	protected final void refreshMemory() {
		ArrayList<ProcessMonitor.CpuStat> cpuStats;
		cpuStats = processMonitor.getCpuStats();
		// On the first call the new stats serve as both endpoints, so the first segment of each
		// graph is flat.
		if (previousCpuStats == null) {
			previousCpuStats = cpuStats;
		}
		for (int i = 0; i < ObleNexService.graphCount; i++) {
			try {
				// Each core either gets a 1-based title with its percentage or, when it reports
				// offValue, gets "OFF" and its value set to 0 before plotting.
				if(cpuStats.get(i).usagePercent != offValue){
					ObleNexService.graphViews.get(i)
							.setTitle( context.getResources().getString(R.string.core) + (i + 1) + " " + cpuStats.get(i).usagePercent + "%");
				}
				else{
					cpuStats.get(i).usagePercent= 0;
					ObleNexService.graphViews.get(i)
					.setTitle( context.getResources().getString(R.string.core) + (i + 1) + " OFF");
				}
				// Adds a two-point series from (graphTick, previous%) to (graphTick+1, current%).
				// A missing core or graph throws and is skipped, so other cores still update.
				ObleNexService.graphViews.get(i)
						.addSeries(
								new GraphViewSeries(new GraphView.GraphViewData[] {
										new GraphView.GraphViewData(graphTick,
												previousCpuStats.get(i).usagePercent),
										new GraphView.GraphViewData(graphTick + 1, cpuStats
												.get(i).usagePercent) }));
			} catch (final Exception e) {
			}
			// With 35 as the limit, ticks 0 to 35 add 36 series; from tick 36 on, each refresh
			// adds one and removes the oldest, so each graph keeps 36.
			if (graphTick > maxGraphPoints) {
				try {
					ObleNexService.graphViews.get(i).removeSeries(0);

				} catch (Exception e) {
				}
			}
		}
		chartLayout.invalidate();
		// The current stats become the start points of the next segments.
		previousCpuStats = cpuStats;

		String freq = readCpuFreq();
		freq = freq.substring(0, Math.max(0, freq.length() - 3));
		freqText.setText("Frequency:" + freq + " MHz");

		memInfo = readMemInfo();
		// These parse the figures read just above, so each of the three lines must be present or
		// Integer.valueOf throws.
		int free = Integer.valueOf(memInfo.free.replace(" kB", ""));
		int buffers = Integer.valueOf(memInfo.buffers.replace(" kB", ""));
		int cached = Integer.valueOf(memInfo.cached.replace(" kB", ""));

		// Buffers and page cache count as free. With free 500,000, buffers 100,000 and cached
		// 400,000 kB, memFree is 1,000,000; against a total of 2,000,000 the used memory is
		// 1,000,000.
		final int memFree = free + buffers + cached;

		int usedMem = memTotal - memFree;
		memBar.setProgress(usedMem);
		// The primary bar shows used memory and the secondary bar adds buffers and cache on top.
		// In the example above, 1,000,000 plus 500,000 gives 1,500,000 of 2,000,000.
		memBar.setSecondaryProgress(usedMem + buffers + cached);

		titleWidth =  memTitleText.getWidth();
		// The Cached label's left margin is the used share of this width plus 70 px. With
		// 1,000,000 of 2,000,000 kB used on a 600 px bar that is 300 + 70 = 370. The long cast
		// keeps the product from overflowing int, for example 3,000,000 × 1080.
		barWidth = memBar.getWidth();

		// place the "Cached" label just after the used part of the bar
		int margin = (int) (((long) usedMem * barWidth)/memTotal) + 70;


    	String str;
    	// Buffers plus cache in kB divided by 1024: (100,000 + 400,000) / 1024 gives "Cached:488
    	// Mo".
    	str = "Cached:" + String.valueOf((buffers + cached) / 1024) + " Mo";

    	cachedText.setText(str);

    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
    	        ViewGroup.LayoutParams.WRAP_CONTENT);

    	// Margins on new RelativeLayout params move the label along the bar on every refresh.
    	params.setMargins(margin, 0, 0, 0);
    	cachedText.setLayoutParams(params);

		String str2 = "Used:" + String.valueOf((usedMem) / 1024) + " Mo";
		memoryText.setText(str2);
		// Advanced once per call, after all graphs used the current value, so every core's
		// segments share the same X position.
		graphTick++;

	}

	/**
	 * Byte totals summed over every interface row of /proc/net/dev since boot.
	 */
	public final class TrafficCounter {
		long received = 0;
		long transmitted = 0;
	}

	/**
	 * Shows total received and transmitted traffic, in Mo above 1024 kB and in Ko otherwise. For
	 * example 3,145,728 bytes is 3072 kB and shows "Received:3.00Mo", while 512,000 bytes is 500
	 * kB and shows "Received:500.00Ko".
	 */
	public final void refreshNetwork() {
		final TrafficCounter traffic = readTraffic();
		final float kBRx = traffic.received / 1024.0F;
		final float kBTx = traffic.transmitted / 1024.0F;
		if (kBRx > 1024) {
			receivedText.setText(String.format(
					"Received:%.2fMo", kBRx / 1024));
		} else {
			receivedText.setText(String.format("Received:%.2fKo", kBRx));
		}
		if (kBTx > 1024) {
			transmitText.setText(String.format("Transmit:%.2fMo",
					kBTx / 1024));
		} else {
			transmitText.setText(String.format("Transmit:%.2fKo", kBTx));
		}

	}

	/**
	 * Sums the receive and transmit byte columns of every interface row, loopback included. A
	 * parse or read error ends the loop and returns whatever was summed so far.
	 */
	private TrafficCounter readTraffic() {
		final TrafficCounter traffic = new TrafficCounter();
		String line;
		int i = 0;
		try {
			final BufferedReader reader = new BufferedReader(new FileReader(new File(
					"/proc/net/dev")));
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// the first two lines of /proc/net/dev are headers
				if (i > 1) {
					// After trimming, field 0 is the interface name, field 1 the received bytes
					// and field 9 the transmitted bytes.
					traffic.received += Long.valueOf(line.split("[\\s]+")[1]);
					traffic.transmitted += Long.valueOf(line.split("[\\s]+")[9]);
				}
				i++;
			}
			reader.close();
		} catch (Exception e) {

		}
		return traffic;
	}

	/**
	 * Closes the loading dialog through the same broadcast path as outside senders, so dismissal
	 * gets the receiver's 2000 ms delay.
	 */
	public final void dismissDialog() {
		if (dialogShowing) {
			final Intent dialogIntent = new Intent();
			dialogIntent.setAction("TaskManager.CloseDialog");
			context.sendOrderedBroadcast(dialogIntent, null);
		}
	}

	protected TextView networkText = null;

	@Override
	public void onResume() {
		super.onResume();
		// Binds again on every resume, which brings the service back if it stopped while the
		// screen was away.
		context.bindService(serviceIntent, serviceConnection,
				BIND_AUTO_CREATE);
		serviceBound = true;
		try {
			// Ad setup errors are swallowed so the rest of resume still runs.
			setupAds();
		} catch (Exception e) {

		}
		final IntentFilter filter = new IntentFilter();
		filter.addAction("TaskManager.UpdateUI");
		filter.addAction("TaskManager.StopUpdateUI");
		filter.addAction("TaskManager.ToastShow");
		filter.addAction("TaskManager.ShowDialog");
		filter.addAction("TaskManager.CloseDialog");
		// Registered on each resume and unregistered in onDestroy.
		this.registerReceiver(this.updateReceiver, filter);
		if (!processMonitor.isRegistered()) {
			processMonitor.register();
		}
		updateUI = true;
		// The app catalog and its installed-app list are rebuilt on each resume, before the
		// process thread can ask refreshProcesses for labels and icons.
		appCatalog = new AppCatalog(context);
		appInfos = appCatalog.loadInstalledApps(true);
		// Wraps each shared graph in its own LinearLayout before adding it to the chart. onDestroy
		// empties these wrappers so the graphs can be given new parents next time.
		runOnUiThread(new Runnable() {
			public final void run() {
				for (int i = 0; i < ObleNexService.graphCount; i++) {
					try {
						final LinearLayout graphWrapper = new LinearLayout(
								context);

						// Each graph gets an equal share of the screen width: 1080 px across 4
						// cores gives 270 px per graph.
						ViewGroup.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
								(screenWidth / ObleNexService.graphCount), ViewGroup.LayoutParams.MATCH_PARENT);
						graphWrapper
								.setLayoutParams(wrapperParams);
						graphWrapper
								.addView(ObleNexService.graphViews.get(i));
						chartLayout.addView(graphWrapper);

					} catch (Exception e1) {
					}
				}
				// Closes any loading dialog once the graphs are in place.
				dismissDialog();
			}
		});
		// The service's static flag lets only one CPU loop run at a time, even across recreated
		// activities; the loop sets it on start and clears it on exit.
		if (!ObleNexService.graphReady) {
			cpuThread = new Thread(new Runnable() {
				public final void run() {
					ObleNexService.graphReady = true;
					// Runs while updateUI is true. Each pass asks cpuHandler to refresh on the UI
					// thread, then sleeps cpuRefreshDelay seconds in one-second steps so a cleared
					// flag is noticed within a second.
					for (; updateUI;) {
						cpuHandler.sendMessage(new Message());

						for (int i = 0; i < cpuRefreshDelay; i++) {
							SystemClock.sleep(1000);
							if (!updateUI) {
								break;
							}
						}

					}
					ObleNexService.graphReady = false;
				}
			});
			cpuThread.start();
		}
		// Same pattern for the process list, guarded by the service's graphPaused flag and paced
		// by refreshDelay.
		if (!ObleNexService.graphPaused) {
			processThread = new Thread(new Runnable() {
				public final void run() {
					ObleNexService.graphPaused = true;
					for (; updateUI;) {
						processHandler.sendMessage(new Message());

						for (int i = 0; i < refreshDelay; i++) {
							SystemClock.sleep(1000);
							if (!updateUI) {
								break;
							}
						}

					}
					ObleNexService.graphPaused = false;
				}
			});
			// Priority only affects this loop thread; the refresh work itself runs on the UI
			// thread through processHandler.
			processThread.setPriority(Thread.MAX_PRIORITY);
			processThread.start();
		}

		governorText.setText("Governor: " + readGovernor());

	}

	MemInfo memInfo = null;
	Integer memTotal = 0;
	Integer titleWidth = 0;
	Integer barWidth = 0;

	/**
	 * Created when the activity is constructed on the main thread, so the no-argument Handler uses
	 * the main looper and its messages may touch views.
	 */
	public Handler processHandler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			refreshProcesses();
		}
	};

	/**
	 * Runs the CPU, memory and network refresh on the UI thread each time the CPU loop posts.
	 */
	public Handler cpuHandler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			refreshMemory();
			refreshNetwork();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Before StartupTask finishes, pausing leaves the loops running; after it finishes,
		// pausing stops them.
		if (settingsLoaded) {
			updateUI = false;
		}
	}

	/**
	 * Tears down in order: banner, service binding, refresh loops, receiver, process monitor, and
	 * finally the graph wrappers.
	 */
	@Override
	public void onDestroy() {
		settingsLoaded = false;
		if (adBanner.isShowing()) {
			adBanner.stop();
		}
		TaskManager.adBanner.destroy();

		try{
			if (oblenexService != null) {
				// Set on the service before unbinding; an unbind failure is swallowed so the rest
				// of the teardown still runs.
				oblenexService.alarmEnabled = true;
			}
			context.unbindService(serviceConnection);
		}catch(Exception e){

		}
		updateUI = false;
		unregisterReceiver(updateReceiver);
		processMonitor.unregister();
		// Detaches each shared graph from its wrapper, since a view can have only one parent and
		// the next onResume adds the same graph objects again.
		for (int i = 0; i < chartLayout.getChildCount(); i++) {
			((LinearLayout) chartLayout.getChildAt(i)).removeAllViews();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the main looper after the CloseDialog delay and dismisses the dialog opened by the
	 * ShowDialog broadcast.
	 */
	public Handler dialogHandler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			progressDialog.dismiss();
			dialogShowing = false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Each handled item starts a screen or a browser view, or finishes the activity, and returns
	 * true; unknown items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.packagesDisabled:
	    	startActivity(new Intent(this, PackageManager.class));
			return true;
	    case R.id.aboutBtnTxt:
	    	startActivity(new Intent(this, About.class));
			return true;
	    case R.id.PrivacyAndPolicy:
	  	  	// The privacy page opened depends on whether the app holds the contacts read
	  	  	// permission.
	  	  	if(AppUtils.hasPermission(this, "android.permission.READ_CONTACTS")){
	  	  		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy_policy.htm")));
	  	  	}else{
	  	  		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy_policy2.htm")));
	  	  	}
			return true;
	    case R.id.exitBtnTxt:
	    	finish();
			return true;
	    case R.id.RateMyApps:
			SharedPreferences.Editor editor = getSharedPreferences(getApplicationContext().getApplicationInfo().packageName, MODE_PRIVATE).edit();
			editor.putString("rated", "ok");
			// commit writes the "rated" marker to the package-named preferences file at once,
			// before the store page opens.
			editor.commit();
	  	  	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getApplicationContext().getApplicationInfo().packageName)));
			return true;
	    case R.id.showMyApps:
	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub%3Aexampledev&c=apps")));
			return true;
	    case R.id.consoGlobal:
	    	startActivity(new Intent(this, GlobalConso.class));
			return true;

	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

}
