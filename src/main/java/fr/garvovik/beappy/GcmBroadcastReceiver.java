/*
 * Turns an incoming push message into a system notification whose tap opens ShellActivity at the
 * pushed URL. The receiver reads the "message" and "url" extras from the broadcast. It wraps the
 * URL in a pending intent, builds a notification with the default notification sound and the
 * message as both short and expanded text, and posts it.
 */
package fr.garvovik.beappy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import fr.garvovik.beappy.activities.ShellActivity;

public class GcmBroadcastReceiver extends BroadcastReceiver {

	private static final String URL_KEY = "url";
	private static final String MESSAGE_KEY = "message";
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(getClass().getCanonicalName(), "onReceive");

			System.out.println("----RECEIVE NOTIFICATION");
			final String message = intent.getStringExtra(MESSAGE_KEY);
			final String url = intent.getStringExtra(URL_KEY);
			// Either extra may be absent, in which case getStringExtra gives null and the
			// notification simply carries no text or no URL.
			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Compose pending intent
			final Intent messageIntent = new Intent(context, ShellActivity.class);
			messageIntent.putExtra("home_url", url);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
			// home_url extra, so tapping any shown notification opens the latest pushed URL.
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Build notification
			final Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSound(defaultRingtoneUri);
			final Notification notification = builder
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.build();
			// The fixed ID 1 makes each new push replace the previous notification rather than
			// stacking.
			notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
