/*
 * Checks that a push message broadcast to the app shows a notification titled with the app name
 * and carrying the message text. It also checks that tapping the notification opens ShellActivity
 * at the message's url.
 */
package fr.garvovik.beappy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import fr.garvovik.beappy.activities.ShellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

	@Test
	public void aPushMessageNotifiesAndItsTapOpensTheShellAtItsUrl() {
		final Application app = RuntimeEnvironment.getApplication();
		final String url = "https://www.app-site.example/orders?id=3";
		// The RECEIVE action with the app's package as category is the form a push delivery takes.
		// The message and url extras carry the text and the page.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Your order is ready").putExtra("url", url));
		// Idling runs the queued broadcast on the main looper before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();

		final Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your order is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// getSavedIntent gives the intent the pending intent wraps. Building the shell from it
		// shows that the url extra reaches the web view.
		final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ShellActivity.class.getName(), tap.getComponent().getClassName());
		final ShellActivity shell = Robolectric.buildActivity(ShellActivity.class, tap).setup().get();
		assertEquals(url, shadowOf((WebView) shell.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
