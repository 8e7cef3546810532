/*
 * Static helpers that read from the Context passed in: package version and install lookups,
 * network state, settings from the default shared preferences (notification sound and vibration,
 * NSFW masking, API server), and error reporting to Crashlytics plus an Analytics tracker. No
 * state is kept in the class itself. A separate "memory" preferences file holds boolean flags,
 * written by saveMemory and read by checkMemory.
 */
package io.jalvovel.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.R;

import java.util.Locale;

public class JalvovelUtils {
    /**
     * Name of the private preferences file shared by saveMemory and checkMemory, kept apart from
     * the default settings file read by the other methods.
     */
    private static final String PREF_MEMORY = "memory";

    /**
     * Reads the running package's versionCode; if the lookup throws, the exception is logged and
     * Integer.MAX_VALUE is returned, so the result is never lower than a real version code.
     */
    public static int getAppVersionCode(@NonNull Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Locale.toString gives language and country joined by an underscore, such as "en_US" for
     * English in the United States.
     */
    @NonNull
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    /**
     * Sends one exception to two sinks: Crashlytics, then the tracker as a non-fatal exception hit
     * whose description is built from the current thread name and the exception.
     */
    public static void reportException(@NonNull Context context, @NonNull Tracker tracker, @NonNull Exception e) {
        Crashlytics.logException(e);

        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(
                        new StandardExceptionParser(context, null)
                                .getDescription(Thread.currentThread().getName(), e))
                .setFatal(false)
                .build()
        );
    }

    /**
     * Presence check only: true when the package manager knows that package id, false when the
     * lookup throws NameNotFoundException; whether the app is enabled is not examined.
     */
    public static boolean isPlayStoreInstalled(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the two notification settings into OneSignal; a key never written reads as true, so
     * sound and vibration stay on until the user turns them off.
     */
    public static void syncOneSignalNotificationPreferences(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean sound = sp.getBoolean("notification_sound", true);
        boolean vibrate = sp.getBoolean("notification_vibrate", true);

        OneSignal.enableSound(sound);
        OneSignal.enableVibrate(vibrate);
    }

    /**
     * The cast throws ClassCastException when the activity's application is not a
     * JalvovelApplication.
     */
    @NonNull
    public static JalvovelApplication getJalvovelApplication(@NonNull Activity activity) {
        return (JalvovelApplication) activity.getApplication();
    }

    /**
     * Masking is on when the "mask_nsfw" setting has never been stored.
     */
    public static boolean shouldMaskNSFWContent(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("mask_nsfw", true);
    }

    /**
     * With no active network the info is null and the result is false; a network that is still
     * connecting counts as connected.
     */
    public static boolean isConnectedToInternet(@NonNull Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * A flag is only ever stored as true under the given name, and checkMemory reports false for
     * any name not saved. apply() writes to disk asynchronously, but the in-memory value is
     * visible to reads at once.
     */
    public static void saveMemory(@NonNull Context context, @NonNull String name) {
        SharedPreferences sp 
            = context.getSharedPreferences(PREF_MEMORY, Context.MODE_PRIVATE);
        sp.edit().putBoolean(name, true).apply();
    }

    public static boolean checkMemory(@NonNull Context context, @NonNull String name) {
        SharedPreferences sp 
            = context.getSharedPreferences(PREF_MEMORY, Context.MODE_PRIVATE);
        return sp.getBoolean(name, false);
    }

    /**
     * Falls back to the server_default string both when the key is absent and when it holds an
     * empty string; a null stored value becomes "" through ensureNonNull and so also falls back.
     */
    @NonNull
    public static String getApiRoot(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultServer = context.getString(R.string.server_default);
        String apiRoot = JavaUtils.ensureNonNull(sp.getString("notification_server", defaultServer));
        if (TextUtils.isEmpty(apiRoot)) {
            apiRoot = defaultServer;
        }
        return apiRoot;
    }
}
