// The start command's launcher: Robolectric, the app's host here, stands in for the device. It
// starts the stand-in webservice, launches SplashScreen the way the home screen (or, with -Duri, a
// link) does, follows it into ShellActivity and prints what the screen shows. With -Dcookies (the
// site's cookies, e.g. "user=12; type=Driver") the finished page logs the user in, -Dfix=lat,long
// then sends a GPS fix, and -Dpush=message|url delivers a push message and taps its notification.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import fr.garvovik.beappy.R;
import fr.garvovik.beappy.activities.ShellActivity;
import fr.garvovik.beappy.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static final String COOKIE_URL = "https://staging.app-host.example/code/";

    @Test
    public void start() throws Exception {
        WebService.start();
        Application app = RuntimeEnvironment.getApplication();
        String uri = System.getProperty("uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            System.out.println("launcher: no activity of the app opens " + intent);
            return;
        }
        intent.setClassName(app, target.activityInfo.name);
        System.out.println("launcher: " + intent + " opens " + target.activityInfo.name);

        Activity splash = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        long started = System.currentTimeMillis();
        // Unlike a device, Robolectric only records the activity that SplashScreen starts and does
        // not open it, so the launcher waits for that intent and builds ShellActivity from it
        // itself.
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000, true);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("screen: " + splash.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName()
                + " after " + (System.currentTimeMillis() - started) + " ms; stored position update frequency: "
                + new Dao(app).readPositionUpdateFrequency());

        for (String cookie : System.getProperty("cookies", "").split(";"))
            if (!cookie.trim().isEmpty())
                CookieManager.getInstance().setCookie(COOKIE_URL, cookie.trim());
        showShell(next);

        String fix = System.getProperty("fix", "");
        if (!fix.isEmpty()) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix.split(",")[0]));
            location.setLongitude(Double.parseDouble(fix.split(",")[1]));
            location.setTime(System.currentTimeMillis());
            System.out.println("device: GPS fix " + fix);
            int before = WebService.received.size();
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            Host.runUntil(() -> WebService.received.size() > before, 3000, true);
        }

        String push = System.getProperty("push", "");
        if (!push.isEmpty()) {
            System.out.println("device: push message " + push);
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                    .putExtra("message", push.split("\\|")[0]).putExtra("url", push.split("\\|", 2)[1]));
            Host.runUntil(() -> false, 200, true);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " (tapped)");
                // Tapping a notification is imitated by reading the intent saved in its
                // PendingIntent and building ShellActivity from it, rather than having the system
                // send it.
                showShell(shadowOf(notification.contentIntent).getSavedIntent());
            }
        }
    }

    private static void showShell(Intent intent) throws Exception {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
        WebView webView = shell.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("screen: ShellActivity shows " + url);
        Dao dao = new Dao(shell);
        int before = WebService.received.size();
        // Robolectric's WebView loads no page and never reports one as finished, unlike a real web
        // view, so the launcher calls onPageFinished with the last loaded URL.
        Host.finishPage(webView);
        Host.runUntil(() -> false, 2000, true);
        for (String request : WebService.received.subList(before, WebService.received.size()))
            System.out.println("app sent: " + request);
        System.out.println("stored: user id " + dao.readUserId() + ", GCM registration id " + dao.readGCMRegistrationId());
    }
}
