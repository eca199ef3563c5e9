/*
 * Tests the floating memory ball and its helpers under Robolectric. A fake launcher is registered
 * as the home app and kept on top, with a quarter of memory free, so the ball should read 75%.
 * startBall adds a background game process, runs MainService and the services it starts, and finds
 * the ball among the window manager's views. Touches go straight to the ball's view to test taps,
 * edge snapping and drag-to-clean. The helper's geometry, percent scaling and St's deadline rules
 * are checked on their own.
 */
package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cy.common.St;
import com.cy.garbagecleanup.desktop.WmActivity;
import com.cy.garbagecleanup.logic.WindowManagerServiceHelper;
import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatingBallTest extends RobolectricBase {

	/**
	 * homeScreen registers it for MAIN with HOME and DEFAULT categories, so it counts as the home
	 * app.
	 */
	private static final ComponentName LAUNCHER = new ComponentName("com.example.launcher", "com.example.launcher.Home");
	private ActivityManager am;
	private View ball;

	@Before
	public void homeScreen() {
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName launcher = LAUNCHER;
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
		setTop(launcher);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// A quarter free means 75% used, the figure the ball should show.
		memory.availMem = St.getTotalMemory() / 4;
		shadowOf(am).setMemoryInfo(memory);
	}

	private List<Service> startBall() throws Exception {
		// The clean is expected to kill this background process, and its package is what
		// getBackgroundPackage later reports.
		RunningAppProcessInfo game = new RunningAppProcessInfo("com.example.game", 2, null);
		game.pkgList = new String[] { "com.example.game" };
		shadowOf(am).setProcesses(Arrays.asList(game));
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		List<Service> services = runStartedServices();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The ball is the window view holding R.id.wm_tv. If several views match, the last one
		// wins.
		for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
			if (view.findViewById(R.id.wm_tv) != null) {
				ball = view;
			}
		}
		return services;
	}

	private void touch(int action, float x, float y) {
		// Down and event times are 0 and no meta keys are held.
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void ballShowsMemoryAndADragIntoTheLaunchZoneKillsBackgroundProcesses() throws Exception {
		startBall();
		assertEquals("75%", ((TextView) ball.findViewById(R.id.wm_tv)).getText().toString());
		// Drags from near the top right down to low in the middle, which lies inside the launch
		// zone.
		touch(MotionEvent.ACTION_DOWN, 300, 50);
		touch(MotionEvent.ACTION_MOVE, 140, 400);
		touch(MotionEvent.ACTION_UP, 140, 400);
		// Gives the clean time to finish before its results are checked.
		Thread.sleep(500);
		idle();
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		assertEquals("Freed 0MB of memory", ShadowToast.getTextOfLatestToast());
		// Back where the drag began, on the right edge.
		assertEquals(160, St.shareGetInt(app, "zmx", 0));
	}

	/**
	 * Fakes a single task with the given top activity. The ball's visibility follows it, as the
	 * hide/show test shows.
	 */
	private void setTop(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private void poll() throws Exception {
		// Long enough for the ball's next refresh to be seen, which the tests below rely on.
		Thread.sleep(1200);
		idle();
	}

	@Test
	public void ballHidesAwayFromHomeRefreshesAndGoesWhenTurnedOff() throws Exception {
		Service service = startBall().get(0);
		// With the app's own screen on top there is no home screen showing, so the ball must hide.
		setTop(new ComponentName(app, MainActivity.class));
		poll();
		assertEquals(View.GONE, ball.getVisibility());
		setTop(LAUNCHER);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Half free now, so the refreshed text must read 50%.
		memory.availMem = St.getTotalMemory() / 2;
		shadowOf(am).setMemoryInfo(memory);
		poll();
		assertEquals(View.VISIBLE, ball.getVisibility());
		assertEquals("50%", ((TextView) ball.findViewById(R.id.wm_tv)).getText().toString());

		// With the float switch off, destroying the ball's service must leave no view in the
		// window manager.
		St.shareSetBoolean(app, MainService.floatShareKey, false);
		service.onDestroy();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		assertTrue(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().isEmpty());
	}

	@Test
	public void aDragReleasedElsewhereSnapsToTheNearerEdge() throws Exception {
		startBall();
		touch(MotionEvent.ACTION_DOWN, 300, 50);
		// The drag ends left of its start and outside the launch zone. The ball snaps to the left
		// edge, so the saved x is -160 against the right edge's 160, and no process is killed.
		touch(MotionEvent.ACTION_MOVE, 100, 50);
		touch(MotionEvent.ACTION_UP, 100, 50);
		assertEquals(-160, St.shareGetInt(app, "zmx", 0));
		assertNull(shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void aTapOpensThePopupOnceUntilItCloses() throws Exception {
		startBall();
		touch(MotionEvent.ACTION_DOWN, 300, 50);
		touch(MotionEvent.ACTION_UP, 300, 50);
		// A tap, meaning down and up at one point, opens the popup activity.
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(WmActivity.class.getName(), popup.getComponent().getClassName());
		touch(MotionEvent.ACTION_DOWN, 300, 50);
		touch(MotionEvent.ACTION_UP, 300, 50);
		// While the popup is alive, a second tap starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Destroying the popup lets the next tap open it again.
		Robolectric.buildActivity(WmActivity.class, popup).setup().destroy();
		touch(MotionEvent.ACTION_DOWN, 300, 50);
		touch(MotionEvent.ACTION_UP, 300, 50);
		assertNotNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void popupCleanButtonRunsTheBallsClean() throws Exception {
		RunningAppProcessInfo game = new RunningAppProcessInfo("com.example.game", 2, null);
		game.pkgList = new String[] { "com.example.game" };
		shadowOf(am).setProcesses(Arrays.asList(game));
		WmActivity popup = Robolectric.buildActivity(WmActivity.class).setup().get();
		popup.findViewById(R.id.wm_clean_btn).performClick();
		Thread.sleep(300);
		idle();
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Freed "));
		// The clean also starts the memorypercent deadline that getClearedP reads.
		assertTrue(St.shareIsToTime(app, "memorypercent"));
	}

	@Test
	public void launchZoneIsTheBottomBandAwayFromTheSides() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		WindowManagerServiceHelper helper = new WindowManagerServiceHelper();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// y must exceed half the height less 139, and x must stay strictly inside ±(half the width
		// less 40). On a display 470 high, bottom is 96, so y 97 qualifies and 96 does not.
		int bottom = wm.getDefaultDisplay().getHeight() / 2 - 139;
		int side = wm.getDefaultDisplay().getWidth() / 2 - 40;
		params.y = bottom + 1;
		params.x = side - 1;
		assertTrue(helper.isRocketReady(params, wm, app));
		params.x = side;
		assertFalse(helper.isRocketReady(params, wm, app));
		params.x = -side;
		assertFalse(helper.isRocketReady(params, wm, app));
		params.x = 0;
		params.y = bottom;
		assertFalse(helper.isRocketReady(params, wm, app));
	}

	@Test
	public void clickSpaceIsHalfTheViewEachWay() {
		WindowManagerServiceHelper helper = new WindowManagerServiceHelper();
		View view = new View(app);
		// A 40 × 20 view gives half-spans of 20 across and 10 down. From a start at (100, 100), a
		// move to (119, 109) is still a click, but dx 20 or dy 10 is not.
		view.layout(0, 0, 40, 20);
		MotionEvent near = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 119, 109, 0);
		MotionEvent farX = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 100, 0);
		MotionEvent farY = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 110, 0);
		assertTrue(helper.getClickSpace(app, near, 100, 100, view));
		assertFalse(helper.getClickSpace(app, farX, 100, 100, view));
		assertFalse(helper.getClickSpace(app, farY, 100, 100, view));
	}

	@Test
	public void usedPercentIsScaledTo80WhileTheCleanWindowRuns() throws Exception {
		// 75 before any clean, from homeScreen's quarter free. While the clean window runs it is
		// scaled by getClearedPercent's 80: 75 × 80 / 100 = 60.
		assertEquals(75, WindowManagerServiceHelper.getClearedP(app));
		WindowManagerServiceHelper.setClearedTime(app);
		assertEquals(60, WindowManagerServiceHelper.getClearedP(app));
		assertEquals(80, WindowManagerServiceHelper.getClearedPercent(app));
		// A one-second window. After 1.1 s it has ended and the unscaled 75 returns.
		St.shareSetToTimeSecond(app, "memorypercent", 1);
		Thread.sleep(1100);
		assertEquals(75, WindowManagerServiceHelper.getClearedP(app));
	}

	@Test
	public void deadlinesAreAheadUntilTheirSpanEnds() {
		assertTrue(St.isClearInTime(app));
		St.setClearTime(app);
		assertFalse(St.isClearInTime(app));
		// The span is in minutes, so 2 stores a deadline 120,000 ms ahead, within a one-second
		// tolerance.
		St.shareSetToTime(app, "window", 2);
		long deadline = PreferenceManager.getDefaultSharedPreferences(app).getLong("window", 0);
		assertEquals(System.currentTimeMillis() + 120000, deadline, 1000);
		assertTrue(St.shareIsToTime(app, "window"));
		// A key that was never set has no deadline ahead.
		assertFalse(St.shareIsToTime(app, "never set"));
	}
}
