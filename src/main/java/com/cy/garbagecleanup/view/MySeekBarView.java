/*
 * Wraps a SeekBar with a text label in one inflated layout, defaulting to a 0–100 range. Callers
 * push progress and text through updataSeekBar and updataText. setTextViewOrientation places the
 * label left, centre or right inside the bar's area.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cy.common.St;
import com.ksog.erius.R;

public class MySeekBarView extends RelativeLayout{

	private SeekBar  seekBar;
	private TextView textView;
	private Context mContext;

	public MySeekBarView(Context context) {
		super(context);
		init(context); 
	}

	public MySeekBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context); 
	}

	public MySeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context); 
	}
	
	private void init(Context context){
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.myseekbar_layout, this);
		seekBar = (SeekBar) view.findViewById(R.id.myseekbar_seekbar);
		// Default range matches a percentage; setSeekbarMax can change it, after which
		// updataSeekBar values are read against the new max.
		seekBar.setMax(100);
		textView = (TextView) view.findViewById(R.id.myseekbar_tv);
		setTextViewOrientation(1); //默认靠左显示
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public void setSeekbarMax(int max){
		seekBar.setMax(max);
	}
	
	public void updataSeekBar(int bfb){
		seekBar.setProgress(bfb);
	}
	
	public void updataText(String str){
		textView.setText(str);
	}
	
	/**
	 * 0 centres with no padding, -1 right-aligns with 17 dp right padding, and any other value
	 * left-aligns with 17 dp left padding, as init's call with 1 does.
	 */
	public void setTextViewOrientation(int type){
		if(type == 0){
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 0);
		}else if(type == -1){
			textView.setGravity(Gravity.RIGHT  | Gravity.CENTER_VERTICAL);
			textView.setPadding(0, 0, St.Dp2Px(mContext, 17), 0);
		}else{
			textView.setGravity(Gravity.LEFT  | Gravity.CENTER_VERTICAL);
			textView.setPadding(St.Dp2Px(mContext, 17), 0, 0, 0);
		}
	}
	

}
