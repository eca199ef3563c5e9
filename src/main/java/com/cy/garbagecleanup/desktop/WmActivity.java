package com.cy.garbagecleanup.desktop;

import android.os.Bundle;
import android.view.View;

import com.cy.garbagecleanup.RootActivity;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.garbagecleanup.view.BallView;
import com.ksog.erius.R;

/**
 * Popup that a tap on the floating ball opens: the memory gauge and its clean button.
 */
public class WmActivity extends RootActivity {

	public static boolean isClickEnable = false;// 由悬浮球打开
	public static boolean clearIsClickEnalbe = true;// 清理按钮可用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_activity);
		final BallView ballView = (BallView) findViewById(R.id.wm_ball);
		findViewById(R.id.wm_clean_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps; being static, the flag outlives this activity, and this
				// class never sets it back to true.
				if (clearIsClickEnalbe) {
					clearIsClickEnalbe = false;
					ballView.myClick();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The next tap on the ball opens this popup again.
		WindowManagerService.openCount = 0;
		// Reset together with openCount so the next popup starts from the same state.
		isClickEnable = false;
		super.onDestroy();
	}
}
