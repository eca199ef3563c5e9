/*
 * Robolectric tests for the three tip notifications MainService can post beside its bar: junk
 * clean, low space and apps not often used. Each test sets up preferences, storage stats or
 * installed packages, creates the service, idles the looper and checks which tips are posted and
 * what they say. Switching a tip's preference off and calling its switchChange cancels it.
 */
package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;

import com.cy.common.St;
import com.cy.garbagecleanup.notification.NotiLowSpaceBar;
import com.cy.garbagecleanup.service.MainService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

public class TipNotificationsTest extends RobolectricBase {

	/**
	 * The tip ids are the three numbers just below the bar's 19172439.
	 */
	private static final int JUNK_ID = 19172438;
	private static final int LOWSPACE_ID = 19172437;
	private static final int NOTOFTEN_ID = 19172436;

	@Test
	public void junkTipShowsTheIntervalOpensTheAppAndGoesAfterAClean() throws Exception {
		// Set before the service is created, so the first posted tip already shows a 7-day
		// interval.
		St.shareSetInt(app, MainService.junktiptimeShareKey, 7);
		Robolectric.buildService(MainService.class).create();
		idle();
		Notification junk = notification(JUNK_ID);
		// On failure the message shows the tip's texts.
		assertTrue(texts(junk), texts(junk).contains("7 days"));
		junk.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// A clean restarts the interval; the next periodic check takes the tip away.
		St.shareSetToTime(app, "junk_lasttip", 7 * 24 * 60);
		// Runs every task queued to run within the next 11 minutes, so any periodic check the
		// service scheduled in that span takes place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		assertNull(notification(JUNK_ID));
	}

	@Test
	public void lowSpaceTipShowsTheFreeSpaceOnlyUnderTenPercent() {
		Robolectric.buildService(MainService.class).create();
		idle();
		assertNull(notification(LOWSPACE_ID));
		// 100 of 1000 blocks is exactly 10% free and must not raise the tip, while 99 falls just
		// below it. The expected text is 99 blocks taken as 4096 bytes each.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
		// The stats changed after the service started, so switchChange is called to make the tip
		// check again.
		NotiLowSpaceBar.switchChange(app);
		idle();
		assertNull(notification(LOWSPACE_ID));
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 99, 99);
		NotiLowSpaceBar.switchChange(app);
		idle();
		assertTrue(texts(notification(LOWSPACE_ID)).contains(Formatter.formatFileSize(app, 99 * 4096L)));
	}

	@Test
	public void notOftenTipCountsUserAppsUnusedFor30Days() {
		long day = 24 * 60 * 60 * 1000L;
		// Installed 60 days ago and 1 day ago: only the first passes 30 days, so the tip counts 1.
		installUserApp("com.example.old", System.currentTimeMillis() - 60 * day);
		installUserApp("com.example.fresh", System.currentTimeMillis() - day);
		Robolectric.buildService(MainService.class).create();
		idle();
		assertTrue(texts(notification(NOTOFTEN_ID)).contains("1 apps not used"));
	}

	@Test
	public void aTipSwitchedOffIsCancelled() {
		// 10 of 1000 blocks is 1% free, so the tip is posted as soon as the service starts.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
		Robolectric.buildService(MainService.class).create();
		idle();
		assertNotNull(notification(LOWSPACE_ID));
		St.shareSetBoolean(app, MainService.lowspaceShareKey, false);
		NotiLowSpaceBar.switchChange(app);
		assertNull(notification(LOWSPACE_ID));
	}

	private void installUserApp(String packageName, long installed) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.firstInstallTime = installed;
		// The flags stay at 0, so FLAG_SYSTEM is unset and the package counts as a user app.
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
