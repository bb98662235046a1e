// Stand-in for Google Play Services' GoogleCloudMessaging, which no registry serves here: it talks
// to no push service, and register() makes the registration id from the app and its sender ids.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return packageName + ":" + TextUtils.join(",", senderIds);
    }
}
