/*
 * Reads the wifi, GPS and mobile data states on each broadcast, or when update is called directly,
 * stores them in static fields, then hands each to NotificationBar. All three are read before any
 * is passed on.
 */
package com.cy.garbagecleanup.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cy.garbagecleanup.notification.NotificationBar;

/**
 * Keeps the wifi, GPS and mobile data states and passes each change to the notification bar.
 */
public class SystemStateCheck extends BroadcastReceiver {

	/**
	 * Last values read, shared by all callers; false until the first update.
	 */
	public static boolean isWifi;
	public static boolean isGPS;
	public static boolean isData;

	@Override
	public void onReceive(Context context, Intent intent) {
		update(context);
	}

	public static void update(Context context) {
		isWifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.isWifiEnabled();
		isGPS = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isData = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
		NotificationBar.changeWifi(isWifi);
		NotificationBar.changeGPS(isGPS);
		NotificationBar.changeData(isData);
	}
}
