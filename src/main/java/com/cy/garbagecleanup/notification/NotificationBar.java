/*
 * Posts a persistent, ongoing notification with quick buttons for home, Wi-Fi, GPS, mobile data,
 * gallery and more. The Wi-Fi, data and sometimes GPS buttons send broadcasts to a receiver
 * registered by this instance; the other buttons open activities directly. Static changeWifi,
 * changeGPS and changeData forward system state changes to the active bar, which swaps its icons
 * and reposts the notification. switchChange starts or stops the bar to match
 * MainService.isShowNatification. stopNB cancels the notification and unregisters the receiver.
 */
package com.cy.garbagecleanup.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cy.common.PhoneSettings;
import com.cy.common.St;
import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.reciver.SystemStateCheck;
import com.cy.garbagecleanup.service.MainService;
import com.ksog.erius.R;

import java.security.SecureRandom;

public class NotificationBar {
	
	/**
	 * Fixed id shared by show, the icon updates and stopNB, so each repost replaces the same
	 * notification.
	 */
	private static int notification_id = 19172439;
	private static NotificationManager nm;
	private static Context _context;
	private static Notification notification;
	/**
	 * Preference key that is set to false whenever posting this notification throws.
	 */
	public static String NOTIFICATION_SHOW_ENABLE ="notificationshowenable";
	private static NotificationBar current = null;
	private static PhoneSettings phoneSettings;
	/**
	 * A random hex suffix gives each instance its own broadcast actions, so clicks reach only the
	 * receiver this instance registered.
	 */
	private final String eventAction = "com.cy.garbagecleanup.notification.bar."
			+ Long.toHexString(new SecureRandom().nextLong()) + ".";
	
	/**
	 * Building the view, registering the receiver and wiring the clicks happen only when the
	 * notification setting is on. initView must run before initEvent because the click wiring
	 * edits notification.contentView.
	 */
	public NotificationBar(Context context)
	{
		_context = context;
		if(MainService.isShowNatification(_context))
		{
			current = this;
			initView();
			initEvent();
		}
		
	}
	
	public boolean isRun()
	{
		return (current != null);
	}
	
	
	/**
	 * Does nothing until a constructor has stored _context. Otherwise it broadcasts the start
	 * action or stops the active bar, depending on the setting.
	 */
	public static void switchChange()
	{
		if(_context!=null)
		{
			boolean isShow = MainService.isShowNatification(_context);
			if((current == null) && isShow)
			{
				_context.sendBroadcast(new Intent("com.cy.garbagecleanup.notification.start"));
			}
			
			
			if((current != null) && (!isShow))
			{
				current.stopNB();
			}
		}
	}
	/**
	 * Cancels the notification, then unregisters the receiver and clears current, so later state
	 * changes are ignored.
	 */
	public void stopNB()
	{
		nm.cancel(notification_id);
		unregisterReceiver();
		current = null;
	}
	
	/**
	 * No-op when no bar is active.
	 */
	public static void changeWifi(boolean isOpen)
	{
		if(current != null)
		{
			current.changeWifiView(isOpen);
		}
	}
	
	public static void changeGPS(boolean isOpen)
	{
		if(current != null)
		{
			current.changeGPSView(isOpen);
		}
	}
	
	public static void changeData(boolean isOpen)
	{
		if(current != null)
		{
			current.changeDataView(isOpen);
		}
	}
	
	
	private void initView()
	{
		phoneSettings = new PhoneSettings(_context);
		nm = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews view_custom = new RemoteViews(_context.getPackageName(), R.layout.notification_bar);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
		mBuilder.setAutoCancel(false).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("1").setContentText("1")
				.setOngoing(true).setPriority(Notification.PRIORITY_MAX)
				.setContent(view_custom)
				.setContentIntent(PendingIntent.getActivity(_context, 1, new Intent(), 2));
		notification = mBuilder.build();
	}
	
