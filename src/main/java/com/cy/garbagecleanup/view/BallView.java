/*
 * Draws a circular gauge of a percentage read from WindowManagerServiceHelper.getClearedP and, on
 * myClick, runs a memory clean-up with an animated needle. myClick does the work on a new thread
 * and only writes fields and posts messages to mHandler. Message 1 triggers a redraw from the
 * current angle. Message 2 shows a toast with the amount freed and allows the next click.
 * dispatchDraw paints layered circles, a blue sector sized by angle, and the number with a percent
 * sign.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cy.common.Debug;
import com.cy.common.MyMemoryInfo;
import com.cy.common.St;
import com.cy.garbagecleanup.desktop.WmActivity;
import com.cy.garbagecleanup.logic.WindowManagerServiceHelper;
import com.ksog.erius.R;

import java.util.Timer;
import java.util.TimerTask;

public class BallView extends View {

	/**
	 * Gauge value in percent (0–100), not degrees; written by the worker thread in myClick and
	 * read in dispatchDraw.
	 */
	private int angle = 0;
	private Context context;
	private MyMemoryInfo myMemoryInfo;
	private Handler mHandler;
	private boolean BallclickEnable = true; // 球是否可以被点击
	/**
	 * Counts accepted clicks for this view's lifetime and is never reset, so only the first click
	 * keeps the toast flag untouched.
	 */
	private int ballClickCount; // 球被连续几次点击
	/**
	 * Freed amount from the last clean-up, in the unit St.getTotalMemory returns; 0 selects the
	 * "already best" toast.
	 */
	private int clearSize;
	private boolean ballShowToastEnable = true;// 球是否提示清理了多少m内存
	private float Bfb;
	
	Timer timer = new Timer();
	/**
	 * Counts draws so that only the first draw loads the stored percentage; later draws use
	 * whatever myClick last wrote to angle.
	 */
	private int count;
	
	public BallView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public void setAngle(int angle) {
		this.angle = angle;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
	    super.dispatchDraw(canvas);  
	    if(canvas == null){
	    	canvas = new Canvas();
	    }
	    final int viewWidth = getWidth();   
		final int viewHeight = getHeight(); 
		
		Paint paintbg = new Paint();
		paintbg.setAntiAlias(true);
		
		Paint paint = new Paint();   
		paint.setAntiAlias(true);
		
		//画背景
		paint.setColor(Color.parseColor("#eff0f2"));
		paint.setStyle(Paint.Style.FILL);  //充满
		// Circles share the centre, and each radius is half the width minus a dp inset (2, 4.5,
		// 5.5, then 9.5 below), so later layers sit inside earlier ones.
		canvas.drawCircle(viewWidth/2, viewHeight/2, viewWidth/2-TopBar.dip2px(context, 2), paint);

		//画外圆
		paint.setColor(Color.parseColor("#eff0f1"));//设置画笔颜色
		paint.setStrokeWidth(2.5f);//设置圆环边框宽度
		paint.setStyle(Paint.Style.STROKE);       //空心
		canvas.drawCircle(viewWidth/2, viewHeight/2,viewWidth/2-TopBar.dip2px(context, 4.5f), paint);
		
		//画内圆
		paint.setColor(Color.parseColor("#c9d2df"));
		paint.setStyle(Paint.Style.FILL);//充满
		canvas.drawCircle( viewWidth/2, viewHeight/2,viewWidth/2-TopBar.dip2px(context, 5.5f), paint);
		
		//画扇形
		paint.setColor(Color.parseColor("#006ab4"));
		final RectF oval = new RectF();                     //RectF对象
		oval.top = TopBar.dip2px(context, 6);                       //上边
		oval.left = TopBar.dip2px(context, 6);                      //左边
		oval.right = viewWidth - TopBar.dip2px(context, 6);                     //右边
		oval.bottom = viewHeight - TopBar.dip2px(context, 6);                 //下边
		count++;
		if(count==1){
			angle = getAngle();
		}
		// Sweep starts at the top (-90°) and runs clockwise by angle × 3.6 degrees, e.g. 50% gives
		// 180° and 100% a full disc.
		canvas.drawArc(oval, -90, (int) (angle*3.6), true, paint);
		
		//画另一个小内圆
		Shader mShader = new LinearGradient(viewWidth/2, 0, viewWidth/2, viewWidth,   
				new int[] { Color.parseColor("#f6f6f8"), Color.parseColor("#aeb5c4") }, null,   
				Shader.TileMode.REPEAT); // 线性渐变填充
		paint.setShader(mShader);
		paint.setStyle(Paint.Style.FILL);//充满
		// This filled disc, inset 9.5 dp against the sector's 6 dp, covers the sector's centre,
		// leaving only a ring of blue visible.
		canvas.drawCircle(viewWidth/2, viewHeight/2, viewWidth/2-TopBar.dip2px(context, 9.5f), paint);
	    //写数字
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TopBar.dip2px(context, 26));
		textPaint.setColor(getResources().getColor(R.color.wm_process_color));
		textPaint.setAntiAlias(true);
		// Text is offset by fixed dp from the centre, so it is not measured and wider numbers are
		// not re-centred.
		canvas.drawText(""+angle, viewWidth/2-TopBar.dip2px(context, 22), viewHeight/2+TopBar.dip2px(context, 8), textPaint);
		textPaint.setTextSize(TopBar.dip2px(context, 18));
		canvas.drawText("%", viewWidth/2+TopBar.dip2px(context, 6), viewHeight/2+TopBar.dip2px(context, 8), textPaint);
	}

	
	private void init(){
		myMemoryInfo = new MyMemoryInfo(context);
		// With Bfb set to 80, the else branch runs: Bfb becomes 0.8 and the toast flag starts
		// false.
		Bfb = 80;
		if (Bfb == 100) {
			Bfb = 1;
			ballShowToastEnable = true;
		} else {
			Bfb = Bfb / 100;
			ballShowToastEnable = false;
		}
		// Created on the constructing thread, so messages posted from myClick's worker run
		// invalidate and the toasts on that thread.
		mHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch (msg.what) {
				case 1:
					invalidate();
					break;
				case 2:
					if (clearSize > 0) {
						String clearMsg = context.getResources()
								.getString(R.string.appwidget_toast);
						clearMsg = String.format(clearMsg, St.getMB(clearSize));
						St.showToast(context, clearMsg);
					} else {
						St.showToast(context,
								getResources().getString(R.string.phone_state_best));
					}
					BallclickEnable = true;
					break;
				}
	    		
	    	}
	    };
		
	}
	
	public void  myClick(){
		
		St.writeLog("myClick");
		// The clean-up and the frame-by-frame animation run off the calling thread so the sleeps
		// do not block it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Debug.outPutLog("BallclickEnable" + BallclickEnable);
				if (BallclickEnable) {

					Debug.recordStart("ball");
					ballClickCount++;
					// A second or later click suppresses the flag; each accepted click also
					// schedules a reset to true five minutes later.
					if (ballClickCount > 1) {
						ballShowToastEnable = false;
					}
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							ballShowToastEnable = true;
						}
					}, 5 * 60 * 1000);

					// Blocks further clicks until message 2 is handled, which can happen while the
					// animation below is still running.
					BallclickEnable = false;
					int before = 0;
					int after = 0;

					if(!St.shareIsToTime(context, "memorypercent")){
						before = WindowManagerServiceHelper
								.getClearedP(context);
						myMemoryInfo.killProcesses();
						WindowManagerServiceHelper.setClearedTime(context);
						after = WindowManagerServiceHelper.getClearedP(context);
						// Example: before 60, after 45, total 2048 gives (60 − 45) / 100 × 2048 =
						// 307.
						clearSize = (int) (((float) before - after) / 100 * St.getTotalMemory());
					}else{
						clearSize = 0;
					}
					// Posted before the animation, so the toast appears as the needle starts
					// falling.
					mHandler.sendEmptyMessage(2);
					// Drops the needle one percent per step from the current reading to 0, posting
					// a redraw each step.
					for (int i = getAngle(); i >= 0; i--) {
						St.sleep(10);
						angle = i;
						mHandler.sendEmptyMessage(1);
					}
					int backangle;
					if (ballShowToastEnable) {
						backangle = (int) (Float.valueOf(getAngle()) * 1.0f);
					} else {
						backangle = getAngle();
					}
					for (int i = 0; i <= backangle; i++) {
						St.sleep(10);
						angle = i;
						mHandler.sendEmptyMessage(1);
						if(i==backangle){
							// Set on the last step of the refill, which ends on the new percentage,
							// so WmActivity's clear button is re-enabled only after the animation
							// ends.
							WmActivity.clearIsClickEnalbe = true;
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Reads the stored percentage on every call, so after killProcesses it returns the new, lower
	 * value.
	 */
	public int getAngle() {
		return WindowManagerServiceHelper.getClearedP(context);
	}
	
	
}
