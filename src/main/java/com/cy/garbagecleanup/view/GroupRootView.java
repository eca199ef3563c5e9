/*
 * Horizontal LinearLayout whose three constructors all centre children vertically, so every row
 * lines up on one mid-line however it is created.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Horizontal row that the junk list's group headers and items inflate into.
 */
public class GroupRootView extends LinearLayout {

	public GroupRootView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public GroupRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public GroupRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
