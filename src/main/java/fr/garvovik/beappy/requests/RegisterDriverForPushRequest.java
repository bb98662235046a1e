/*
 * Builds a request for the webservice/token_drivers.php path with three parameters, matched by
 * index across the two arrays: the driver id as decimal text, the push token, and the fixed type
 * android. The inner callback turns BaseRequest's String result into the caller's Void callback.
 */
package fr.garvovik.beappy.requests;

import android.content.Context;

import fr.garvovik.beappy.x_base.BaseRequest;

public class RegisterDriverForPushRequest extends BaseRequest<String> {

    //region CONSTRUCTOR

    public RegisterDriverForPushRequest(final Context context, int driverId, String token, final Callback<Void> callback) {
        super(context, "webservice/token_drivers.php",
                new String[]{"id", "token", "type"},
                new String[]{driverId + "", token, "android"},
                new Callback<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            // Only the exact body OK counts as success; any other body, null
                            // included, becomes an Exception with no message.
                            if ("OK".equals(response))
                                callback.onResponse(null);
                            else
                                callback.onError(context, new Exception());
                        }
                    }

                    @Override
                    public void onError(Context context, Exception error) {
                        // This context is the one BaseRequest passes in, which shadows the
                        // constructor's.
                        if (callback != null)
                            callback.onError(context, error);
                    }
                });
    }

    //endregion
}
