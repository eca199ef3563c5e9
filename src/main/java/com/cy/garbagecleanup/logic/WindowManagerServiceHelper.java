/*
 * Supports a floating window and memory readout: it decides whether a touch was a tap, whether the
 * dragged window sits in the bottom-centre launch zone, and whether the launcher is in front. It
 * also reports used memory as a percentage that is reduced to 80% of its value while a timed
 * marker stored under "memorypercent" is active. setClearedTime starts that marker, and
 * getClearedPercent and getClearedP read it. The screenOn flag stays false until a listener
 * registered by screenObserver reports a screen change.
 */
package com.cy.garbagecleanup.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cy.common.ScreenObserver;
import com.cy.common.St;
import com.cy.garbagecleanup.view.TopBar;

import java.util.List;

public class WindowManagerServiceHelper {
	
	private boolean screenOn = false;
	
	 /**
	  * A touch counts as a tap when its distance from the start point is under half the view's
	  * width horizontally and under half its height vertically. Both sides of each comparison go
	  * through TopBar.dip2px.
	  */
	 public boolean getClickSpace(Context _context,MotionEvent _event,int mTouchStartX,int mTouchStartY,View _view)
	{
		return 	TopBar.dip2px(_context, Math.abs(_event.getRawX() - mTouchStartX))< TopBar.dip2px(_context,_view.getWidth()/2)
				&&
				  TopBar.dip2px(_context, Math.abs(_event.getRawY() - mTouchStartY)) <  TopBar.dip2px(_context,_view.getHeight()/2);
		
	} 
	
	
	/**
	 * Asks for a single running task and tests whether the launcher package string from St
	 * contains the package name of that task's top activity. The test is a substring match, not an
	 * equality check.
	 */
	public static boolean ishome(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningtaskinfo = am.getRunningTasks(1);
		return St.getLauncherPackageName(context).contains(runningtaskinfo.get(0).topActivity.getPackageName());
	}
	
	/**
	 * Window coordinates are measured from the screen centre, so x ranges over negative and
	 * positive values. For example, if dip2px gives 417 for 139 and 120 for 40 on a 1080x1920
	 * display, the window is ready when y > 543 and -420 < x < 420.
	 */
	public boolean isRocketReady(WindowManager.LayoutParams param, WindowManager wm, Context context) {
		
		return param.y > wm.getDefaultDisplay().getHeight() / 2 - TopBar.dip2px(context, 139.0F)
				&& 
				param.x >  -(wm.getDefaultDisplay().getWidth() / 2) + TopBar.dip2px(context, 40F)
				&&
				param.x <  wm.getDefaultDisplay().getWidth() /2  - TopBar.dip2px(context, 40F);
	}

	
	/**
	 * Starts the timed marker with the value 120; getClearedPercent and getClearedP check the same
	 * key.
	 */
	public static void setClearedTime(Context context)
	{
		
			St.shareSetToTimeSecond(context,"memorypercent",120);
			
	}
	public static int getClearedPercent(Context context)
	{
		return St.shareIsToTime(context,"memorypercent")?80:100;
	}
	
	// Used-memory percentage, scaled down to 80% shortly after a cleanup
	public static int getClearedP(Context context)
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);
		float percente = (1- (float) mi.availMem / (St.getTotalMemory())) * 100 ;
		return (int) ((St.shareIsToTime(context,"memorypercent")?80:100) * percente) /100;
	}
	
	/**
	 * Each call creates a new ScreenObserver whose callbacks only overwrite screenOn.
	 */
	public void screenObserver(Context _context)
	{
		ScreenObserver mScreenObserver = new ScreenObserver(_context);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			
			@Override
			public void onScreenOn() {
				setScreenOn(true);
			}
			
			@Override
			public void onScreenOff() {
				setScreenOn(false);
			}
		});
		
	}

	public boolean isScreenOn() {
		return screenOn;
	}

	public void setScreenOn(boolean screenOn) {
		this.screenOn = screenOn;
	}
	
	
	
}
