/*
 * A sticky background service that puts three overlay windows above other apps: a draggable ball
 * showing a memory percentage, a full-width base strip, and a full-screen rocket animation layer.
 * A polling thread passes messages to a main-thread handler, which shows or hides the ball
 * depending on whether the home screen is in front and refreshes its label. Dragging the ball
 * turns it into a rocket. Releasing it in the rocket zone starts a process cleanup, a tap opens an
 * activity, and the ball then moves to a side position that is saved. All three windows share one
 * static LayoutParams, so its size, alpha and position are set again before each addView or
 * updateViewLayout.
 */
package com.cy.garbagecleanup.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.common.MyMemoryInfo;
import com.cy.common.St;
import com.cy.garbagecleanup.desktop.WmActivity;
import com.cy.garbagecleanup.logic.WindowManagerServiceHelper;
import com.cy.garbagecleanup.reciver.StartReciver;
import com.cy.garbagecleanup.view.TopBar;
import com.ksog.erius.R;

public class WindowManagerService extends Service {
	private Context mContext;// 当前服务实例上下文
	/**
	 * Increased on each click; the activity is started only while it is below 2, and nothing here
	 * resets it.
	 */
	public static int openCount = 0;// 悬浮球打开次数
	private ImageView animation_rocket, animation_dizuo;
	public static ImageView dzImg;
	private static TextView memory_tv;
	private View animationView;
	private MyMemoryInfo myMemoryInfo;// 内存对象
	private int clearSize;
	/**
	 * 悬浮球参数
	 */
	private static WindowManager.LayoutParams params;
	private static WindowManager wm;
	private static View view;
	/**
	 * Ball position captured on ACTION_DOWN; it is the origin for drag offsets and is restored
	 * after a release in the rocket zone.
	 */
	public static int paramsx, paramsy;// 记录按下时悬浮球位置
	/**
	 * Set after the windows are added, then flipped by the check thread to match whether the home
	 * screen was in front at the last poll, so messages 0 and 1 go out only on a change.
	 */
	private boolean isadded;
	/**
	 * Remembers which base animation is running during a drag, so it is switched only when
	 * entering or leaving the rocket zone.
	 */
	private boolean isRocketReady;
	/**
	 * While true, updataColor leaves the label empty so the rocket background shows without text.
	 */
	private static boolean isRocketStyleReady;// 已切换为火箭样式
	/**
	 * Set once a drag leaves the click range; myOnClick uses it to undo the 40dp lift, and
	 * fcAlinBorder clears it.
	 */
	private static boolean isMoving;
	private WindowManagerServiceHelper wmsHelper;
	/**
	 * Last result of MainService.isShowFloat; onDestroy sends the restart broadcast only when it
	 * is true.
	 */
	public static boolean showState = true;// 记录当前需要显示状态

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// The helper exists before initZM starts the check thread, which reads it at once.
		wmsHelper = new WindowManagerServiceHelper();
		initZM();
		wmsHelper.screenObserver(mContext);// 监听屏幕状态
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {// 服务销毁
		if (showState)
			mContext.sendBroadcast(new Intent(StartReciver.mainService));
		super.onDestroy();
		isadded = false;
		// The check thread ends and the overlays go with the service, so a restart adds them once.
		checkShowThread.interrupt();
		wm.removeView(view);
		wm.removeView(animationView);
		wm.removeView(dzImg);
	}

