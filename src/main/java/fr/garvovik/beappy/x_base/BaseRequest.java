/*
 * Posts a form to the webservice on a new background thread and passes the reply back on the main
 * looper. run starts the thread. post builds a URL-encoded body from the paired keys and values,
 * writes it to BASE_URL plus the path and reads the whole reply as UTF-8 text. That text, or any
 * exception thrown along the way, is posted to the main handler, so onResponse or onError runs on
 * the main thread.
 */
package fr.garvovik.beappy.x_base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a form to the webservice off the main thread and hands the response body, or the error,
 * to the callback on the main thread.
 */
public class BaseRequest<T> {

    //region INTERFACES

    public interface Callback<T> {
        void onResponse(T response);

        void onError(Context context, Exception error);
    }

    //endregion

    //region FIELDS

    private static final String BASE_URL = "https://staging.app-host.example/code/";

    /**
     * Used only to be handed to onError.
     */
    private Context context;
    private String path;
    /**
     * Keys and values are paired by index: post reads values[i] for every i below keys.length, so
     * values must be at least as long as keys.
     */
    private String[] keys;
    private String[] values;
    private Callback<T> callback;
    /**
     * Bound to the main looper rather than to the calling thread's looper, so callbacks land on
     * the main thread even when run is called from a worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //endregion

    //region CONSTRUCTOR

    public BaseRequest(Context context, String path, String[] keys, String[] values, Callback<T> callback) {
        this.context = context;
        this.path = path;
        this.keys = keys;
        this.values = values;
        this.callback = callback;
    }

    //endregion

    //region AUTOMATIC METHODS

    public void run() {
        // Android refuses network calls on the main thread, so the whole request runs on a thread
        // of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post();
                    mainHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // The cast is unchecked at runtime because of erasure, so the callback
                            // receives the String body whatever T is.
                            callback.onResponse((T) body);
                        }
                    });
                } catch (final Exception error) {
                    // Connection failures and error statuses land here.
                    // HttpURLConnection.getInputStream throws for a status of 400 or more, so a
                    // 500 reply reaches onError, not onResponse.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(context, error);
                        }
                    });
                }
            }
        }).start();
    }

    //endregion

    //region UTILITY METHODS

    private String post() throws Exception {
        // Example: keys {"id","token"} and values {"12","a b"} give the body id=12&token=a+b.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0)
                form.append('&');
            form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        try {
            // With output enabled, the connection sends a POST instead of the default GET once the
            // body is written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            // Getting the input stream completes the request and waits for the reply.
            InputStream in = connection.getInputStream();
            try {
                return IOUtils.toString(in, "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Disconnecting in finally also runs when writing or reading throws.
            connection.disconnect();
        }
    }

    //endregion
}
