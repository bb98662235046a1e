/*
 * Sends a user's id and coordinates to the update_pos.php webservice. It reports success on the
 * Void callback only when the reply is exactly "OK".
 */
package fr.garvovik.beappy.requests;

import android.content.Context;
import android.util.Log;

import fr.garvovik.beappy.x_base.BaseRequest;

public class UpdatePositionRequest extends BaseRequest<String> {

    //region CONSTRUCTOR

    public UpdatePositionRequest(final Context context, int userId, double latitude, double longitude, final Callback<Void> callback) {
        // Keys and values are parallel arrays, matched by index. Numbers become text by
        // concatenation, so a latitude of 48.85 is sent as "48.85".
        super(context, "webservice/update_pos.php",
                new String[]{"id", "lat", "long"},
                new String[]{userId + "", latitude + "", longitude + ""},
                new Callback<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("UpdatePositionRequest", "callbackok: position sent to api");
                        // A null callback is allowed; the reply is then only logged.
                        if (callback != null) {
                            // Any other body, null included, yields onError with a message-less
                            // Exception.
                            if ("OK".equals(response))
                                callback.onResponse(null);
                            else
                                callback.onError(context, new Exception());
                        }
                    }

                    @Override
                    public void onError(Context context, Exception error) {
                        Log.d("UpdatePositionRequest", "callbacknotok: position not sent to api");
                        // Request errors pass through unchanged, with the context and error
                        // received here.
                        if (callback != null)
                            callback.onError(context, error);
                    }
                });
    }

    //endregion
}
