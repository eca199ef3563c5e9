/*
 * Lets the user pick the interval for the junk-cleanup reminder from four fixed choices: 1, 3, 7
 * and 15 days. getData marks as selected the choice equal to MainService.GetJunkTipTime; if the
 * stored value matches none of them, no row is marked. A tap flips the row's button, saves the
 * button's id under MainService.junktiptimeShareKey, logs an event, returns that id as the result
 * code and closes.
 */
package com.cy.garbagecleanup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cy.common.St;
import com.cy.garbagecleanup.adapter.TipTimeAdapter;
import com.cy.garbagecleanup.adapter.TipTimeAdapter.ViewHolder;
import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 垃圾清理的自动弹窗 提醒 时间间隔
 *
 */
public class TipTimeActivity extends RootActivity implements OnItemClickListener {
	
	private TipTimeAdapter adapter;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_tiptime);
		list = (ListView) findViewById(R.id.setup_time_tiptime_list);
		adapter = new TipTimeAdapter(getData(), this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}
	
	private List<Map<String, Object>> getData(){
		List<Map<String, Object>> lis = new ArrayList<>();
		// Read once when the list is built; the rows are not rebuilt after a selection, since the
		// activity finishes right away.
		int tiptime = MainService.GetJunkTipTime(this);
		
		Map<String, Object> map1 = new HashMap<>();
		map1.put("name", getString(R.string.setup_item_name_tiptime_desc1));
		map1.put("select", tiptime == 1);
		map1.put("value", 1);
		lis.add(map1);
		
		Map<String, Object> map2 = new HashMap<>();
		map2.put("name", getString(R.string.setup_item_name_tiptime_desc2));
		map2.put("select", tiptime == 3);
		map2.put("value", 3);
		lis.add(map2);
		
		Map<String, Object> map3 = new HashMap<>();
        map3.put("name", getString(R.string.setup_item_name_tiptime_desc3));
		map3.put("select", tiptime == 7);
		map3.put("value", 7);
		lis.add(map3);
		
		Map<String, Object> map4 = new HashMap<>();
		map4.put("name", getString(R.string.setup_item_name_tiptime_desc4));
		map4.put("select", tiptime == 15);
		map4.put("value", 15);
		lis.add(map4);

		return lis;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.btn.setSelected(!holder.btn.isSelected());
		St.shareSetInt(this, MainService.junktiptimeShareKey, holder.btn.getId());
		St.onEvent(this, "设置", String.valueOf(holder.btn.getId()), "提醒间隔", null);
		// The caller receives the button's id as the result code; SetupActivity treats that result
		// code as the day count when the request code is positive.
		setResult(holder.btn.getId());
		finish();
	}
	
}
