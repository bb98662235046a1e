/*
 * Background thread that links the signed-in web user to push notifications. It parses the user ID
 * from the "user" cookie of the web service domain, then reuses a stored GCM registration ID or
 * obtains a new one. Getting a new one may first download and store the sender ID, then register
 * with GCM and report the ID to the server through the request matching the user type. The
 * registration ID is stored only when the server accepts it. Every outcome ends in callback, which
 * stores the user ID or NO_USER_ID and reports the result to the listener.
 */
package fr.garvovik.beappy.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.garvovik.beappy.dao.Dao;
import fr.garvovik.beappy.requests.RegisterCustomerForPushRequest;
import fr.garvovik.beappy.requests.RegisterDriverForPushRequest;
import fr.garvovik.beappy.requests.RegisterOtherForPushRequest;
import fr.garvovik.beappy.x_base.BaseRequest;
import fr.garvovik.beappy.x_base.OnResultListener;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

/**
 * A thread which handle the registration of the current user
 */
public class UserRegistrar extends Thread {
	
	private static final String GCM_SENDER_ID_URL = "https://staging.app-host.example/code/webservice/senderid.txt";
	
	public enum UserType {
		Customer,
		Driver,
		Other
	}
	private Context context;
	/**
	 * Created on the thread that constructs the registrar, so the listener is invoked on that
	 * thread's looper rather than on this worker thread.
	 */
	private Handler handler = new Handler();
	private OnResultListener listener;
	private UserType userType;
	
	private int userId;
	
	private Dao dao;
	public UserRegistrar(final Context context, final UserType userType, final OnResultListener listener) {
		this.context = context;
		this.dao = new Dao(context);
		this.listener = listener;
		this.userType = userType;
	}
	@Override
	public void run() {
		try {
			final CookieManager cookieManager = CookieManager.getInstance();
			final String cookieKey = "user";
			// Keeps the text between "user=" and the next ';': "a=1; user = 42; b=2" becomes "42;
			// b=2" after the first replace and "42" after the second. A missing cookie or
			// non-numeric value throws and is reported as RESULT_CANCELED by the catch below.
			final String cookieValue = cookieManager.getCookie("https://staging.app-host.example/code/").replaceAll(".*"+cookieKey+"\\s*=\\s*", "").replaceAll(";.*", "");
			userId = Integer.parseInt(cookieValue);
			String registrationId = dao.readGCMRegistrationId();
			System.out.println("---registrationId present= "+(registrationId != null));
			// A stored registration ID means registration already succeeded, so the network steps
			// are skipped and success is reported.
			if (registrationId == null) {
				// Read saved sender ID
				String senderId = dao.readGCMSenderId();
				System.out.println("--senderId= "+senderId);
				// If no sender ID exists, then retrieve it from the website
				if (senderId == null) {
					final URL url = new URL(GCM_SENDER_ID_URL); 
					final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
					final InputStream in = new BufferedInputStream(connection.getInputStream()); 
					final StringWriter writer = new StringWriter();
					try {
						IOUtils.copy(in, writer, null);
					} finally {
						in.close();
						connection.disconnect();
					}
					// The whole response body is used as the sender ID and cached, so later runs
					// skip the download.
					senderId = writer.toString();
					dao.writeGCMSenderId(senderId);
				}
				// Register on GCM servers
				final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				// GoogleCloudMessaging.register blocks on the network, which is one reason this
				// work runs on its own thread.
				registrationId = gcm.register(senderId);
				System.out.println("--senderId= "+senderId+ ",   registrationId present= "+(registrationId != null));
				// The anonymous callbacks below need an effectively final copy to store on
				// success.
				final String finalRegistrationId = registrationId;
				// Register on the user account
				if (userType == UserType.Driver) {
					new RegisterDriverForPushRequest(context, userId, registrationId, new BaseRequest.Callback<Void>() {
						@Override
						public void onResponse(final Void response) {
							dao.writeGCMRegistrationId(finalRegistrationId);
							callback(Activity.RESULT_OK);
						}
						@Override
						public void onError(final Context context, final Exception e) {
							// On server rejection no registration ID is stored, so the next run
							// retries the whole GCM registration.
							callback(Activity.RESULT_CANCELED);
						}
					}).run();
				} else if (userType == UserType.Customer) {
					new RegisterCustomerForPushRequest(context, userId, registrationId, new BaseRequest.Callback<Void>() {
						@Override
						public void onResponse(final Void response) {
							dao.writeGCMRegistrationId(finalRegistrationId);
							callback(Activity.RESULT_OK);
						}
						@Override
						public void onError(final Context context, final Exception e) {
							callback(Activity.RESULT_CANCELED);
						}
					}).run();
				} else {
					new RegisterOtherForPushRequest(context, userId, registrationId, new BaseRequest.Callback<Void>() {
						@Override
						public void onResponse(final Void response) {
							dao.writeGCMRegistrationId(finalRegistrationId);
							callback(Activity.RESULT_OK);
						}
						@Override
						public void onError(final Context context, final Exception e) {
							callback(Activity.RESULT_CANCELED);
						}
					}).run();
				}
			} else {
				callback(Activity.RESULT_OK);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Any failure, including cookie parsing, download or GCM errors, ends here with
			// RESULT_CANCELED.
			callback(Activity.RESULT_CANCELED);
		}
	}
	private void callback(final int resultCode) {
		// The user ID is persisted only on success; LocationTracker.start checks it, so position
		// tracking starts only for a user whose push registration succeeded.
		dao.writeUserId(resultCode == Activity.RESULT_OK ? userId : Dao.NO_USER_ID);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResult(resultCode, null);
				}
			}
		});
	}
}
