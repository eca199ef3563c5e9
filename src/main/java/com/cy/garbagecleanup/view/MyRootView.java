/*
 * View base that keeps its Context for subclasses and records its size in density-independent
 * units each time the size changes.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the drawn views: keeps the context and the view's size in dp.
 */
public class MyRootView extends View {

	protected Context context;
	protected int viewWight;
	protected int viewHeight;

	public MyRootView(Context context) {
		super(context);
		this.context = context;
	}

	public MyRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float density = getResources().getDisplayMetrics().density;
		// Pixels divided by density, truncated. 1080 px at density 3.0 gives 360, and 1000 px
		// gives 333.
		viewWight = (int) (w / density);
		viewHeight = (int) (h / density);
	}
}
