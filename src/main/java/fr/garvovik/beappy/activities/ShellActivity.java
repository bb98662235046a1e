package fr.garvovik.beappy.activities;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.garvovik.beappy.R;
import fr.garvovik.beappy.controllers.LocationTracker;
import fr.garvovik.beappy.controllers.UserRegistrar;
import fr.garvovik.beappy.controllers.UserRegistrar.UserType;
import fr.garvovik.beappy.dao.Dao;
import fr.garvovik.beappy.x_base.BaseActivity;
import fr.garvovik.beappy.x_base.OnResultListener;

/**
 * Shows the site in a web view and, on each finished page, joins the site's login to the app.
 */
public class ShellActivity extends BaseActivity {

	/** A site page to open once instead of the home page, set by a deep link. */
	public static String urlToLoad;

	private static final String HOME_URL = "https://www.app-site.example";
	private static final String HOME_URL_KEY = "home_url";
	private static final String COOKIE_URL = "https://staging.app-host.example/code/";

	private LocationTracker locationTracker;

	@Override
	protected int getLayoutResId() {
		return R.layout.shell_activity;
	}

	@Override
	protected void setData() {
		String url = urlToLoad;
		urlToLoad = null;
		if (url == null) {
			url = getIntent().getStringExtra(HOME_URL_KEY);
		}
		if (url == null) {
			url = HOME_URL;
		}
		((WebView) views.get(R.id.webview)).loadUrl(url);
	}

	@Override
	protected void setActions() {
		((WebView) views.get(R.id.webview)).setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				joinLogin();
			}
		});
	}

	private void joinLogin() {
		final String cookies = CookieManager.getInstance().getCookie(COOKIE_URL);
		if (readCookie(cookies, "user") == null) {
			new Dao(this).sessionEnd();
			return;
		}
		final String type = readCookie(cookies, "type");
		final UserType userType = "Driver".equals(type) ? UserType.Driver : "Customer".equals(type) ? UserType.Customer : UserType.Other;
		new UserRegistrar(this, userType, new OnResultListener() {
			@Override
			public void onResult(final int resultCode, final Intent data) {
				if (resultCode == RESULT_OK && userType == UserType.Driver && locationTracker == null) {
					locationTracker = new LocationTracker(ShellActivity.this);
					locationTracker.start();
				}
			}
		}).start();
	}

	/** Reads a cookie the way UserRegistrar reads the user id; null when the cookie is not set. */
	private static String readCookie(final String cookies, final String cookieKey) {
		if (cookies == null || !cookies.matches(".*" + cookieKey + "\\s*=.*")) {
			return null;
		}
		return cookies.replaceAll(".*" + cookieKey + "\\s*=\\s*", "").replaceAll(";.*", "");
	}
}
