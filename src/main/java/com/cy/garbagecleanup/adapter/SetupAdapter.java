/*
 * Draws the settings list from maps keyed by vIndex, inflating a fresh row each time. Switch rows
 * show their stored boolean, default true, except row 4 which asks MainService.isShowFloat; a
 * change saves the preference under switchKey, then switchChange makes the matching bar or the
 * floating-ball service follow it. Row 8 opens TipTimeActivity for a result under TIPTIME_REQUEST;
 * rows 11 and 13 open language and feedback.
 */
package com.cy.garbagecleanup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cy.common.St;
import com.cy.garbagecleanup.SwithLanguageActivity;
import com.cy.garbagecleanup.TipTimeActivity;
import com.cy.garbagecleanup.notification.NotiJunkBar;
import com.cy.garbagecleanup.notification.NotiLowSpaceBar;
import com.cy.garbagecleanup.notification.NotiNotoFtenBar;
import com.cy.garbagecleanup.notification.NotificationBar;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.ksog.erius.R;
import com.umeng.fb.FeedbackAgent;

import java.util.List;
import java.util.Map;

/**
 * Settings rows drawn by "vIndex": 1, 3, 5 group titles; 2, 4, 6, 7, 9 switches; 8 the tip
 * interval; 10 a spacer; 11 language; 12 version; 13 feedback; 14, 15 name rows.
 */
public class SetupAdapter extends BaseAdapter {

	public static final int TIPTIME_REQUEST = 1;
	/**
	 * Static, so SetData swaps the list for every adapter at once; it does not notify the list
	 * view.
	 */
	private static List<Map<String, Object>> data;
	private final Context context;

	public SetupAdapter(List<Map<String, Object>> list, Context context) {
		data = list;
		this.context = context;
	}

	public static void SetData(List<Map<String, Object>> list) {
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> row = data.get(position);
		final int vIndex = (Integer) row.get("vIndex");
		// A fresh view every call means rows of different kinds never share a recycled view.
		View view = LayoutInflater.from(context).inflate(R.layout.setup_item, parent, false);
		TextView name = (TextView) view.findViewById(R.id.setup_item_name);
		TextView state = (TextView) view.findViewById(R.id.setup_item_state);
		switch (vIndex) {
		case 1:
		case 3:
		case 5:
			name.setText((String) row.get("values"));
			name.setTextColor(context.getResources().getColor(R.color.wm_process_color));
			break;
		case 2:
		case 4:
		case 6:
		case 7:
		case 9:
			name.setText((String) row.get("name"));
			CompoundButton switchView = (CompoundButton) view.findViewById(R.id.setup_item_switch);
			switchView.setVisibility(View.VISIBLE);
			switchView.setChecked(vIndex == 4 ? MainService.isShowFloat(context)
					: St.shareGetBoolean(context, switchKey(vIndex), true));
			// The listener is attached after setChecked, so setting the start value triggers no
			// save.
			switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The preference is saved before switchChange, so whatever it triggers already
					// finds the new value stored.
					St.shareSetBoolean(context, switchKey(vIndex), isChecked);
					switchChange(vIndex, isChecked);
				}
			});
			break;
		case 8:
			name.setText((String) row.get("name"));
			state.setText(context.getString(R.string.tip_days, MainService.GetJunkTipTime(context)));
			// The context is cast to Activity, so this adapter must be built with an Activity for
			// row 8 to work.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).startActivityForResult(new Intent(context, TipTimeActivity.class),
							TIPTIME_REQUEST);
				}
			});
			break;
		case 10:
			break;
		// Rows 11 to 15 and any other index show name and state; only 11 and 13 react to a tap.
		default:
			name.setText((String) row.get("name"));
			state.setText((String) row.get("state"));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vIndex == 11) {
						context.startActivity(new Intent(context, SwithLanguageActivity.class));
					} else if (vIndex == 13) {
						new FeedbackAgent(context).startFeedbackActivity();
					}
				}
			});
		}
		return view;
	}

	private static String switchKey(int vIndex) {
		switch (vIndex) {
		case 2:
			return NotificationBar.NOTIFICATION_SHOW_ENABLE;
		case 4:
			return MainService.floatShareKey;
		case 6:
			return MainService.lowspaceShareKey;
		case 7:
			return MainService.junkShareKey;
		// switchKey is only called from switch rows, so this branch serves row 9.
		default:
			return MainService.notoftenShareKey;
		}
	}

	/**
	 * Makes the part behind a switch follow its new value at once.
	 */
	private void switchChange(int vIndex, boolean isChecked) {
		switch (vIndex) {
		case 2:
			NotificationBar.switchChange();
			break;
		case 4:
			// Row 4 starts or stops the floating-ball service directly instead of going through a
			// bar.
			Intent floatService = new Intent(context, WindowManagerService.class);
			if (isChecked) {
				context.startService(floatService);
			} else {
				context.stopService(floatService);
			}
			break;
		case 6:
			NotiLowSpaceBar.switchChange(context);
			break;
		case 7:
			NotiJunkBar.switchChange(context);
			break;
		default:
			NotiNotoFtenBar.switchChange(context);
		}
	}
}
