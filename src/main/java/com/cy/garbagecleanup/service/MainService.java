/*
 * Runs as a started, sticky service that keeps the app's notifications current. On creation it
 * applies the chosen language, watches Wi-Fi, location-provider and connectivity changes, shows
 * the main bar and starts a loop that re-checks the junk, low-space and not-often tips every ten
 * minutes. Each tip bar is built and shown when its start broadcast arrives, with text taken from
 * settings, the data partition's free space or a usage-stats count. Every start command also
 * launches the floating-ball service while its switch is on.
 */
package com.cy.garbagecleanup.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.text.format.Formatter;

import com.cy.common.St;
import com.cy.garbagecleanup.SetupActivity;
import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.notification.NotiJunkBar;
import com.cy.garbagecleanup.notification.NotiLowSpaceBar;
import com.cy.garbagecleanup.notification.NotiNotoFtenBar;
import com.cy.garbagecleanup.notification.NotificationBar;
import com.cy.garbagecleanup.reciver.SystemStateCheck;
import com.ksog.erius.R;

import java.util.Map;

/**
 * Background service: shows the notification bar, builds the bars their "….start" broadcasts
 * ask for, starts the floating ball when it is on and re-checks the three tips periodically.
 */
public class MainService extends Service {

	public static final String junktiptimeShareKey = "junktiptime";
	public static final String junkShareKey = "junktip";
	public static final String lowspaceShareKey = "lowspacetip";
	public static final String notoftenShareKey = "notoftentip";
	public static final String floatShareKey = "floatshow";
	/**
	 * 10 × 60 × 1000 = 600,000 ms between tip re-checks.
	 */
	private static final long CHECK_INTERVAL = 10 * 60 * 1000L;
	/**
	 * 30 × 24 × 60 × 60 = 2,592,000, and times 1000L gives 2,592,000,000. That would overflow an
	 * int, so the long literal on the last factor makes the final product long.
	 */
	private static final long NOT_OFTEN_TIME = 30 * 24 * 60 * 60 * 1000L;

	/**
	 * Bound to the looper of the thread that constructs the service, so checkTips runs and reposts
	 * there.
	 */
	private final Handler handler = new Handler();
	private final SystemStateCheck systemStateCheck = new SystemStateCheck();

	public static int GetJunkTipTime(Context context) {
		// Defaults to 3 when never set, and the number fills the junk notice's text.
		return St.shareGetInt(context, junktiptimeShareKey, 3);
	}

	public static boolean isShowNatification(Context context) {
		return St.shareGetBoolean(context, NotificationBar.NOTIFICATION_SHOW_ENABLE, true);
	}

	public static boolean isShowFloat(Context context) {
		return St.shareGetBoolean(context, floatShareKey, SetupActivity.ZM_WIDOW_SWITCH);
	}

	/**
	 * On, and the "junk_lasttip" window has run out.
	 */
	public static boolean isJunk(Context context) {
		// Because && short-circuits, the deadline is not read while the tip is off. A deadline
		// that was never set counts as run out.
		return St.shareGetBoolean(context, junkShareKey, true) && !St.shareIsToTime(context, "junk_lasttip");
	}

	/**
	 * On, and free internal storage is under 10%.
	 */
	public static boolean isLowSpace(Context context) {
		StatFs stat = dataStat();
		// This is available/total < 0.1 in integers. With 64 GB total and 6 GB free, 60 < 64
		// holds. At exactly 10% it does not.
		return St.shareGetBoolean(context, lowspaceShareKey, true)
				&& stat.getAvailableBytes() * 10 < stat.getTotalBytes();
	}

	/**
	 * On, and some installed user app has not been used for 30 days.
	 */
	public static boolean isNotoften(Context context) {
		return St.shareGetBoolean(context, notoftenShareKey, true) && getNotoftenCount(context) > 0;
	}

	/**
	 * The internal storage that the low-space tip and the main screen measure.
	 */
	public static StatFs dataStat() {
		// A new StatFs is made on each call, so every caller reads current figures.
		return new StatFs(Environment.getDataDirectory().getPath());
	}

