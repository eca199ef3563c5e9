/*
 * Tests the main cleaning screen under Robolectric. Before each test, a cached game process, 3 MB
 * of its cache and a 2 MB APK on external storage give the junk list three groups (memory, cache,
 * APK files). Each group is a header followed by one item, six rows in all. Tests tick headers and
 * items, check that each follows the other, press clean and inspect what was killed, deleted and
 * reported. Others cover the memory ring, the ring animation's end callback and the autostart
 * extra.
 */
package com.cy.garbagecleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cy.common.St;
import com.cy.garbagecleanup.adapter.GroupListAdapter;
import com.cy.garbagecleanup.view.CircleView;
import com.cy.garbagecleanup.view.GroupItemView;
import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends RobolectricBase {

	private File cache;
	private File apk;

	@Before
	public void junk() throws Exception {
		RunningAppProcessInfo own = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		own.pkgList = new String[] { app.getPackageName() };
		RunningAppProcessInfo other = new RunningAppProcessInfo("com.example.game", 2, null);
		other.pkgList = new String[] { "com.example.game" };
		// Only the game is cached. The app's own process is listed too, yet the memory group shows
		// just the game.
		other.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own, other));
		File sd = Environment.getExternalStorageDirectory();
		cache = new File(sd, "Android/data/com.example.game/cache");
		cache.mkdirs();
		// 3 × 1024 × 1024 bytes, which the cache group shows as 3MB.
		write(new File(cache, "thumbs.bin"), 3 * 1024 * 1024);
		apk = new File(sd, "Download/game.apk");
		apk.getParentFile().mkdirs();
		write(apk, 2 * 1024 * 1024);
	}

	private static void write(File file, int bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	private static CheckBox box(View row) {
		// Header rows hold group_view_cb and item rows group_item_cb; this picks whichever the row
		// has.
		return (CheckBox) row.findViewById(row.findViewById(R.id.group_view_cb) != null ? R.id.group_view_cb : R.id.group_item_cb);
	}

	@Test
	public void junkRowsCheckFollowsTheHeaderAndCleanRemovesTheChecked() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the screen starts MainService first.
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ListView list = (ListView) activity.findViewById(R.id.main_junk_list);
		GroupListAdapter adapter = (GroupListAdapter) list.getAdapter();
		assertEquals(6, adapter.getCount());
		String rows = "";
		for (int i = 0; i < 6; i++) {
			rows += texts((View) adapter.getItem(i));
		}
		// Rows 0 to 5 are the memory header, game process, cache header, game cache, APK header
		// and game.apk.
		assertEquals("Memory|0MB|com.example.game|Suggested|0MB|Cache|3MB|com.example.game|Suggested|3MB|"
				+ "APK files|2MB|game.apk|Suggested|2MB|", rows);

		View apkRow = (View) adapter.getItem(5);
		box(apkRow).performClick();
		// getGroupLeader takes the 1-based group number, as these tests use it, with 3 being APK
		// files. Ticking a group's only item ticks its header, and unticking the item unticks the
		// header.
		assertTrue(box(adapter.getGroupLeader(3)).isChecked());
		box(apkRow).performClick();
		assertFalse(box(adapter.getGroupLeader(3)).isChecked());
		box(adapter.getGroupLeader(3)).performClick();
		assertTrue(box(apkRow).isChecked());

		activity.findViewById(R.id.main_clean_btn).performClick();
		// Only the ticked APK group is cleaned: the file goes, the cache stays, and the list loses
		// a row.
		assertFalse(apk.exists());
		assertTrue(cache.exists());
		assertEquals("Freed 2MB of memory", ShadowToast.getTextOfLatestToast());
		// Cleaning starts the junk_lasttip window, which keeps MainService's junk tip off while it
		// runs.
		assertTrue(St.shareIsToTime(app, "junk_lasttip"));
		assertEquals(5, ((ListView) activity.findViewById(R.id.main_junk_list)).getAdapter().getCount());
	}

	@Test
	public void headerChecksEveryRowAndCleanKillsTheProcessesAndDeletesTheFolders() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GroupListAdapter adapter = (GroupListAdapter) ((ListView) activity.findViewById(R.id.main_junk_list)).getAdapter();
		// Ticking the memory and cache headers ticks their items, and unticking an item unticks
		// its header.
		box(adapter.getGroupLeader(1)).performClick();
		box(adapter.getGroupLeader(2)).performClick();
		assertTrue(box((View) adapter.getItem(1)).isChecked());
		box((View) adapter.getItem(1)).performClick();
		assertFalse(box(adapter.getGroupLeader(1)).isChecked());
		// Ticked again, so both groups are cleaned: the game is killed, the cache folder deleted
		// and the APK left alone.
		box((View) adapter.getItem(1)).performClick();
		activity.findViewById(R.id.main_clean_btn).performClick();
		assertEquals("com.example.game", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertFalse(cache.exists());
		assertTrue(apk.exists());
	}

	@Test
	public void checkedPositionsFollowTheBoxesWithoutRepeats() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GroupListAdapter adapter = (GroupListAdapter) ((ListView) activity.findViewById(R.id.main_junk_list)).getAdapter();
		GroupItemView apkRow = (GroupItemView) adapter.getItem(5);
		box(adapter.getGroupLeader(3)).performClick();
		// checkBoxList holds ticked row positions. Ticking the APK header adds the item, 5, then
		// the header, 4.
		assertEquals(Arrays.asList(5, 4), GroupListAdapter.checkBoxList);
		box(apkRow).performClick();
		assertTrue(GroupListAdapter.checkBoxList.isEmpty());
		// Ticking an already ticked row again, or its header, adds no duplicates.
		apkRow.clickCheckBox(true);
		apkRow.clickCheckBox(true);
		adapter.getGroupLeader(3).clickCheckBox(true);
		assertEquals(Arrays.asList(5, 4), GroupListAdapter.checkBoxList);
	}

	@Test
	public void ringEndIsReportedWhateverTheStep() throws Exception {
		final boolean[] ended = { false };
		CircleView circle = new CircleView(app);
		circle.initProperty(2, 8, android.R.color.darker_gray, R.color.wm_process_color, false);
		circle.setAnimationCallBack(() -> ended[0] = true);
		// The end callback must fire within 1.5 s of starting a sweep from -90 over 360.
		circle.startAnimation(-90, 360);
		Thread.sleep(1500);
		assertTrue(ended[0]);
	}

	@Test
	public void memoryRingEndsOnTheUsedPercent() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// A quarter free gives 75% used in the memory text.
		memory.availMem = St.getTotalMemory() / 4;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(1500);
		idle();
		assertTrue(texts(activity.findViewById(R.id.main_memory_tv)).startsWith("75%"));
		assertTrue(texts(activity.findViewById(R.id.main_pie_used)).contains("50%"));
	}

	@Test
	public void autostartOpensSettingsOrTheAppList() {
		// autostart 3 opens settings with setupL "1"; autostart 2 opens the system's application
		// list.
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("autostart", 3)).setup();
		Intent setup = shadowOf(app).getNextStartedActivity();
		assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals("1", setup.getStringExtra("setupL"));
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("autostart", 2)).setup();
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
}
