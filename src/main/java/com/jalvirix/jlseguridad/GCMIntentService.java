/*
 * Handles push registration and messages: the registration id is saved in the app's private
 * preferences under "token", and each incoming message becomes a high-importance notification on
 * the "alarms" channel.
 */
package com.jalvirix.jlseguridad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Push registration and alarm messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/* set once the registration has answered, with an id or an error */
	static volatile boolean registered = false;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		context.getSharedPreferences("com.jalvirix.jlseguridad", Context.MODE_PRIVATE).edit()
				.putString("token", registrationId).commit();
		// Set after the commit, so whoever sees true can read the stored token.
		registered = true;
	}

	@Override
	protected void onError(Context context, String errorId) {
		// Also set on error, so anything waiting on the flag stops even with no token.
		registered = true;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String text = intent.getStringExtra("message");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("alarms", context.getString(R.string.Alarms),
				NotificationManager.IMPORTANCE_HIGH));
		Notification notification = new Notification.Builder(context, "alarms")
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setAutoCancel(true)
				.build();
		// The id is the current time in ms cut to an int, so successive alarms usually stay as
		// separate notifications.
		manager.notify((int) System.currentTimeMillis(), notification);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}
}