	private void initEvent()
	{
		
		// Registers actions with suffixes 0 to 3; clicks use suffixes 1 to 3.
		for(int i = 0; i < 4;i++){
			_context.registerReceiver(broadcastReceiver, new IntentFilter((eventAction+i)));
		}
		// Activity request codes 1 to 4 keep the home, GPS, gallery and more PendingIntents
		// separate.
		regClick(R.id.notification_home, new Intent(_context,MainActivity.class).putExtra("autostart",1),1);
		regClickEvent(R.id.notification_wifi,1);
		// When collapsing the status bar is not allowed, GPS opens location settings directly;
		// otherwise it goes through the receiver, which also collapses the status bar.
		if(!St.canCollapseStatusBar(_context))regClick(R.id.notification_gps, new Intent("android.settings.LOCATION_SOURCE_SETTINGS"),2);
		else regClickEvent(R.id.notification_gps,2);
		regClickEvent(R.id.notification_data,3);
		regClick(R.id.notification_light, new Intent("android.intent.action.VIEW", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),3);
		
		Intent intent_setup = new Intent(_context,MainActivity.class);
		intent_setup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_setup.putExtra("autostart",3);
		regClick(R.id.notification_more, intent_setup,4);
		
		
		
		
	}
	
	private void regClick(int btnId,Intent intent,int flag)
	{
		PendingIntent pi = PendingIntent.getActivity(_context, flag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView.setOnClickPendingIntent(btnId, pi);
	}
	
	private void regClickEvent(int btnId,int eventFlag)
	{
		// The intent is limited to this package, and eventflag carries the button number. The
		// receiver switches on that flag rather than on the action.
		Intent openintent = new android.content.Intent(eventAction+eventFlag);
		openintent.setPackage(_context.getPackageName());
		openintent.putExtra("eventflag",eventFlag);
		// Every button uses request code 7, but their actions differ, so each still gets its own
		// PendingIntent.
		PendingIntent pi = PendingIntent.getBroadcast(_context,7,openintent ,0);
		notification.contentView.setOnClickPendingIntent(btnId, pi);
	}
	
	/**
	 * Swaps the Wi-Fi icon and reposts; the same pattern is used for GPS, data and light.
	 */
	public void changeWifiView(boolean isOpen)
	{
		notification.contentView.setImageViewResource(R.id.notification_wifi_btn,isOpen?R.drawable.btn_wifi_on :R.drawable.btn_wifi);
		updataNOtifi();
	}
	
	public void changeGPSView(boolean isOpen)
	{
		notification.contentView.setImageViewResource(R.id.notification_gps_btn,isOpen? R.drawable.btn_gps_on :R.drawable.btn_gps);
		updataNOtifi();
	}
	
	public void changeDataView(boolean isOpen)
	{
		notification.contentView.setImageViewResource(R.id.notification_data_btn,isOpen?R.drawable.btn_dete_on :R.drawable.btn_dete);
		updataNOtifi();
	}

	
	public void changeLightView(boolean isOpen)
	{
		notification.contentView.setImageViewResource(R.id.notification_light_btn,isOpen?R.drawable.btn_light_on :R.drawable.btn_light);
		updataNOtifi();
	}
	
	/**
	 * Reposts after a RemoteViews change. If notify throws, the show-notification preference is
	 * turned off.
	 */
	private void updataNOtifi()
	{
		try{
			nm.notify(notification_id, notification);
		}catch(Exception ex)
		{
			St.shareSetBoolean(_context, NOTIFICATION_SHOW_ENABLE, false);
		}
	}
	
	/**
	 * After the first post, the icons are synced from the SystemStateCheck flags. Each sync
	 * reposts the notification once more.
	 */
	public void show()
	{	
		if(nm!=null)
		{
			try{
				nm.notify(notification_id, notification);
				changeGPS(SystemStateCheck.isGPS);
				changeWifi(SystemStateCheck.isWifi);
				changeData(SystemStateCheck.isData);
				
			}catch(Exception ex)
			{
				St.shareSetBoolean(_context, NOTIFICATION_SHOW_ENABLE, false);
			}
		}
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	// A missing eventflag reads as 0 and falls to default, so nothing happens.
        	switch (intent.getIntExtra("eventflag",0)) {
      
			case 1:
				// Sets Wi-Fi to the opposite of the last known state.
				phoneSettings.setWifi(SystemStateCheck.isWifi?false:true);
				break;
			case 2:
				St.collapseStatusBar(_context);
				Intent gps = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				// NEW_TASK is required when starting an activity from a context that is not an
				// Activity.
				gps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(gps);
				break;
			case 3:
				phoneSettings.setMobileDataStatus(SystemStateCheck.isData?false:true);
				break;
			default:
				break;
			}
        }
	};
	
	/**
	 * Exceptions are swallowed, such as the IllegalArgumentException Android throws when the
	 * receiver was never registered.
	 */
	public void unregisterReceiver() {
		if (_context != null) {
			try {
				_context.unregisterReceiver(broadcastReceiver);
			} catch (Exception ex) {
			}
		}
	}
}
