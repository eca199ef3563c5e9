/*
 * Shows a tap-to-open notification while MainService.isJunk is true. All state is static, so only
 * one bar is active at a time, and current marks whether one is. The constructor builds the
 * notification only when the setting is on. switchChange either sends the start broadcast or
 * cancels the active bar. setMessage and show need initView to have run first. If posting fails,
 * the junk preference is switched off.
 */
package com.cy.garbagecleanup.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cy.common.St;
import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

public class NotiJunkBar {
	
	/**
	 * Each bar class uses its own id, so cancelling this one leaves the other notifications alone.
	 */
	private static int notification_id = 19172438;
	private static NotificationManager nm;
	private static Context _context;
	private static Notification notification;

	private static NotiJunkBar current = null;
	/**
	 * The context is stored statically even when the setting is off, but current and the
	 * notification are set up only when isJunk is true.
	 */
	public NotiJunkBar(Context context)
	{
		_context = context;
		if(MainService.isJunk(_context))
		{
			current = this;
			initView();
		}
	}
	
	/**
	 * When no bar is active and one should be shown, it broadcasts a start action instead of
	 * building the bar here. When a bar is active but should be hidden, it cancels that bar.
	 */
	public static void switchChange(Context context)
	{
		boolean isShow =  MainService.isJunk(context);
		if((current == null) && isShow)
		{
			context.sendBroadcast(new Intent("com.cy.garbagecleanup.notijunk.start"));
		}
		else
		{
			if((current != null) && (!isShow))
			{
				current.stopNB();
			}
		}
	}
	
	/**
	 * Clearing current lets a later switchChange broadcast the start action again.
	 */
	public void stopNB()
	{
		nm.cancel(notification_id);
		current = null;
	}
	
	/**
	 * Reads the static current, so every instance gives the same answer.
	 */
	public boolean isRun()
	{
		return (current != null);
	}
	
	private void initView()
	{
		nm = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent openintent = new android.content.Intent(_context,MainActivity.class);
		openintent.putExtra("autostart",1);
		// Request code 21 keeps this PendingIntent separate from the other bars' intents to
		// MainActivity; FLAG_UPDATE_CURRENT replaces the autostart extra.
		PendingIntent openpendingIntent = PendingIntent.getActivity(_context, 21, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews view_custom = new RemoteViews(_context.getPackageName(), R.layout.notification_lowspace);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
		mBuilder.setContent(view_custom)
		.setContentIntent(openpendingIntent)
	    .setAutoCancel(true)
	    .setSmallIcon(R.drawable.ic_launcher);
		notification = mBuilder.build();
		// Storing the RemoteViews as contentView is what lets setMessage change the text later.
		notification.contentView = view_custom;
	}
	
	/**
	 * Only updates the RemoteViews; the change appears after the next show.
	 */
	public static void setMessage(String size)
	{
		notification.contentView.setTextViewText(R.id.notification_appname,_context.getResources().getString(R.string.app_name));
		notification.contentView.setTextViewText(R.id.notification_msg,size);
	}
	
	public void show()
	{	
		if(nm!=null)
		{
			try{
				nm.notify(notification_id, notification);
			}catch(Exception ex)
			{
				// A failed post turns off the junk preference, so isJunk-based checks stop asking
				// for this bar.
				St.shareSetBoolean(_context, MainService.junkShareKey, false);
			}
		}
	}
	
}
