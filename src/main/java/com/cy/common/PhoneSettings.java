/*
 * Turns wifi and mobile data on or off through the system services of the context given at
 * construction.
 */
package com.cy.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Switches wifi and mobile data.
 */
public class PhoneSettings {

	private final Context context;

	public PhoneSettings(Context context) {
		this.context = context;
	}

	public void setWifi(boolean enabled) {
		((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setWifiEnabled(enabled);
	}

	public void setMobileDataStatus(boolean enabled) {
		// A failure is logged and swallowed, so the caller gets no sign that the data state stayed
		// as it was.
		try {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
		} catch (RuntimeException e) {
			// Only a privileged app may switch mobile data.
			St.writeLog("setMobileDataStatus: " + e);
		}
	}
}
