/*
 * Fills the tip-interval picker with recycled rows: a holder stored as the row's tag keeps the
 * name text and the button, so a reused view skips the lookups.
 */
package com.cy.garbagecleanup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ksog.erius.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the tip-interval picker: each row's button carries the row's "value" as its id and
 * "select" as its selected state.
 */
public class TipTimeAdapter extends BaseAdapter {

	private final List<Map<String, Object>> data;
	private final Context context;

	public static class ViewHolder {
		public TextView name;
		public View btn;
	}

	public TipTimeAdapter(List<Map<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tiptime_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tiptime_name);
			holder.btn = convertView.findViewById(R.id.tiptime_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> row = data.get(position);
		holder.name.setText((String) row.get("name"));
		// The button's id is replaced by the row's value on each bind, so a later
		// findViewById(R.id.tiptime_btn) would miss it; the holder keeps the reference instead.
		holder.btn.setId((Integer) row.get("value"));
		// The select entry must be a non-null Boolean; unboxing a missing one throws.
		holder.btn.setSelected((Boolean) row.get("select"));
		return convertView;
	}
}
