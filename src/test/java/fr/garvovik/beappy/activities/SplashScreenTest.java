/*
 * Tests SplashScreen, which fetches the position update frequency from the stub webservice, stores
 * it through Dao and opens ShellActivity. The tests also cover how it turns deep links into a page
 * for the shell. The webservice is started before each test.
 */
package fr.garvovik.beappy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import fr.garvovik.beappy.R;
import fr.garvovik.beappy.dao.Dao;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.WebService;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Before
	public void startWebService() throws Exception {
		WebService.start();
	}

	@Test
	public void launchStoresTheServedFrequencyAndOpensTheShellBeforeTheTimeOut() throws Exception {
		// The stub serves 45 for this test, and the setting is put back to 30 at the end for the
		// tests that follow.
		WebService.settings.setProperty("position_update_frequency", "45");
		final long launched = SystemClock.uptimeMillis();
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		// runUntil polls for up to 5000 ms until an activity has been started. Finishing under
		// 1000 ms of uptime shows the shell opened because the operation ended, not because the
		// time-out ran out.
		assertTrue(Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000, false));
		assertTrue(SystemClock.uptimeMillis() - launched < 1000);
		assertEquals(45, new Dao(splash).readPositionUpdateFrequency());
		assertEquals(ShellActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		WebService.settings.setProperty("position_update_frequency", "30");
	}

	@Test
	public void theTimeOutOpensTheShellWhenTheWebServiceDoesNotAnswer() throws Exception {
		final AtomicBoolean asked = new AtomicBoolean();
		final CountDownLatch answer = new CountDownLatch(1);
		final HttpServer http = WebService.http;
		// Replaces the frequency handler with one that records the request and then blocks on the
		// latch. The request stays pending, so only the time-out can open the shell.
		http.createContext(WebService.PATH + "update_frequency.json", exchange -> {
			asked.set(true);
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		try {
			final long launched = SystemClock.uptimeMillis();
			final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			assertTrue(Host.runUntil(asked::get, 5000, false));
			// Advances the main looper's clock to 999 ms after launch, where no activity may be
			// started yet.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + 999 - SystemClock.uptimeMillis()));
			assertNull(shadowOf(splash).peekNextStartedActivity());

			// One more millisecond reaches 1000 ms after launch, and the time-out opens the shell.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			assertEquals(ShellActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			// -1 shows that no frequency was stored, since the webservice never answered.
			assertEquals(-1, new Dao(splash).readPositionUpdateFrequency());
		} finally {
			// Releases the blocked handler thread and removes the blocking context, so later tests
			// reach the regular handler.
			answer.countDown();
			http.removeContext(WebService.PATH + "update_frequency.json");
		}
	}

	@Test
	public void deepLinksOpenOnlySitePagesInTheShell() {
		// An https site url is kept as is. A beappy link's path is mapped onto the site. A host
		// that merely begins with the site's host falls back to the home page.
		assertEquals("https://www.app-site.example/cart?step=2", shellUrlAfter("https://www.app-site.example/cart?step=2"));
		assertEquals("https://www.app-site.example/orders?id=3", shellUrlAfter("beappy:///orders?id=3"));
		assertEquals("https://www.app-site.example", shellUrlAfter("https://www.app-site.example.other.example/cart"));
	}

	private static String shellUrlAfter(final String link) {
		// create alone runs the splash's handling of the link. The shell built next has no intent,
		// so its page comes from urlToLoad, or from HOME_URL if nothing was set.
		Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
		final ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
		return shadowOf((WebView) shell.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
