/*
 * Watches screen on and off broadcasts and passes them to one listener. requestScreenStateUpdate
 * must be called before any broadcast can reach the listener: it stores the listener, registers
 * the receiver, then reports the present state at once.
 */
package com.cy.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Reports the screen state at once, then on each screen on/off broadcast.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context context;
	/**
	 * Replaced on each requestScreenStateUpdate call; the receiver reads it on every broadcast.
	 */
	private ScreenStateListener listener;

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(screenReceiver, filter);
		// The power manager gives the first state, since a broadcast arrives only on a change.
		if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}
}
