/*
 * Splash screen that runs startup work before handing over to ShellActivity. Its one queued
 * operation fetches the position update frequency from the web service and stores it through Dao,
 * signalling completion on success and on failure alike. In onCreate it also turns a launching
 * deep-link URI into a site URL. When that URL points at the site host, it is passed to
 * ShellActivity through its static urlToLoad field.
 */
package fr.garvovik.beappy.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import fr.garvovik.beappy.R;
import fr.garvovik.beappy.api.API;
import fr.garvovik.beappy.dao.Dao;
import fr.garvovik.beappy.holders.PositionUpdateFrequency;
import fr.garvovik.beappy.x_base.BaseActivitySplash;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreen extends BaseActivitySplash {

	@Override
	protected int getLayoutResId() {
		return R.layout.splash_screen;
	}

	@Override
	protected ArrayList<Runnable> getOperations() {
		final ArrayList<Runnable> operations = new ArrayList<Runnable>();
		// Each operation in this list must call operationDone when it finishes, which
		// fetchPositionUpdateFrequency does from both Retrofit callbacks.
		operations.add(this.fetchPositionUpdateFrequency);

		return operations;
	}

	@Override
	protected int getTimeOut() {
		return 1 * 1000;
	}

	@Override
	protected Class<? extends Activity> getNextActivity() {
		return ShellActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.getIntent().getData() != null){
			Uri urlIntent = this.getIntent().getData();
			String url;
			// Web links are kept verbatim; any other scheme has its host, path and query re-based
			// onto the site's https address.
			if(urlIntent.getScheme().equals("https") || urlIntent.getScheme().equals("http")){
				url = urlIntent.toString();
			}else {
				url = urlIntent.getHost()+urlIntent.getPath();
				if (url.equals("")){
					url = "https://www.app-site.example";
					if (urlIntent.getQuery() != null){
						url = url + "?"+ urlIntent.getQuery();
					}
				}else {
					url = "https://www.app-site.example" + url;
					if (urlIntent.getQuery() != null){
						url = url + "?"+ urlIntent.getQuery();
					}
				}
			}
			// Only URLs that pass the host check replace the page ShellActivity will load; others
			// are dropped silently.
			if (isSiteUrl(url)) {
				ShellActivity.urlToLoad = url;
			}
		}
	}

	private static boolean isSiteUrl(final String url) {
		final Uri uri = Uri.parse(url);
		final String host = uri.getHost();
		final String siteHost = Uri.parse("https://www.app-site.example").getHost();
		return host != null && host.equalsIgnoreCase(siteHost) && host.equalsIgnoreCase(uri.getEncodedAuthority());
	}

	private Runnable fetchPositionUpdateFrequency = new Runnable() {
		@Override
		public void run() {
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setEndpoint("http://staging.app-host.example/code/webservice")
					.build();
			API api = restAdapter.create(API.class);
			api.getPositionUpdateFrequency(new Callback<PositionUpdateFrequency>() {
				@Override
				public void success(PositionUpdateFrequency positionUpdateFrequency, Response response) {
					// The stored value is later multiplied by 1000 in LocationTracker, so it is
					// read there as seconds.
					new Dao(SplashScreen.this).writePositionUpdateFrequency(positionUpdateFrequency.getPosition_update_frequency());
					operationDone();
				}

				@Override
				public void failure(RetrofitError error) {
					// On failure nothing is written, so any frequency stored earlier stays in
					// effect.
					operationDone();
				}
			});
		}
	};

}
