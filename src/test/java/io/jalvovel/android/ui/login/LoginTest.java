/*
 * Exercises the login screen. One path signs in through the SteemConnect web screen, whose
 * WebViewClient is handed a redirect URL from the test backend. The other fills in the sign-up
 * form reached from the login screen's button. launchLogin builds the LoginActivity and keeps the
 * LoginFragment's Steem in the steem field, so each test calls it first, and later asserts read
 * login state and accounts through that field. redirectTo and openSignUp drive the screens by
 * clicks, and waitFor and waitForTasks let background work finish before asserting.
 */
package io.jalvovel.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.shared.InfoDialogFragment;
import io.jalvovel.android.ui.steem_connect.SteemConnectAuthActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static io.jalvovel.android.Screens.waitFor;
import static io.jalvovel.android.Screens.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: logging in through the SteemConnect screen (the sign-in stand-in's redirect fed to
 * the screen's WebViewClient), and signing up from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class LoginTest {

    /**
     * Set by launchLogin. It is the same object the fragment logs in and signs up with, so checks
     * on it see what the screen did.
     */
    private Steem steem;

    /**
     * The tab tag travels as an intent extra and is expected back in the login result, as the
     * first test checks with "point".
     */
    private LoginActivity launchLogin(String mainActivityTab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra(LoginFragment.KEY_MAIN_ACTIVITY_FRAGMENT_TAG, mainActivityTab);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Reads the fragment's steem field. This only works while fragment_container still holds
        // the LoginFragment, that is, before any switch to sign-up.
        steem = ((LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).steem;
        return login;
    }

    /** Opens the SteemConnect screen from the login button and hands its WebViewClient the given redirect. */
    private SteemConnectAuthActivity redirectTo(LoginActivity login, String url, Intent[] started) {
        login.findViewById(R.id.login_with_steem_connect_btn).performClick();
        // started is an out-parameter: the caller needs this intent later to feed the auth
        // activity's result back into the login activity through receiveResult.
        started[0] = shadowOf(login).getNextStartedActivity();
        assertEquals(SteemConnectAuthActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not run the activity the click started, so the test builds it from the
        // captured intent.
        SteemConnectAuthActivity auth = Robolectric.buildActivity(SteemConnectAuthActivity.class, started[0]).setup().get();
        WebView webView = auth.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true return means the client took over the redirect instead of letting the WebView
        // load it, and that takeover is what starts the code exchange.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return auth;
    }

    @Test
    public void logsInWithTheCodeFromTheSignInRedirect() throws Exception {
        LoginActivity login = launchLogin("point");
        HttpURLConnection approve = (HttpURLConnection) new URL(TestJalvovelApplication.getBackend().getUrl()
                + "/steemconnect/authorize/approve?username=alice&redirect_uri="
                + URLEncoder.encode("https://app.example", "UTF-8")).openConnection();
        // With redirects not followed, the 302 and its Location header stay visible. The Location
        // carries the redirect URI with the code that the screen must exchange.
        approve.setInstanceFollowRedirects(false);
        assertEquals(302, approve.getResponseCode());
        Intent[] started = new Intent[1];

        SteemConnectAuthActivity auth = redirectTo(login, approve.getHeaderField("Location"), started);

        // The auth screen finishes only once the code exchange has completed, so this waits for
        // the background work.
        waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // Results are not passed between activities here on their own, so the auth activity's
        // result is handed to the login activity by hand with the same intent that started it.
        shadowOf(login).receiveResult(started[0], Activity.RESULT_OK, shadowOf(auth).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals("point", shadowOf(login).getResultIntent().getStringExtra(LoginFragment.KEY_MAIN_ACTIVITY_FRAGMENT_TAG));
        assertEquals("alice", steem.getLoggedInAccountName());
        // The SteemConnect token now authorises alice's writes.
        steem.checkIn();
    }

    @Test
    public void aRejectedCodeIsToldAndTheSignInScreenStays() throws Exception {
        LoginActivity login = launchLogin("");

        // "unknown" is a code the backend never issued, so the exchange is rejected.
        SteemConnectAuthActivity auth = redirectTo(login, "https://app.example?code=unknown", new Intent[1]);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid or used code", ShadowToast.getTextOfLatestToast());
        // The failure leaves the auth screen open and nobody logged in, as the next line checks.
        assertFalse(auth.isFinishing());
        assertFalse(steem.isLoggedIn());
    }

    private SignUpFragment openSignUp(LoginActivity login, String username, String email, String inviteCode) {
        login.findViewById(R.id.login_sign_up_btn).performClick();
        // Runs the pending fragment transaction so that SignUpFragment is in the container before
        // its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof SignUpFragment);
        ((EditText) login.findViewById(R.id.sign_up_username)).setText(username);
        ((EditText) login.findViewById(R.id.sign_up_email)).setText(email);
        ((EditText) login.findViewById(R.id.sign_up_invite_code)).setText(inviteCode);
        // Submitting runs the local input checks first, and only input that passes them starts a
        // background sign-up task.
        login.findViewById(R.id.sign_up_sign_up_btn).performClick();
        return (SignUpFragment) fragment;
    }

    private static String snackbarText(Activity activity) {
        // Looks up the Snackbar's text view by the design library's id. The result is null when no
        // Snackbar is on screen.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void signsUpAndShowsTheSuccessDialog() throws Exception {
        LoginActivity login = launchLogin("");

        SignUpFragment signUp = openSignUp(login, "erin", "erin@mail.example", "INVITE");

        // The success dialog is added as a child fragment of the sign-up fragment, so its
        // appearance marks the end of the request.
        waitFor(() -> signUp.getChildFragmentManager().getFragments().size() > 0);
        assertTrue(signUp.getChildFragmentManager().getFragments().get(0) instanceof InfoDialogFragment);
        // After success, the username field is cleared and the button is enabled again. The
        // account also exists on the backend.
        assertEquals("", signUp.usernameInput.getText().toString());
        assertTrue(signUp.signUpBtn.isEnabled());
        assertEquals("erin", steem.getAccount("erin", null).getName());
    }

    @Test
    public void anInvalidUsernameStopsBeforeTheRequest() throws Exception {
        LoginActivity login = launchLogin("");

        // "Erin" differs from the accepted "erin" only by its capital letter, which the local
        // check rejects as an invalid character.
        SignUpFragment signUp = openSignUp(login, "Erin", "erin@mail.example", "INVITE");

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.sign_up_error_message_username_invalid_character), snackbarText(login));
        // No sign-up task was started: it disables the button until it reports back.
        assertTrue(signUp.signUpBtn.isEnabled());
    }

    @Test
    public void aServerRefusalIsShownAndTheButtonComesBack() throws Exception {
        LoginActivity login = launchLogin("");

        SignUpFragment signUp = openSignUp(login, "alice", "alice2@mail.example", "INVITE");

        // The click disables the button at once, before the task runs. The backend already has
        // alice, so it refuses, and the button comes back with the server's message.
        assertFalse(signUp.signUpBtn.isEnabled());
        waitFor(() -> signUp.signUpBtn.isEnabled());
        assertEquals("Username is taken: alice", snackbarText(login));
    }

    @Test
    public void aSignUpThatEndsAfterTheSwitchToLoginLeavesTheLoginScreenAsItIs() throws Exception {
        LoginActivity login = launchLogin("");
        SignUpFragment signUp = openSignUp(login, "frank", "frank@mail.example", "INVITE");
        // The login button's handler, called directly: ButterKnife ignores a second click before the looper runs.
        signUp.onLogin();
        // Runs the swap to the LoginFragment now, so the switch has happened before the sign-up
        // task reports back.
        login.getSupportFragmentManager().executePendingTransactions();

        // Waits for the sign-up task itself. Its completion must not replace the login screen, yet
        // the account is still created.
        waitForTasks(signUp.steemTaskExecutor);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
        assertEquals("frank", steem.getAccount("frank", null).getName());
    }
}
