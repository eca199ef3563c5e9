/*
 * Robolectric tests for the persistent notification bar that MainService posts under id 19172439.
 * Each test creates the service and drains the main looper, then inflates the notification's
 * content view to read or click it. The tests cover the Wi-Fi button and its icon, the buttons
 * that open screens, and turning the bar off and on again through its preference and switchChange.
 */
package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import com.cy.common.St;
import com.cy.garbagecleanup.notification.NotificationBar;
import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationBarTest extends RobolectricBase {

	/**
	 * The same id SetupActivityTest checks as a literal.
	 */
	private static final int BAR_ID = 19172439;

	/**
	 * Inflates a new copy of the bar on each call, so it reflects the latest posted notification.
	 * It returns the resource id the Wi-Fi image was created from.
	 */
	private int wifiIcon() {
		View bar = notification(BAR_ID).contentView.apply(app, null);
		return shadowOf(((ImageView) bar.findViewById(R.id.notification_wifi_btn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void wifiButtonTogglesWifiAndTheIconFollows() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts enabled so that the first icon check expects the "on" drawable.
		wifi.setWifiEnabled(true);
		Robolectric.buildService(MainService.class).create();
		idle();
		Notification bar = notification(BAR_ID);
		assertNotNull(bar);
		assertTrue(texts(bar).contains("Wi-Fi"));
		assertEquals(R.drawable.btn_wifi_on, wifiIcon());

		// The click goes to a freshly inflated copy of the bar, and idle() lets the resulting work
		// run before Wi-Fi is checked.
		bar.contentView.apply(app, null).findViewById(R.id.notification_wifi).performClick();
		idle();
		assertFalse(wifi.isWifiEnabled());
		// The system announces the change; the bar's icon follows it.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idle();
		assertEquals(R.drawable.btn_wifi, wifiIcon());
	}

	@Test
	public void barButtonsOpenTheirScreens() {
		Robolectric.buildService(MainService.class).create();
		idle();
		View bar = notification(BAR_ID).contentView.apply(app, null);
		bar.findViewById(R.id.notification_more).performClick();
		Intent more = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), more.getComponent().getClassName());
		// The default of 0 makes a missing extra fail the check against 3.
		assertEquals(3, more.getIntExtra("autostart", 0));
		bar.findViewById(R.id.notification_light).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void switchingTheBarOffCancelsItAndOnPostsItAgain() {
		Robolectric.buildService(MainService.class).create();
		idle();
		// The preference has to change before switchChange, which acts on it. Cancelling needs no
		// idle, but posting again does.
		St.shareSetBoolean(app, NotificationBar.NOTIFICATION_SHOW_ENABLE, false);
		NotificationBar.switchChange();
		assertNull(notification(BAR_ID));
		St.shareSetBoolean(app, NotificationBar.NOTIFICATION_SHOW_ENABLE, true);
		NotificationBar.switchChange();
		idle();
		assertNotNull(notification(BAR_ID));
	}
}
