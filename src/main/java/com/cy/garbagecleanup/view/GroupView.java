/*
 * Header row for one group of the clean-up list, showing name, total size and a checkbox. It holds
 * its list position and group type for the adapter. Its checkbox writes the position into the same
 * static GroupListAdapter.checkBoxList that item rows use.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.garbagecleanup.adapter.GroupListAdapter;
import com.ksog.erius.R;

public class GroupView extends GroupRootView {
	
	private TextView group_name,group_size;
 	private CheckBox group_cb;
 	private int type;
 	private int position;
 
	public GroupView(Context context) {
		super(context);
	}


	public GroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public GroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates the layout; the other constructors leave the text views and
	 * checkbox null.
	 */
	public GroupView(Context context, int position, int type) {
		super(context);
		this.type = type;
		this.position = position;
		LayoutInflater.from(context).inflate(R.layout.group_view, this);
		group_name = (TextView) findViewById(R.id.group_view_name_tv);
		group_size = (TextView) findViewById(R.id.group_view_size_tv);
		group_cb = (CheckBox) findViewById(R.id.group_view_cb);
		// Tag lets code that only holds the checkbox find this header's position.
		group_cb.setTag(position);
		
	}
	
	public int getType(){
		return type;
	}
	
	public int getPosition(){
		return position;
	}
	
	public void setGroupName(String name){
		group_name.setText(name);
	}
	
	public void setGroupSize(int size){
		group_size.setText(size+"MB");
	}
	
	/**
	 * Checking adds the position only once, and unchecking removes it; a repeated check keeps it.
	 */
	public void clickCheckBox(boolean check){
		if(check && !GroupListAdapter.checkBoxList.contains(position)){
			GroupListAdapter.checkBoxList.add(position);
		}else if(!check && GroupListAdapter.checkBoxList.contains(position)){
 			GroupListAdapter.checkBoxList.remove((Integer)position);
		}
		group_cb.setChecked(check);
		
	}
	
	public void setDefaultCheckBox(boolean bool){
		// Sets only the box; checkBoxList is left as it is, unlike clickCheckBox.
		group_cb.setChecked(bool);
	}
	

}
