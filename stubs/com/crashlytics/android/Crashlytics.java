// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics is not served here): records each
// reported exception to the Android log instead of a crash-report service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
