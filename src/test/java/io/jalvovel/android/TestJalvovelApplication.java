package io.jalvovel.android;

import android.support.v7.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.backend.BackendServer;

/**
 * The app under Robolectric: starts the backend stand-in, fresh from its seed for each app (each test),
 * on a free loopback port, and points the app's server setting at it before the app builds its graph.
 */
public class TestJalvovelApplication extends JalvovelApplication {
    private static BackendServer backend;

    public static BackendServer getBackend() {
        return backend;
    }

    /** Logs the app in as a seed account with its posting key (the seed's "5J<name>LocalPostingKey000..."). */
    public static Steem loginAs(String name) throws JalvovelException {
        Steem steem = ((TestJalvovelApplication) RuntimeEnvironment.getApplication()).steem;
        String wif = String.format("%-51s", "5J" + name + "LocalPostingKey").replace(' ', '0');
        steem.login(steem.getAccount(name, null), new SteemCredential(null, null, null, wif, name));
        return steem;
    }

    @Override
    public void onCreate() {
        enableButterKnifeClicks();
        if (backend != null) {
            backend.stop();
        }
        try {
            backend = BackendServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("notification_server", backend.getUrl())
                .commit();
        super.onCreate();
    }

    /**
     * ButterKnife ignores clicks until a runnable it posts has run; a test that ended before that (the
     * looper is reset between tests) would leave them ignored for the rest of the run.
     */
    private static void enableButterKnifeClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
