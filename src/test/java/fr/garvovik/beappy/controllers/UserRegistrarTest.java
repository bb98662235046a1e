/*
 * Tests UserRegistrar as ShellActivity drives it on finished pages. Registering fetches
 * senderid.txt once, posts the token to a script chosen by user type, and stores the user id and
 * registration id. A page without a user cookie ends the session. A refused registration is
 * cancelled and forgets the user. Each test opens a fresh shell with cookies cleared and the
 * received list emptied.
 */
package fr.garvovik.beappy.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import fr.garvovik.beappy.R;
import fr.garvovik.beappy.activities.ShellActivity;
import fr.garvovik.beappy.controllers.UserRegistrar.UserType;
import fr.garvovik.beappy.dao.Dao;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.WebService;

@RunWith(RobolectricTestRunner.class)
public class UserRegistrarTest {

	/**
	 * Must match the cookie url ShellActivity reads from, or the login cookies set here would not
	 * be seen.
	 */
	static final String COOKIE_URL = "https://staging.app-host.example/code/";

	private final CookieManager cookies = CookieManager.getInstance();
	private WebView page;
	private Dao dao;

	@Before
	public void openShell() throws Exception {
		WebService.start();
		WebService.received.clear();
		cookies.removeAllCookies(null);
		final ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
		page = shell.findViewById(R.id.webview);
		dao = new Dao(shell);
	}

	@Test
	public void aDriversFinishedPageRegistersThemForPushOnce() throws Exception {
		login("user=12", "type=Driver");
		final String token = dao.readGCMRegistrationId();
		assertEquals(Arrays.asList("senderid.txt", "token_drivers.php id=12&token=" + token + "&type=android"), WebService.received);
		assertEquals(12, dao.readUserId());

		// A second finished page for the same user sends nothing more, so the count stays at the
		// two requests of the first login.
		Host.finishPage(page);
		Host.runUntil(() -> false, 300, false);
		assertEquals(2, WebService.received.size());
	}

	@Test
	public void aPageWithoutTheUserCookieEndsTheSessionSoTheNextLoginRegistersByItsKind() throws Exception {
		login("user=13", "type=Customer");
		// With the cookies gone, the next finished page finds no user cookie, and sessionEnd
		// clears the registration id.
		cookies.removeAllCookies(null);
		Host.finishPage(page);
		assertNull(dao.readGCMRegistrationId());

		login("user=14");
		final String token = dao.readGCMRegistrationId();
		// senderid.txt appears only once, and the same token is posted both times. Customer maps
		// to token_users.php, and a login without a type cookie maps to token_other.php.
		assertEquals(Arrays.asList("senderid.txt", "token_users.php id=13&token=" + token + "&type=android",
				"token_other.php id=14&token=" + token + "&type=android"), WebService.received);
	}

	@Test
	public void aRegistrationTheWebServiceRefusesIsCancelledAndForgetsTheUser() throws Exception {
		// The stub answers with status 200 and an ERROR text, so the refusal is carried in the
		// body rather than in the status.
		WebService.https.createContext(WebService.PATH + "token_users.php", exchange -> {
			final byte[] answer = "ERROR: unknown user".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		try {
			// User id 7 is stored first to show that the refusal resets it to NO_USER_ID.
			dao.writeUserId(7);
			cookies.setCookie(COOKIE_URL, "user=13");
			final AtomicReference<Integer> result = new AtomicReference<>();
			// The registrar is started directly instead of through a finished page, so the test's
			// listener receives the result code.
			new UserRegistrar(page.getContext(), UserType.Customer, (resultCode, data) -> result.set(resultCode)).start();

			assertTrue(Host.runUntil(() -> result.get() != null, 5000, false));
			assertEquals(Activity.RESULT_CANCELED, (int) result.get());
			assertEquals(Dao.NO_USER_ID, dao.readUserId());
			assertNull(dao.readGCMRegistrationId());
		} finally {
			WebService.https.removeContext(WebService.PATH + "token_users.php");
		}
	}

	/**
	 * Sets each site cookie, finishes the page, and waits up to 5 s for a registration id to be
	 * stored.
	 */
	private void login(final String... siteCookies) throws Exception {
		for (final String cookie : siteCookies) {
			cookies.setCookie(COOKIE_URL, cookie);
		}
		Host.finishPage(page);
		assertTrue(Host.runUntil(() -> dao.readGCMRegistrationId() != null, 5000, false));
	}
}
