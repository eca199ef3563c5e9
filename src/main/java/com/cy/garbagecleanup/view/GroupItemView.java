/*
 * One child row of a grouped clean-up list, showing icon, name, advice text, size and a checkbox.
 * Rows are built with their position and adapter, then added by setBlone to one of three static
 * group lists in GroupListAdapter. The checkbox keeps the shared static checkBoxList in step with
 * its state. It also drives the group leader: checking the last unchecked row checks the leader,
 * and unchecking any row unchecks it.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.garbagecleanup.adapter.GroupListAdapter;
import com.ksog.erius.R;

import java.util.List;

public class GroupItemView extends GroupRootView implements CompoundButton.OnCheckedChangeListener{
	
	public static int GROUPITEMVIEW_TYPE_NORMAL = 2;
	private ImageView item_icon;
 	private  TextView item_name,item_yj,item_size;
 	private CheckBox item_cb;
 	private int position;
 	/**
 	 * Group id set by setBlone (1, 2 or 3); onCheckedChanged uses it to find both the sibling list
 	 * and the leader.
 	 */
 	private int belone;
 	private boolean showState  = true;//用来显示该item隐藏后的布局填充
 	private RelativeLayout rlt;
 	private GroupListAdapter adapter;
	
	
	/**
	 * Only this constructor inflates the layout; the AttributeSet constructors leave the child
	 * views null.
	 */
	public  GroupItemView(Context context, int position,GroupListAdapter adapter) {
		super(context);
		this.adapter = adapter;
		this.position = position;
		LayoutInflater.from(context).inflate(R.layout.group_item_view, this);
		rlt = (RelativeLayout) findViewById(R.id.group_item_Rlt);
		item_icon = (ImageView) findViewById(R.id.group_item_icon_img);
		item_name = (TextView) findViewById(R.id.group_item_name_tv);
		item_yj = (TextView) findViewById(R.id.group_item_jy_tv);
		item_size = (TextView) findViewById(R.id.group_item_size_tv);
		item_cb = (CheckBox) findViewById(R.id.group_item_cb);
		item_cb.setOnCheckedChangeListener(this);
	}

	public GroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Values other than 1, 2 or 3 are stored but register the row in no list, so the leader check
	 * in onCheckedChanged is skipped.
	 */
	public  void setBlone(int type){
		this.belone = type;
		if(type == 1){
			GroupListAdapter.ncManager.add(this);
		}else if(type == 2){
			GroupListAdapter.hcManager.add(this);
		}else if(type == 3){
			GroupListAdapter.apkManager.add(this);
		}
	}
	
	
	public  boolean isShowState() {
		return showState;
	}
	
	public  void setShowState(boolean showState) {
		this.showState = showState;
	}
	
	public void hide(){
		// Hides the inner layout, not this view, so the row keeps its place in the parent.
		rlt.setVisibility(View.GONE);
	}

	public void setItemIcon(int resId){
		item_icon.setImageResource(resId);
	}
	public void setItemName(String name){
		item_name.setText(name);
	}
	public void setItemYj(boolean Yj){
		if(Yj){
			item_yj.setText(getResources().getString(R.string.jy_clear));
		}else{
			item_yj.setText(getResources().getString(R.string.jy_unclear));
		}
	}
	public void setItemSize(int size){
		// Size is shown as given with an MB suffix, e.g. 12 becomes "12MB".
		item_size.setText(size+"MB");
	}
	
	public void clickCheckBox(boolean check){
		// Checking stores the position once and unchecking removes it, so the list follows the
		// last call.
		if(check && !GroupListAdapter.checkBoxList.contains(position)){
			GroupListAdapter.checkBoxList.add(position);
		}else if(!check && GroupListAdapter.checkBoxList.contains(position)){
			GroupListAdapter.checkBoxList.remove((Integer)position);
		}
		// setChecked also triggers onCheckedChanged when the state changes, which finds the
		// position already stored or removed.
		item_cb.setChecked(check);
	}

	public  boolean getCheckBoxState(){
		return item_cb.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		List<GroupItemView> list = null;
		if(isChecked){
			// clickCheckBox may have stored the position already; it is kept once.
			if(!GroupListAdapter.checkBoxList.contains(position)){
				GroupListAdapter.checkBoxList.add(position);
			}
			
			if(belone == 1){
				list = GroupListAdapter.ncManager;
			}else if(belone == 2){
				list = GroupListAdapter.hcManager;
			}else if(belone == 3){
				list = GroupListAdapter.apkManager;
			}
			
			// Example: with three rows in the group, checking the third while the other two are
			// checked makes every state true and checks the leader.
			if(list != null && list.size() > 0){
				
				boolean b = true;
				for(int i=0;i<list.size();i++){
					if(!list.get(i).getCheckBoxState()){
						b = false;
					}
				}
				if(b){
					adapter.getGroupLeader(belone).clickCheckBox(true);
				}
			}
		
		}else{
			
			GroupListAdapter.checkBoxList.remove((Integer)position);
			// Any uncheck clears the leader even when other rows stay checked, so the leader shows
			// checked only when all rows are.
			adapter.getGroupLeader(belone).clickCheckBox(false);
			
		}
		
	}
	




}
