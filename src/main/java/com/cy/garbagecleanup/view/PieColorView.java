/*
 * One legend entry beside a pie chart, with a coloured circle image, a category name, a size and a
 * percentage. Text and image come from XML attributes when the view is inflated with attributes,
 * or from a PhoneSpaceBean through setPhoneSpaceData. In both paths, a missing value leaves what
 * the layout or an earlier call already showed.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.garbagecleanup.control.PhoneSpaceBean;
import com.mj.garbage.cleanup.R;

public class PieColorView extends RelativeLayout {

	private TextView size,bfb,name;
	private ImageView colorCircle;
	private PhoneSpaceBean spaceBean;
	
	
	public PieColorView(Context context) {
		super(context);
		init(context);
	}

	public PieColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public PieColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// Attributes are read by index: 0 name, 1 size, 2 percentage, 3 circle drawable.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PieColorView);
		String textNmae = ta.getString(0);
		String textSize = ta.getString(1);
		String textBfb = ta.getString(2);
		Drawable drawable = ta.getDrawable(3);
		ta.recycle();
		if(textNmae!=null) name.setText(textNmae);
		if(textSize!=null) size.setText(textSize);
		if(textBfb!=null) bfb.setText(textBfb);
		if(drawable!=null) colorCircle.setImageDrawable(drawable);
	}
	private void  init(Context context){
		LayoutInflater.from(context).inflate(com.ksog.erius.R.layout.pie_color_view, this);
		this.size = (TextView) findViewById(com.ksog.erius.R.id.pie_size_tv);
		this.bfb = (TextView) findViewById(com.ksog.erius.R.id.pie_bfb_tv);
		this.name = (TextView) findViewById(com.ksog.erius.R.id.pie_name_tv);
		this.colorCircle = (ImageView) findViewById(com.ksog.erius.R.id.pie_color_circle_img);
	}
	
	
	public void setPhoneSpaceData(PhoneSpaceBean data){
		this.spaceBean = data;
		// Null strings and a zero image resource are skipped, so partial beans update only the
		// fields they carry.
		if(data.getDataType()!=null) name.setText(data.getDataType());
		if(data.getBfb()!=null) bfb.setText(data.getBfb());
		if(data.getSize()!=null) size.setText(data.getSize());
		if(data.getImageResid()!=0) colorCircle.setImageResource(data.getImageResid());
	}
	
}