	/*
	 * 初始化球状态栏显示
	 */
	private void initZM() {
		view = LayoutInflater.from(mContext).inflate(R.layout.wm_ball_layout, null);
		animationView = LayoutInflater.from(mContext).inflate(R.layout.wm_animation_layout, null);
		animation_rocket = (ImageView) animationView.findViewById(R.id.wm_animation_rocket_img);
		animation_dizuo = (ImageView) animationView.findViewById(R.id.wm_animation_dz_img);
		memory_tv = (TextView) view.findViewById(R.id.wm_tv);// 球上显示内存占用百分比
		updataColor(mContext);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.alpha = 1.0f;
		// A system alert window draws over other apps. Not focusable keeps key input with the app
		// below, and not touch modal lets touches outside the window reach other windows.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.RGBA_8888;
		dzImg = (ImageView) LayoutInflater.from(mContext).inflate(
				R.layout.wm_dizuo_view_layout, null);
		// 悬浮球后面的底座效果
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = TopBar.dip2px(mContext, 169);
		params.x = 0;
		params.y = wm.getDefaultDisplay().getHeight() / 2;
		wm.addView(dzImg, params);

		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		// The animation layer is added hidden, so playWmAnimation only needs to toggle visibility
		// and update the layout.
		animationView.setVisibility(View.GONE);
		wm.addView(animationView, params);

		params.alpha = 0.89f;
		dzImg.setVisibility(View.GONE);
		params.width = (int) getResources()
				.getDimension(R.dimen.wm_desk_wight);
		params.height = (int) getResources().getDimension(
				R.dimen.wm_desk_height);
		// Restores the saved position, defaulting to x at half the display width and y at 0. Any
		// positive x gets the left-button style with 28dp left padding; other values get the
		// right-button style.
		params.x = St.shareGetInt(mContext, "zmx", wm.getDefaultDisplay()
				.getWidth() / 2);
		params.y = St.shareGetInt(mContext, "zmy", 0);
		if (params.x > 0) {
			setViewBackGround(R.drawable.desk_left_btn);
			memory_tv.setPadding(TopBar.dip2px(mContext, 28), 0, 0, 0);
		} else if (params.x < wm.getDefaultDisplay().getWidth() / 2) {
			setViewBackGround(R.drawable.desk_right_btn);
			memory_tv.setPadding(0, 0, TopBar.dip2px(mContext, 28), 0);
		} else {
			setViewBackGround(R.drawable.desk_left_btn);
			memory_tv.setPadding(TopBar.dip2px(mContext, 28), 0, 0, 0);
		}
		view.setOnTouchListener(viewOnTouchListener);
		wm.addView(view, params);
		isadded = true;
		if (!checkShowThread.isAlive())
			checkShowThread.start();
	}

