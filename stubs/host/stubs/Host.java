// Part of the Robolectric host that stands in for a device here: it runs the app's main looper while
// the app's network threads work, its clock either still or at the pace of real time (timers go on).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.concurrent.Callable;

public final class Host {

    private Host() {}

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(Callable<Boolean> condition, long millis, boolean clockRuns) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockRuns ? 10 : 0));
            Thread.sleep(10);
        }
        return condition.call();
    }

    /** The page in the web view finishes loading, as a real web view reports it. */
    public static void finishPage(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }
}
