/*
 * Animates a ring or pie sector that grows from 0 to a target angle, drawn from a chosen start
 * angle. initProperty or the setters set thickness, colour resources and fill mode. startAnimation
 * then steps nowAngle on a new thread, posting message 1 so mHandler calls invalidate.
 * dispatchDraw paints a full background circle and then the arc for nowAngle. An optional callback
 * is told when the last step is reached.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.cy.common.St;
import com.cy.garbagecleanup.callback.ViewAnimationCallBack;
import com.ksog.erius.R;

public class CircleView extends MyRootView {

	//角度范围(圆形为0-360度)
	private int startAngle = 0;
	private ViewAnimationCallBack animationCallBack;
	/**
	 * Current sweep in degrees, written by the animation thread and read by dispatchDraw.
	 */
	private int nowAngle;
	private int endAngle = 360;
	private int speed = 1; 
	private int animationSpeed = 2; //动画速度
	private int thickness = 4; //默认 4dp
	/**
	 * Colour fields hold resource ids and are resolved through getColor on every draw.
	 */
	private int color_bg = R.color.transparency; //默认 透明色
	private int color_circle = R.color.white; //默认  白色
	private boolean isUserCenter = false;
	
	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public CircleView(Context context) {
		super(context);
	}
	
	
	/**
	 * @param speed 速度
	 * @param thickness 圆环厚度
	 * @param circl_bg_resId 背景圆
	 * @param circl_color_resId 彩色圆
	 * @param userCenter 是否以中心点画图
	 */
	public	void initProperty(int speed,int thickness,int circl_bg_resId,
			int circl_color_resId,boolean userCenter){
		// Values only take effect on the next draw or animation; nothing here redraws.
		this.speed = speed;
		this.thickness = thickness;
		this.color_bg = circl_bg_resId;
		this.color_circle = circl_color_resId;
		isUserCenter = userCenter;
		
	}

	/**
	 * 开始画出圆形
	 */
	public	void startAnimation(int startAngle,int endAngl){
		// startAngle only sets where the arc is drawn from; the sweep itself always counts up from
		// 0.
		this.startAngle = startAngle;
		this.endAngle  = endAngl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: endAngle 360 and speed 7 step i through 0, 7, …, 357, so the last frame
				// shows 357°, not 360°.
				for(int i=0;i < endAngle ;i+=speed){
					nowAngle = i;
					try {
						// Pause per frame in milliseconds, so a full 360° at speed 1 and the
						// default 2 ms takes at least 720 ms.
						Thread.sleep(animationSpeed);
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						St.writeLog("CircleView刷新动画线程出错");
					}
					// The end callback fires on the last step, the one after which i reaches
					// endAngle, whatever the step size.
					if(i + speed >= endAngle && animationCallBack!=null){
						// Called on the animation thread, so a callback that touches views must
						// switch threads itself.
						animationCallBack.AnimationEnd();
					}
				}
			}
		}).start();
	}
	
			
    /**
     * Field initialiser creates the Handler on the thread that builds the view, and the worker
     * posts redraws to it.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what ==1){
				invalidate();
    		}
    	}
    };
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		RectF oval = new RectF();                     //RectF对象
	    oval.top = TopBar.dip2px(context, 5);                       //上边
	    oval.left = TopBar.dip2px(context, 5);                      //左边
	    oval.right = TopBar.dip2px(context, viewWight)-TopBar.dip2px(context, 5);                     //右边
        oval.bottom = TopBar.dip2px(context, viewHeight)-TopBar.dip2px(context, 5);    
        
		Paint bgPaint = new Paint();
		Paint circlePaint = new Paint();
		// In centre mode the paints keep Paint's default FILL style and drawArc gets useCenter
		// true, giving a filled wedge instead of a ring.
		if(!isUserCenter){
			bgPaint.setStyle(Paint.Style.STROKE);       //空心
			circlePaint.setStyle(Paint.Style.STROKE);       //空心
			
			//设置圆环宽度
			bgPaint.setStrokeWidth(TopBar.dip2px(context, thickness));
			circlePaint.setStrokeWidth(TopBar.dip2px(context, thickness));
		} 
		
		bgPaint.setAntiAlias(true);
		circlePaint.setAntiAlias(true);
		
		bgPaint.setColor(context.getResources().getColor(color_bg));//设置画笔颜色
		circlePaint.setColor(context.getResources().getColor(color_circle));//设置画笔颜色
		
		canvas.drawArc(oval, 0, 360, isUserCenter, bgPaint);//画背景圆
		canvas.drawArc(oval, startAngle, nowAngle, isUserCenter, circlePaint);//画当前进度圆弧
		
	}
	
	public int B2Angle(int b){
		// Percent to degrees, truncated: 50 gives 180 and 33 gives 118.
		return (int) (b*3.6f);
	}
	
	public int Angle2Bfb(int angle){
		// Degrees to percent, truncated: 90 gives 25 and 100 gives 27.
		return (int) ((Float.valueOf(angle)/360)*100);
	}
	


	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public void setEndAngle(int endAngle) {
		this.endAngle = endAngle;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setCircl_bg(int circl_bg) {
		this.color_bg = circl_bg;
	}

	public void setCircl_color(int circl_color) {
		this.color_circle = circl_color;
	}

	public void setUserCenter(boolean isUserCenter) {
		this.isUserCenter = isUserCenter;
	}

	public void setAnimationSpeed(int animationSpeed) {
		this.animationSpeed = animationSpeed;
	}
	public void setAnimationCallBack(ViewAnimationCallBack animationCallBack){
		this.animationCallBack = animationCallBack;
	}

	
}
