/*
 * Shows a tap-to-open notification while MainService.isLowSpace is true, tracking the single
 * active bar in the static current. The constructor builds the notification only if the setting is
 * on. switchChange broadcasts a start action or cancels the active bar to match the setting.
 * setMessage fills in the text and show posts it. A failed post clears the low-space preference.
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

public class NotiLowSpaceBar {
	
	/**
	 * A distinct id separates this notification from the junk and not-often bars.
	 */
	private static int notification_id = 19172437;
	private static NotificationManager nm;
	private static Context _context;
	private static Notification notification;

	private static NotiLowSpaceBar current = null;
	/**
	 * Only when isLowSpace holds does the instance become current and build its view.
	 */
	public NotiLowSpaceBar(Context context)
	{
		_context = context;
		if(MainService.isLowSpace(context))
		{
			current = this;
			initView();
		}
		
	}
	
	/**
	 * The two checks exclude each other because they test current and isShow in opposite
	 * combinations, so at most one action runs.
	 */
	public static void switchChange(Context context)
	{
		boolean isShow =  MainService.isLowSpace(context);
		if((current == null) && isShow)
		{
			context.sendBroadcast(new Intent("com.cy.garbagecleanup.notilowspace.start"));
		}
		
		if((current != null)&& (!isShow))
		{
			current.stopNB();
		}
	}
	
	
	/**
	 * Cancels by id and drops current so the start broadcast can fire again.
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
		openintent.putExtra("autostart",1);
		// Request code 31 keeps this PendingIntent distinct from the other bars'. The autostart
		// extra is 1, the same as the junk bar's.
		PendingIntent openpendingIntent = PendingIntent.getActivity(_context, 31, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews view_custom = new RemoteViews(_context.getPackageName(), R.layout.notification_lowspace);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
		mBuilder.setContent(view_custom)
		.setContentIntent(openpendingIntent)
	    .setAutoCancel(true)
	    .setSmallIcon(R.drawable.ic_launcher);
		notification = mBuilder.build();
		// Keeping a reference to the RemoteViews lets setMessage edit it in place.
		notification.contentView = view_custom;
	}
	
	/**
	 * Needs a prior initView; nothing is reposted until show is called.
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
				// If notify throws, the low-space preference is set to false.
				St.shareSetBoolean(_context, MainService.lowspaceShareKey, false);
			}
		}
	}
	
	
	
}
