/*
 * Relays accessibility events to receivers inside this same app as broadcasts. A window-state
 * change sends the package name with a "clean" flag. A notification-state change sends the package
 * name, icon id, event text and large icon bitmap. One boolean shared by the two branches lets an
 * accepted phone notification suppress the single phone window event that follows it.
 */
package com.so.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

/**
 * 此服务负责接收系统通知栏的消息，这里通过广播把包名和通知的图标、文字等信息发给Launcher。
 */
public class NotificationAccessibilityService extends AccessibilityService {

	/**
	 * Set when a phone notification is forwarded; the next phone window event then only resets it,
	 * so no clean broadcast goes out for that event.
	 */
	private boolean skipPhoneEvent = false;
	
	@Override
	protected void onServiceConnected() {
	}
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if ( event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED ){ 
			try {
				// A null package name throws at equals; the empty catch below swallows it, and no
				// broadcast is sent.
				String pkgName = (String) event.getPackageName(); 
		    	if (pkgName.equals("com.android.phone") && skipPhoneEvent) {
		    		skipPhoneEvent = false;
		    	} else {
			        Intent intent = new Intent("com.kk.launcher.accessibility.CHANGE_NOTIFICATION");
			        intent.putExtra("extra_notification_package", pkgName);
			        // The clean broadcast carries only the package and this flag, with no icon or
			        // text, unlike the notification broadcast below.
			        intent.putExtra("extra_notification_icon_clean", true);
			        // Restricting the intent to this app's package keeps the broadcast from
			        // reaching receivers in other apps.
			        intent.setPackage(getApplicationContext().getPackageName());
			        getApplicationContext().sendBroadcast(intent);
		    	}
			} catch (Exception e) {
				
			}
		} else if ( event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED ){
			String pkgName = (String) event.getPackageName();
			Parcelable parcelable = event.getParcelableData();  
			Notification notification = null;
			// A null or non-Notification parcelable ends handling here without any broadcast.
			if  (parcelable instanceof Notification ){  
				notification = (Notification) parcelable;

				try {
					// 电话应用只转发指定图标的通知，并跳过随后的一次窗口事件
		    		if (pkgName.equals("com.android.phone"))  {
		    			// Phone notifications with any other icon id are dropped; only the
		    			// matching one is forwarded, and it arms skipPhoneEvent.
		    			if (notification.icon != 0x7f0200b7) {
		    				return;
		    			} else {
		    				skipPhoneEvent = true;
		    			}
		    		}

			        Intent intent = new Intent("com.kk.launcher.accessibility.CHANGE_NOTIFICATION");
			        intent.putExtra("extra_notification_package", pkgName);
			        intent.putExtra("extra_notification_icon_id", notification.icon);
			        // getText() returns a list, so toString yields its bracketed, comma-joined
			        // form, such as "[a, b]" for two entries.
			        intent.putExtra("extra_notification_text", event.getText().toString());
			        Bundle extras = new Bundle();
			        // The large icon travels inside a nested Bundle under its own key, not as a
			        // direct extra.
			        extras.putParcelable("extra_notification_large_bitmap", notification.largeIcon);
			        intent.putExtra("extra_notification", extras);
			        intent.setPackage(getApplicationContext().getPackageName());
			        getApplicationContext().sendBroadcast(intent);
				} catch (Exception e) {
					
				}
			}
		}  
		 
	}
	
	@Override
	public void onInterrupt() {
	}
	
	public static void startService(Context context) {
		context.startService(new Intent(context, NotificationAccessibilityService.class));
	}
		
	public static void stopService(Context context) {
		context.stopService(new Intent(context, NotificationAccessibilityService.class));
	}

}
