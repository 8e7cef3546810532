/*
 * Launches MainActivity under the test application and checks its bottom navigation. It covers
 * what is selected when logged out or in, how a login-gated tab sends the user to LoginActivity
 * with the tab's tag as an extra, and how the result coming back switches to that tab. Logins are
 * made either directly on the activity's Steem or through TestJalvovelApplication.loginAs while
 * the activity is stopped. The lifecycle is driven through ActivityController so that results and
 * resumes arrive in the order a real return from another screen gives.
 */
package io.jalvovel.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.ui.feed.FeedContainerFragment;
import io.jalvovel.android.ui.login.LoginActivity;
import io.jalvovel.android.ui.login.LoginFragment;
import io.jalvovel.android.ui.notification.NotificationContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class MainActivityTest {
    /**
     * Used as the only credential field when alice is logged in directly on the activity's Steem,
     * with no tokens.
     */
    private static final String ALICE_WIF = "5JaliceLocalPostingKey00000000000000000000000000000";

    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Asserting the component proves the manifest's launcher entry is MainActivity before the
        // test builds it from that intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startsFromTheLauncherOnTheMainScreenWithItsTabs() {
        MainActivity activity = launch();

        assertEquals(5, activity.bottomNavigationView.getMenu().size());
        // Logged out, the one tab without a login gate is shown, with the "all" tag.
        assertEquals(R.id.main_tab_trending, activity.bottomNavigationView.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedContainerFragment);
        assertEquals(activity.getString(R.string.all_tag), activity.toolbarLabel.getText().toString());
    }

    @Test
    public void loggedOutTapOnALoginGatedTabOpensLoginThenThatTab() throws Exception {
        MainActivity activity = launch();

        activity.findViewById(R.id.main_tab_notification).performClick();

        // Only a login is started; the tag extra names the tab to open afterwards, and selection
        // stays on trending until the result comes in.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("notification", started.getStringExtra(LoginFragment.KEY_MAIN_ACTIVITY_FRAGMENT_TAG));
        assertEquals(R.id.main_tab_trending, activity.bottomNavigationView.getSelectedItemId());

        // LoginFragment's result after a login switches to the tab.
        activity.steem.login(Account.fromName("alice"), new SteemCredential(null, null, null, ALICE_WIF, "alice"));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.KEY_MAIN_ACTIVITY_FRAGMENT_TAG, "notification"));
        // Runs the main thread's queued work so the tab switch and its fragment transaction finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.main_tab_notification, activity.bottomNavigationView.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("notification") instanceof NotificationContainerFragment);
    }

    @Test
    public void aLoginFromTheChatTabShowsTheAccountsConversations() throws Exception {
        // Built without the launcher intent; the controller is kept so the lifecycle can be
        // stepped by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.main_tab_chat).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();

        // Back from the login screen: restarted, handed its result, then resumed.
        controller.pause().stop();
        // Logging in while the activity is stopped plays the part of LoginActivity succeeding on
        // top of it.
        TestJalvovelApplication.loginAs("alice");
        controller.restart();
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.KEY_MAIN_ACTIVITY_FRAGMENT_TAG, "chat"));
        controller.resume();

        // The chat list and the data manager's friends both load asynchronously, so the wait
        // covers the two before the tab is checked.
        waitFor(() -> conversationsShown(activity) > 0 && !activity.jalvovelDataManager.getFriends().isEmpty());
        assertEquals(R.id.main_tab_chat, activity.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void backAfterALogoutShowsTrendingWithTheOtherTabsGatedAgain() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(R.id.main_tab_home, activity.bottomNavigationView.getSelectedItemId());

        // Settings' sign out, made on a screen above this one.
        controller.pause().stop();
        // Logging out while stopped mirrors a sign-out on another screen; on restart and resume
        // the activity falls back to trending, drops the home fragment and gates chat again.
        activity.steem.clearAccountAndLogOut();
        controller.restart().resume();

        assertEquals(R.id.main_tab_trending, activity.bottomNavigationView.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedContainerFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("home"));
        activity.findViewById(R.id.main_tab_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns 0 while the chat fragment, its view, its recycler_view or its adapter is missing, so
     * waitFor can poll before the tab is built.
     */
    private static int conversationsShown(MainActivity activity) {
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("chat");
        RecyclerView list = chat == null || chat.getView() == null ? null : chat.getView().findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
