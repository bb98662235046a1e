/*
 * Checks that a driver logged in through the shell's cookies gets a location tracker that posts
 * fixes to update_pos.php. GPS fixes are sent as they arrive. A network fix is sent only once the
 * position update interval has passed since the last sent fix.
 */
package fr.garvovik.beappy.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import fr.garvovik.beappy.R;
import fr.garvovik.beappy.activities.ShellActivity;
import fr.garvovik.beappy.dao.Dao;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.WebService;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

	private LocationManager locationManager;

	@Test
	public void aRegisteredDriverSendsGpsFixesAndNetworkFixesOnlyTheIntervalAfter() throws Exception {
		WebService.start();
		final CookieManager cookies = CookieManager.getInstance();
		// Old cookies are cleared, then user 12 is set as a Driver, which joinLogin reads when a
		// page finishes.
		cookies.removeAllCookies(null);
		cookies.setCookie(UserRegistrarTest.COOKIE_URL, "user=12");
		cookies.setCookie(UserRegistrarTest.COOKIE_URL, "type=Driver");
		final ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
		final Dao dao = new Dao(shell);
		// 30 is the interval the timings below rely on: a gap of 30000 ms passes it and 29999 ms
		// does not.
		dao.writePositionUpdateFrequency(30);
		locationManager = (LocationManager) shell.getSystemService(Context.LOCATION_SERVICE);
		final WebView page = shell.findViewById(R.id.webview);
		// The first finished page registers the driver, and the wait ends once a registration id
		// is stored. A second finished page then runs joinLogin with the user already registered.
		// The 300 ms wait lets its requests arrive before the list is cleared, so only update_pos
		// requests remain.
		Host.finishPage(page);
		Host.runUntil(() -> dao.readGCMRegistrationId() != null, 5000, false);
		Host.finishPage(page);
		Host.runUntil(() -> false, 300, false);
		WebService.received.clear();

		// GPS at 100000 ms is sent. Network at 130000 ms, 30000 ms later, is sent. GPS at 200000
		// ms is sent. Network at 229999 ms, 29999 ms after that, is dropped, so the list stays at
		// three.
		fix(LocationManager.GPS_PROVIDER, 48.85, 100000, 1);
		assertEquals(Collections.singletonList("update_pos.php id=12&lat=48.85&long=2.35"), WebService.received);
		fix(LocationManager.NETWORK_PROVIDER, 48.86, 130000, 2);
		fix(LocationManager.GPS_PROVIDER, 48.87, 200000, 3);
		fix(LocationManager.NETWORK_PROVIDER, 48.88, 229999, 3);
		assertEquals(Arrays.asList("update_pos.php id=12&lat=48.85&long=2.35", "update_pos.php id=12&lat=48.86&long=2.35",
				"update_pos.php id=12&lat=48.87&long=2.35"), WebService.received);
	}

	/**
	 * The elapsed realtime is set in nanoseconds to the same instant as the time in milliseconds.
	 * After waiting for the expected count, an extra 300 ms leaves room for a request that should
	 * not be sent to show up.
	 */
	private void fix(final String provider, final double latitude, final long time, final int sent) throws Exception {
		final Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(2.35);
		location.setTime(time);
		location.setElapsedRealtimeNanos(time * 1000000);
		shadowOf(locationManager).simulateLocation(location);
		Host.runUntil(() -> WebService.received.size() >= sent, 3000, false);
		Host.runUntil(() -> false, 300, false);
	}
}
