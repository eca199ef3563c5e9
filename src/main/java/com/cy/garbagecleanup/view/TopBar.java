/*
 * Inflates the title-bar layout into itself and fills the title and right-button text from XML
 * attributes. Clicks on both buttons go to one listener set afterwards. dip2px converts dp to
 * pixels.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksog.erius.R;

/**
 * Title bar with a back button, a title and an optional right button (shown when rightText is set).
 */
public class TopBar extends RelativeLayout {

	private TopBarClickListener listener;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.top_bar, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		((TextView) findViewById(R.id.topbar_title)).setText(ta.getString(R.styleable.TopBar_titleText));
		String rightText = ta.getString(R.styleable.TopBar_rightText);
		// Recycled once both strings are read; the TypedArray is not used after this.
		ta.recycle();
		Button right = (Button) findViewById(R.id.topbar_right);
		// Without rightText, the button keeps whatever visibility the layout gives it.
		if (rightText != null) {
			right.setText(rightText);
			right.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.topbar_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click before setTopBarClickListener, or with a null listener, does nothing.
				if (listener != null) {
					listener.leftBtnClick();
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightBtnClick();
				}
			}
		});
	}

	public void setTopBarClickListener(TopBarClickListener listener) {
		this.listener = listener;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest. 3 dp at density 1.5 is 4.5, which
		// becomes 5 instead of the truncated 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
