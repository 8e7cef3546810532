/*
 * Runs Steem against a local BackendServer whose URL is stored as the notification_server
 * preference before each test. loginAs walks the backend's authorize flow to get a code, exchanges
 * it through SteemConnect for a credential and logs in. The test then calls init a second time to
 * model a restart, and checks that the login and its credential carry over.
 */
package io.jalvovel.android.steem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;

import io.jalvovel.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Steem against the backend stand-in, which each test starts afresh on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SteemTest {

    private BackendServer backend;
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // commit() writes synchronously, so the URL is stored before the test builds its first
        // Steem.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("notification_server", backend.getUrl()).commit();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // a start of the app
    private Steem init() {
        Application app = RuntimeEnvironment.getApplication();
        return Steem.init(app, client, GoogleAnalytics.getInstance(app).newTracker("UA-0-0"), "device-1");
    }

    // signs in on the sign-in page, as the WebView does, and logs in with the code it hands back
    private Steem loginAs(String name) throws Exception {
        Steem steem = init();
        Request approve = new Request.Builder().url(backend.getUrl()
                + "/steemconnect/authorize/approve?username=" + name + "&redirect_uri=https://app.example").build();
        // Redirects are not followed, so the approval's redirect response stays in hand and its
        // Location header, which carries the code, can be read.
        Response response = client.newBuilder().followRedirects(false).build().newCall(approve).execute();
        SteemCredential credential = SteemConnect.fetchCredentialWithCode(
                HttpUrl.get(response.header("Location")).queryParameter("code"));
        // The account is loaded by name with a null second argument before login stores it with
        // the credential.
        steem.login(steem.getAccount(credential.getAccount(), null), credential);
        return steem;
    }

    @Test
    public void loginAndLogoutSurviveARestart() throws Exception {
        loginAs("alice");

        Steem restarted = init();
        assertTrue(restarted.isLoggedIn());
        assertEquals("alice", restarted.getLoggedInAccountName());
        // the restored credential still authorises a write
        restarted.follow(restarted.getCredential(), "alice", "dave", false);
        // Reading dave with alice as the second argument reports whether she follows him, which
        // shows the write reached the backend.
        assertTrue(restarted.getAccount("dave", "alice").isFollowing());

        restarted.clearAccountAndLogOut();
        assertFalse(init().isLoggedIn());
    }
}
