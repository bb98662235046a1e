/*
 * Checks the order in which ShellActivity picks its first page: urlToLoad once, then the intent's
 * home_url extra, then the site's home page.
 */
package fr.garvovik.beappy.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import fr.garvovik.beappy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {

	@Test
	public void shellShowsTheLinkedPageOnceElseTheIntentsHomeUrlElseTheSite() {
		final Intent withHomeUrl = new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class)
				.putExtra("home_url", "https://www.app-site.example/news");
		// urlToLoad is static and is cleared by the first shell that reads it. The second shell,
		// built from the same intent, therefore falls back to home_url.
		ShellActivity.urlToLoad = "https://www.app-site.example/orders?id=3";

		assertEquals("https://www.app-site.example/orders?id=3", shownUrl(withHomeUrl));
		assertEquals("https://www.app-site.example/news", shownUrl(withHomeUrl));
		assertEquals("https://www.app-site.example", shownUrl(new Intent()));
	}

	/**
	 * setup runs the activity through resume, so setData has already loaded its url when the
	 * shadow is asked for the last loaded one.
	 */
	private static String shownUrl(final Intent intent) {
		final ShellActivity shell = Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
		return shadowOf((WebView) shell.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
