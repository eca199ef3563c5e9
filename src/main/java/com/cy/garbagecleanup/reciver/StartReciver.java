package com.cy.garbagecleanup.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.garbagecleanup.service.MainService;

/**
 * Starts MainService at boot and on the mainService action (sent when the floating ball's
 * service ends while it should still show).
 */
public class StartReciver extends BroadcastReceiver {

	public static String mainService = "com.cy.garbagecleanup.reciver.mainservice";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast delivered here starts the service; the action is not checked.
		context.startService(new Intent(context, MainService.class));
	}
}
