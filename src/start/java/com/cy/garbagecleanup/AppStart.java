/*
 * Fakes the device from the host machine, launches the chosen screen, then pumps started services
 * and the main looper until the app settles before dumping what a user would see. The fakes are a
 * task list topped by MainActivity, the data directory sized like the root filesystem, and
 * available memory from /proc/meminfo. Start requests are drained over six rounds with pauses, so
 * services started by other services are created too.
 */
package com.cy.garbagecleanup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start in Robolectric, its host here (not part of the test run): starts an activity
 * as the launcher does (MainActivity, or -Dactivity=SetupActivity and the like), creates each
 * service the app asks to start, prints the screen's visible texts and the notifications posted,
 * and writes a screenshot to target/screen.png.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Must run before the launch so the screens read host figures from their first frame.
		playHost(app);
		String name = System.getProperty("activity", "MainActivity");
		// A bare name is taken from the app's package, so SetupActivity becomes
		// com.cy.garbagecleanup.SetupActivity. Names starting with com. are used whole.
		Class<?> activityClass = Class.forName(name.startsWith("com.") ? name : "com.cy.garbagecleanup." + name);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() drives the activity through create, start and resume, using the launcher's
		// MAIN/LAUNCHER intent.
		Activity activity = Robolectric.buildActivity(activityClass.asSubclass(Activity.class), launch).setup().get();
		// Six rounds of draining plus a 300 ms pause and a looper idle. A service started during a
		// round, for example by another service's startCommand, is picked up by the inner loop or
		// in the next round.
		for (int i = 0; i < 6; i++) {
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> serviceClass = Class.forName(started.getComponent().getClassName())
						.asSubclass(Service.class);
				// Built with the intent that requested it, so its extras reach onStartCommand.
				Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
			}
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen: " + activityClass.getSimpleName());
		printTexts(root);
		System.out.println("== notifications");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("-- notification");
			// Inflates the notification's RemoteViews into a view so its texts can be walked like
			// the screen's.
			printTexts(n.contentView.apply(app, null));
		}
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out at exactly the display size before drawing, so the bitmap holds
		// the whole screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	/**
	 * What the phone would report: this app's task on top, this machine's storage and memory.
	 */
	private static void playHost(Application app) throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(task));
		File disk = new File("/");
		// Sizes are passed as 4096-byte block counts. A 512 GiB disk is 134,217,728 blocks, and
		// the int cast holds up to 8 TiB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
				(int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemAvailable:")) {
					// A line reads like "MemAvailable:  8123456 kB". The second
					// whitespace-separated field is in kB and is scaled to bytes. Without such a
					// line, availMem stays 0.
					memory.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024;
				}
			}
		}
		shadowOf(am).setMemoryInfo(memory);
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the dump.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
