/*
 * Base for these Robolectric tests. It owns the application and gives helpers that play the host's
 * role. Those helpers start queued services, drain the main looper, fetch posted notifications by
 * id and flatten view trees to text for assertions.
 */
package com.cy.garbagecleanup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.common.St;
import com.cy.garbagecleanup.notification.NotiJunkBar;
import com.cy.garbagecleanup.notification.NotiLowSpaceBar;
import com.cy.garbagecleanup.notification.NotiNotoFtenBar;
import com.cy.garbagecleanup.notification.NotificationBar;
import com.cy.garbagecleanup.service.MainService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Shared set-up: plenty of free storage, and the app's static notification bars stopped after
 * each test, as Robolectric keeps the app's statics from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

	protected Application app;

	@Before
	public void setUpBase() {
		app = RuntimeEnvironment.getApplication();
		// The arguments are 1000 blocks with 500 free and 500 available. At half free, the
		// low-space tip stays off unless a test registers fewer.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
	}

	@After
	public void stopBars() {
		// Every preference goes off first, because each switchChange below reads its own flag to
		// decide whether to cancel.
		for (String key : new String[] { NotificationBar.NOTIFICATION_SHOW_ENABLE, MainService.junkShareKey,
				MainService.lowspaceShareKey, MainService.notoftenShareKey }) {
			St.shareSetBoolean(app, key, false);
		}
		NotificationBar.switchChange();
		NotiJunkBar.switchChange(app);
		NotiLowSpaceBar.switchChange(app);
		NotiNotoFtenBar.switchChange(app);
	}

	/**
	 * Plays the host: creates and starts each service the app asked to start.
	 */
	protected List<Service> runStartedServices() throws Exception {
		List<Service> services = new ArrayList<Service>();
		Intent intent;
		// getNextStartedService consumes the queue, so the loop ends once every recorded start has
		// been handled, including starts made by the services it creates.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			// Runs onCreate and then onStartCommand with flags 0 and start id 1.
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
		}
		// One idle after all services exist lets the work they posted run before the caller
		// asserts.
		idle();
		return services;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * The visible texts of a view tree, a notification's content view included.
	 */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A view that is not VISIBLE is skipped along with its whole subtree, so a GONE switch
		// adds nothing. Texts come out depth-first in child order, each followed by '|', and empty
		// TextViews are skipped, as in "Tip interval|3 days|".
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).length() > 0) {
				out.append(((TextView) view).getText()).append('|');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	protected String texts(Notification notification) {
		// apply inflates a new view tree on each call.
		return texts(notification.contentView.apply(app, null));
	}
}
