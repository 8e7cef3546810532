package io.jalvovel.android;

import android.support.v7.preference.PreferenceManager;

import io.jalvovel.backend.BackendServer;

/**
 * The app under Robolectric: starts the backend stand-in on a free loopback port once per JVM and
 * points the app's server setting at it before the app builds its graph.
 */
public class TestJalvovelApplication extends JalvovelApplication {
    private static BackendServer backend;

    @Override
    public void onCreate() {
        synchronized (TestJalvovelApplication.class) {
            if (backend == null) {
                try {
                    backend = BackendServer.start(0);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("notification_server", backend.getUrl())
                .commit();
        super.onCreate();
    }
}
