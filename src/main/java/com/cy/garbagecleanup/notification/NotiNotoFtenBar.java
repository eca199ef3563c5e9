/*
 * Shows a tap-to-open notification while MainService.isNotoften is true, sharing one static slot
 * for the active bar. It follows the same flow as the other single-message bars: the constructor
 * builds the view when the setting is on, switchChange starts or stops the bar to match the
 * setting, setMessage edits the text, and show posts it. This bar opens MainActivity with
 * autostart 2.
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

public class NotiNotoFtenBar {
	
	/**
	 * Own id, so it can be cancelled independently of the other bars.
	 */
	private static int notification_id = 19172436;
	private static NotificationManager nm;
	private static Context _context;
	private static Notification notification;

	private static NotiNotoFtenBar current = null;
	/**
	 * Sets current and builds the view only if isNotoften is true.
	 */
	public NotiNotoFtenBar(Context context)
	{
		_context = context;
		if(MainService.isNotoften(context))
		{
			current = this;
			initView();
		}
	}
	
	/**
	 * Either broadcasts the start action when nothing is active but the setting is on, or cancels
	 * the active bar when the setting is off.
	 */
	public static void switchChange(Context context)
	{
		boolean isShow = MainService.isNotoften(context);
		
		if((current == null)&&  isShow)
		{
			context.sendBroadcast(new Intent("com.cy.garbagecleanup.notinotoften.start"));
		}
		else
		{
			if((current != null)&& (!isShow))
			{
				current.stopNB();
			}
		}
	}
	
	/**
	 * Resetting current re-enables the start path in switchChange.
	 */
	public void stopNB()
	{
		nm.cancel(notification_id);
		current = null;
	}
	
	public boolean isRun()
	{
		return (current != null);
	}
	
	private void initView()
	{
		nm = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent openintent = new android.content.Intent(_context,MainActivity.class);
		// autostart 2 sets this bar apart from the junk and low-space bars, which pass 1.
		openintent.putExtra("autostart",2);
		// Request code 41 gives this bar its own PendingIntent.
		PendingIntent openpendingIntent = PendingIntent.getActivity(_context, 41, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews view_custom = new RemoteViews(_context.getPackageName(), R.layout.notification_lowspace);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
		mBuilder.setContent(view_custom)
		.setContentIntent(openpendingIntent)
	    .setAutoCancel(true)
	    .setSmallIcon(R.drawable.ic_launcher);
		notification = mBuilder.build();
		notification.contentView = view_custom;
	}
	
	/**
	 * Changes the RemoteViews only; call show to repost.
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
				// On a failed post, the not-often preference is disabled.
				St.shareSetBoolean(_context, MainService.notoftenShareKey, false);
			}
		}
	}
	
	
	
}