	/**
	 * User apps installed before, and not used within, the last 30 days.
	 */
	private static int getNotoftenCount(Context context) {
		long now = System.currentTimeMillis();
		// Both the install check and the last-use check compare against this start of the 30-day
		// window.
		long since = now - NOT_OFTEN_TIME;
		Map<String, UsageStats> stats = ((UsageStatsManager) context
				.getSystemService(Context.USAGE_STATS_SERVICE)).queryAndAggregateUsageStats(since, now);
		int count = 0;
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// An app missing from the aggregated map has no recorded use in the window and counts
			// as unused.
			UsageStats used = stats.get(info.packageName);
			// Counts non-system apps other than this one that were installed before the window and
			// not used since. An app installed 40 days ago and last used 35 days ago counts. One
			// installed 10 days ago does not.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& !info.packageName.equals(context.getPackageName()) && info.firstInstallTime < since
					&& (used == null || used.getLastTimeUsed() < since)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Only the four actions in startFilter arrive, so the final else serves the not-often action.
	 * Each branch builds a fresh bar on the service and, only if isRun() allows, sets its static
	 * text before calling show().
	 */
	private final BroadcastReceiver startReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Context service = MainService.this;
			String action = intent.getAction();
			if ("com.cy.garbagecleanup.notification.start".equals(action)) {
				NotificationBar bar = new NotificationBar(service);
				if (bar.isRun()) {
					bar.show();
				}
			} else if ("com.cy.garbagecleanup.notijunk.start".equals(action)) {
				NotiJunkBar bar = new NotiJunkBar(service);
				if (bar.isRun()) {
					NotiJunkBar.setMessage(getString(R.string.noti_junk, GetJunkTipTime(service)));
					bar.show();
				}
			} else if ("com.cy.garbagecleanup.notilowspace.start".equals(action)) {
				NotiLowSpaceBar bar = new NotiLowSpaceBar(service);
				if (bar.isRun()) {
					NotiLowSpaceBar.setMessage(getString(R.string.noti_lowspace,
							Formatter.formatFileSize(service, dataStat().getAvailableBytes())));
					bar.show();
				}
			} else {
				NotiNotoFtenBar bar = new NotiNotoFtenBar(service);
				if (bar.isRun()) {
					// Runs the full usage-stats count again each time the bar is shown.
					NotiNotoFtenBar.setMessage(getString(R.string.noti_notoften, getNotoftenCount(service)));
					bar.show();
				}
			}
		}
	};

	/**
	 * Re-evaluates the three tip bars, then reposts itself. The loop ends only when onDestroy
	 * removes it.
	 */
	private final Runnable checkTips = new Runnable() {
		@Override
		public void run() {
			NotiJunkBar.switchChange(MainService.this);
			NotiLowSpaceBar.switchChange(MainService.this);
			NotiNotoFtenBar.switchChange(MainService.this);
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Applied before any bar is built, so bar strings come out in the chosen language.
		new LanguageControl(this).applyLanguage();
		IntentFilter stateFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		stateFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		stateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(systemStateCheck, stateFilter);
		// Runs once at creation instead of waiting for the first state-change broadcast.
		SystemStateCheck.update(this);
		IntentFilter startFilter = new IntentFilter("com.cy.garbagecleanup.notification.start");
		startFilter.addAction("com.cy.garbagecleanup.notijunk.start");
		startFilter.addAction("com.cy.garbagecleanup.notilowspace.start");
		startFilter.addAction("com.cy.garbagecleanup.notinotoften.start");
		registerReceiver(startReceiver, startFilter);
		NotificationBar bar = new NotificationBar(this);
		if (bar.isRun()) {
			bar.show();
		}
		// Posted rather than called, so the first check runs on a later looper pass, after
		// onCreate returns.
		handler.post(checkTips);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Checked on each start command, so a switch turned on takes effect the next time this
		// service is started.
		if (isShowFloat(this)) {
			startService(new Intent(this, WindowManagerService.class));
		}
		// Asks the system to recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removed first so no check reposts after destruction. Both receivers come from onCreate,
		// and unregisterReceiver throws for a receiver that was never registered.
		handler.removeCallbacks(checkTips);
		unregisterReceiver(systemStateCheck);
		unregisterReceiver(startReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started.
		return null;
	}
}
