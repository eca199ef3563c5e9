/*
 * Builds the main screen on creation: starts MainService, acts on the autostart extra, wires the
 * top bar and the clean button, then fills the memory ring, the storage bar with its two pies, and
 * the junk list. A clean asks the adapter to delete or kill the checked items, shows the MB freed,
 * pushes the junk tip deadline forward, and rebuilds the storage figures and the junk list, since
 * the old adapter still holds rows for the removed items.
 */
package com.cy.garbagecleanup;

import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.common.St;
import com.cy.garbagecleanup.adapter.GroupListAdapter;
import com.cy.garbagecleanup.callback.ViewAnimationCallBack;
import com.cy.garbagecleanup.control.PhoneSpaceBean;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.view.CircleView;
import com.cy.garbagecleanup.view.MySeekBarView;
import com.cy.garbagecleanup.view.PieColorView;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.ksog.erius.R;

/**
 * Main screen: memory ring, internal storage, junk list and its clean button. The notification
 * bars open it with "autostart": 3 opens the settings, 2 the system's application list.
 */
public class MainActivity extends RootActivity {

	private GroupListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		startService(new Intent(this, MainService.class));
		// A missing extra defaults to 1, which opens neither extra screen.
		int autostart = getIntent().getIntExtra("autostart", 1);
		if (autostart == 3) {
			startActivity(new Intent(this, SetupActivity.class).putExtra("setupL", "1"));
		} else if (autostart == 2) {
			startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		}
		((TopBar) findViewById(R.id.main_topbar)).setTopBarClickListener(new TopBarClickListener() {
			@Override
			public void leftBtnClick() {
				finish();
			}

			@Override
			public void rightBtnClick() {
				startActivity(new Intent(MainActivity.this, SetupActivity.class));
			}
		});
		findViewById(R.id.main_clean_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int freed = adapter.clean();
				St.showToast(MainActivity.this, String.format(getString(R.string.appwidget_toast), freed));
				// The settings show this interval in days; days * 24 * 60 turns it into minutes
				// for shareSetToTime, so 3 days becomes 4320 minutes.
				St.shareSetToTime(MainActivity.this, "junk_lasttip", MainService.GetJunkTipTime(MainActivity.this) * 24 * 60);
				showStorage();
				scanJunk();
			}
		});
		showMemory();
		showStorage();
		scanJunk();
	}

	private void showMemory() {
		final int percent = St.getMemoryPercent(this);
		final TextView memoryText = (TextView) findViewById(R.id.main_memory_tv);
		CircleView circle = (CircleView) findViewById(R.id.main_circle);
		circle.initProperty(1, 8, android.R.color.darker_gray, R.color.wm_process_color, false);
		circle.setAnimationCallBack(new ViewAnimationCallBack() {
			@Override
			public void AnimationEnd() {
				// The text is set through runOnUiThread, so it is applied on the UI thread
				// whatever thread ends the animation.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						memoryText.setText(percent + "%");
					}
				});
			}
		});
		// The sweep starts at -90 and ends at B2Angle(percent); the percentage text appears only
		// once the animation ends.
		circle.startAnimation(-90, circle.B2Angle(percent));
	}

	private void showStorage() {
		StatFs stat = MainService.dataStat();
		long total = stat.getTotalBytes();
		long free = stat.getAvailableBytes();
		// Used percent from total and free bytes, truncated: 30 GB used of 64 GB gives 3000 / 64 =
		// 46.
		int percent = (int) ((total - free) * 100 / total);
		MySeekBarView seekBar = (MySeekBarView) findViewById(R.id.main_seekbar);
		seekBar.updataSeekBar(percent);
		seekBar.updataText(getString(R.string.storage_used, Formatter.formatFileSize(this, total - free),
				Formatter.formatFileSize(this, total)));
		((PieColorView) findViewById(R.id.main_pie_used)).setPhoneSpaceData(
				new PhoneSpaceBean(null, percent + "%", Formatter.formatFileSize(this, total - free), 0));
		((PieColorView) findViewById(R.id.main_pie_free)).setPhoneSpaceData(
				new PhoneSpaceBean(null, (100 - percent) + "%", Formatter.formatFileSize(this, free), 0));
	}

	private void scanJunk() {
		// A new adapter rescans in its constructor, so this both replaces and refreshes the list.
		adapter = new GroupListAdapter(this);
		((ListView) findViewById(R.id.main_junk_list)).setAdapter(adapter);
	}
}