	/**
	 * Created with the service on the main thread, so view changes requested by worker threads run
	 * there. Messages 0 and 1 both recheck visibility, 2 refreshes the label, and 1024 reports a
	 * finished cleanup.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 当前显示桌面
			case 1:// 当前不是桌面
				WindowManagerService.upDataWm(mContext);
				break;
			case 2:// 圆圈中文字显示实时刷新
				updataColor(mContext);
				break;
			case 1024:// 清理完成提示
				String str;
				// Within the allowed interval the toast formats the cleared amount into the
				// string; otherwise a repeat notice is shown. Either way the clear time is
				// recorded.
				if (St.isClearInTime(mContext)) {
					str = getResources().getString(R.string.appwidget_toast);
					str = String.format(str, clearSize);
				} else {
					str = getResources().getString(
							R.string.notification_more_toast_again);
				}
				St.showToast(mContext, str);
				St.setClearTime(mContext);
				break;
			}
		};
	};

	private Thread checkShowThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// The loop polls every 500ms until onDestroy interrupts it. Show and hide messages go out
			// only when isadded changes, but the label refresh (2) goes out on every awake pass.
			while (!Thread.currentThread().isInterrupted()) {
				if (!wmsHelper.isScreenOn()) {// 屏幕未开启时跳过检查
					St.sleep(500);
					continue;
				}
				if (WindowManagerServiceHelper.ishome(mContext)) {// 显示桌面
					if (!isadded) {
						handler.sendEmptyMessage(0);
						isadded = true;
					}
				} else {// 不显示桌面
					if (isadded) {
						handler.sendEmptyMessage(1);
						isadded = false;
					}
				}
				handler.sendEmptyMessage(2);
				St.sleep(500);
			}
		}
	});
	/**
	 * 悬浮球触摸事件
	 */
	private View.OnTouchListener viewOnTouchListener = new View.OnTouchListener() {
		int lastX, lastY;// 按下时触摸点

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				// Raw screen coordinates are used because the ball moves under the finger, which
				// would shift view-relative values.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				paramsx = params.x;
				paramsy = params.y;
				break;
			case MotionEvent.ACTION_UP:// 抬起
				// The rocket flag is cleared first so label refreshes resume after release.
				isRocketStyleReady = false;
				boolean isAnimation = false;
				// The animation plays only on the home screen, but isAnimation is set either way,
				// so fcAlinBorder returns the ball to its ACTION_DOWN position.
				if (wmsHelper.isRocketReady(params, wm, mContext)) {
					if (WindowManagerServiceHelper.ishome(mContext))
						playWmAnimation();
					isAnimation = true;
				}
				// A release inside the click range with no rocket-style drag counts as a tap. The
				// ball is hidden and the activity opened, and exceptions are ignored.
				if (wmsHelper.getClickSpace(mContext, event, lastX, lastY, v)) {
					if (!isMoving) {
						try {
							WindowManagerService.view.setVisibility(View.GONE);
							WmActivity.isClickEnable = true;
							myOnClick();
						} catch (Exception e) {
						}
					}
				}
				fcAlinBorder(mContext, isAnimation, paramsx, paramsy);
				// The position is saved after fcAlinBorder has moved it, so the next onCreate
				// restores the final position.
				St.shareSetInt(mContext, "zmx", params.x);
				St.shareSetInt(mContext, "zmy", params.y);
				break;
			case MotionEvent.ACTION_MOVE:// 拖动
				// Example: down at raw (500,800) with the ball at (540,300), then a move to
				// (520,1000) gives dx 20 and dy 200, so x becomes 560 and y 500, or 500 minus 40dp
				// once outside the click range.
				int dx = (int) (event.getRawX() - lastX);
				int dy = (int) (event.getRawY() - lastY);
				params.x = paramsx + dx;
				if (wmsHelper.getClickSpace(mContext, event, lastX, lastY, v)) {
					params.y = paramsy + dy;
				} else {
					params.y = paramsy + dy - TopBar.dip2px(mContext, 40);
					isMoving = true;
					// The rocket style is applied once per drag, not on every move event.
					if (!isRocketStyleReady) {
						updataStyle2Rocket();
						isRocketStyleReady = true;
					}
				}
				wm.updateViewLayout(view, params);
				if (wmsHelper.isRocketReady(params, wm, mContext)) {
					if (!isRocketReady) {
						rocketReady();
						isRocketReady = true;
					}
				} else {
					if (isRocketReady) {
						rocketNotReady();
						isRocketReady = false;
					}
				}
				break;
			}
			// Consuming every event keeps the MOVE and UP events coming to this listener.
			return true;
		}
	};

	/**
	 * 球点击事件
	 */
	private void myOnClick() {
		// Removes the 40dp lift that ACTION_MOVE added while the ball was in rocket style.
		if (isMoving)
			params.y += TopBar.dip2px(mContext, 40);
		openCount += 1;
		if (openCount < 2) {
			Intent intent = new Intent(mContext, WmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
		}
		// Logs an event with the memory percent at the time of the click.
		St.onEvent(mContext, "悬浮窗", "点击", "点击时内存",
				(long) St.getMemoryPercent(mContext));
	}

	/**
	 * 根据需求动态显示和隐藏view
	 * 
	 * @param mContext
	 */
	public static void upDataWm(Context mContext) {
		// Relies on initZM having set the static view; a null context changes nothing. The ball is
		// visible only when floating is enabled and the home screen is in front.
		if (mContext != null) {
			showState = MainService.isShowFloat(mContext);
			view.setVisibility((showState && WindowManagerServiceHelper
					.ishome(mContext)) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 悬浮球刷新内存占用百分比
	 * 
	 * @param mContext
	 */
	public static void updataColor(final Context mContext) {
		// memory_tv is null until initZM runs.
		if (memory_tv != null && !isRocketStyleReady) {
			memory_tv.setText(WindowManagerServiceHelper
					.getClearedP(mContext) + "%");
		}
	}

	/**
	 * 悬浮球图片不同背景
	 * 
	 * @param resid
	 */
	public void setViewBackGround(int resid) {
		// The rocket resource must be an animation list, since its background is cast to
		// AnimationDrawable and started; the text is cleared so only the animation shows.
		if (resid == R.drawable.rocket_animation) {
			memory_tv.setBackgroundResource(resid);
			AnimationDrawable animationDrawable = (AnimationDrawable) memory_tv
					.getBackground();
			animationDrawable.start();
			memory_tv.setText("");
		} else {
			memory_tv.setBackgroundResource(resid);
			if (dzImg != null && dzImg.isShown()) {
				dzImg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据中点判断球的x需要动态赋值左或者右 如果是拖动停留，刷新x和y 其他刷新x
	 * 
	 * @param mContext
	 *            上下文
	 * @param type
	 *            区分是停留还是其他
	 * @param x
	 *            停留x
	 * @param y
	 *            停留y
	 */
	public void fcAlinBorder(Context mContext, boolean type, int x, int y) {
		isMoving = false;
		// Resets the size from the 120dp rocket square to the ball dimensions. Example with a 1080
		// display width: x 300 becomes 540 (left style), while x -200 or 0 becomes -540 (right
		// style).
		params.width = (int) mContext.getResources().getDimension(
				R.dimen.wm_desk_wight);
		params.height = (int) mContext.getResources().getDimension(
				R.dimen.wm_desk_height);
		// When true, the ACTION_DOWN position is restored before the side is chosen.
		if (type) {
			params.x = x;
			params.y = y;
		}
		int width = wm.getDefaultDisplay().getWidth();
		if (params.x > 0) {
			params.x = width / 2;
			setViewBackGround(R.drawable.desk_left_btn);
			memory_tv.setPadding(TopBar.dip2px(mContext, 28), 0, 0, 0);
		} else if (params.x < width / 2) {
			params.x = -(width / 2);
			setViewBackGround(R.drawable.desk_right_btn);
			memory_tv.setPadding(0, 0, TopBar.dip2px(mContext, 28), 0);
		} else {
			params.x = width / 2;
			setViewBackGround(R.drawable.desk_left_btn);
			memory_tv.setPadding(TopBar.dip2px(mContext, 28), 0, 0, 0);
		}
		wm.updateViewLayout(view, params);
	}

	/**
	 * 播放释放动画
	 */
	private void playWmAnimation() {
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		view.setVisibility(View.GONE);
		animationView.setVisibility(View.VISIBLE);
		// Because the params are shared, alpha is set to 1 for the animation layer and back to
		// 0.89 before the ball is updated.
		params.alpha = 1.0f;
		wm.updateViewLayout(animationView, params);
		params.alpha = 0.89f;
		wm.updateViewLayout(view, params);
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(1000);
		// The rocket rises by the full display height over one second while the base fades out,
		// starting when the rise starts.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -wm.getDefaultDisplay().getHeight());
		ta.setDuration(1000);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animation_dizuo.startAnimation(alphaAnimation);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the animation layer and shows the ball again, updating both windows with
				// the shared params as they stand at that point.
				animationView.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				wm.updateViewLayout(animationView, params);
				wm.updateViewLayout(view, params);
			}
		});
		animation_rocket.startAnimation(ta);
		// Processes are killed off the main thread. The count is passed back through clearSize and
		// message 1024, and MyMemoryInfo is created once and reused.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (myMemoryInfo == null)
					myMemoryInfo = new MyMemoryInfo(mContext);
				clearSize = myMemoryInfo.killProcesses();
				handler.sendEmptyMessage(1024);
			}
		}).start();
	}

	/**
	 * Shows the base with the fast animation while the ball is inside the rocket zone.
	 */
	private void rocketReady() {
		if (!dzImg.isShown()) {
			dzImg.setVisibility(View.VISIBLE);
		}
		dzImg.setBackgroundResource(R.drawable.wm_dizuo_fast_list);
		AnimationDrawable animationDrawable = (AnimationDrawable) dzImg
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * Shows the base with the normal animation once the ball is outside the rocket zone.
	 */
	private void rocketNotReady() {
		if (!dzImg.isShown()) {
			dzImg.setVisibility(View.VISIBLE);
		}
		dzImg.setBackgroundResource(R.drawable.wm_dizuo_list);
		AnimationDrawable animationDrawable = (AnimationDrawable) dzImg
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 拖动悬浮球中拖动到中间某区域变成释放样式
	 */
	private void updataStyle2Rocket() {
		// The rocket style is a 120dp square at full alpha, with the base shown in its normal
		// state.
		params.width = TopBar.dip2px(mContext, 120);
		params.height = TopBar.dip2px(mContext, 120);
		params.alpha = 1f;
		setViewBackGround(R.drawable.rocket_animation);
		St.writeLog("updataStyle2Rocket");
		rocketNotReady();
	}
}
