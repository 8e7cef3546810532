/*
 * Every test opens ProfileActivity from an Intent and reads its RecyclerView through the Screens
 * helpers. Header row 0 holds the name, location and the follow and claim buttons. Header row 1
 * holds the follower count and the balances. Loading is asynchronous, so each test first waits on
 * a header text and only then asserts. Backend effects are read back through the Steem object
 * returned by loginAs, so a follow or claim that only changed the screen would fail.
 */
package io.jalvovel.android.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.steem.RewardOption;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.login.LoginActivity;
import io.jalvovel.android.ui.profile.follower.FollowListActivity;
import io.jalvovel.android.utils.UIUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static io.jalvovel.android.Screens.list;
import static io.jalvovel.android.Screens.open;
import static io.jalvovel.android.Screens.row;
import static io.jalvovel.android.Screens.scrollOnToTheEnd;
import static io.jalvovel.android.Screens.shownPosts;
import static io.jalvovel.android.Screens.text;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles (ProfileActivity as UIUtils.startProfileActivity and MainActivity open it), follow,
 * the follower list and claiming rewards, against the backend stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class ProfileTest {

    @Test
    public void anotherUsersProfileShowsHeaderPagesThroughPostsAndShares() throws Exception {
        Steem bob = TestJalvovelApplication.loginAs("bob");
        // Twenty-one posts make bob's list longer than the first page of at least 20 items.
        // Reaching the end must then load a further page, which the dedup check relies on.
        for (int i = 0; i < 21; i++) {
            bob.publish(bob.getCredential(), bob.getLoggedInAccount(), "Paging " + i, "Body " + i,
                    Collections.singletonList("test"), RewardOption.HALF_HALF, false, 0, "+08:00", null);
        }
        // Publishing as bob and then switching to alice makes this another user's profile. Follow
        // is shown and claim is hidden.
        TestJalvovelApplication.loginAs("alice");
        AppCompatActivity activity = open(profileIntentFor("bob"));
        RecyclerView list = list(activity);

        // The header name text, with its bracketed number, only appears once the account has
        // loaded.
        waitFor(() -> "bob (48)".equals(text(row(list, 0), R.id.profile_header_account_name)));
        assertEquals("Kaohsiung", text(row(list, 0), R.id.profile_header_account_location));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.profile_header_follow_btn).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.profile_header_claim_reward_btn).getVisibility());
        // the loading row under the headers loads the first page, and at the end of it the next
        waitFor(() -> row(list, list.getAdapter().getItemCount() - 1) != null && shownPosts(list).size() >= 20);
        // The newest post comes first. "paging-20" matches the title "Paging 20", the last one
        // published in the loop.
        assertEquals("@bob/paging-20", shownPosts(list).get(0));
        scrollOnToTheEnd(list);

        // 21 new posts and bob's two seed posts, each once, and no loading row
        List<String> shown = shownPosts(list);
        // There are 25 items: 2 header rows plus 23 posts. The set of 23 distinct posts shows that
        // paging repeated none of them.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(23, new HashSet<>(shown).size());
        // Positions 21 and 22 follow the 21 new posts in newest-first order, so bob's two older
        // posts close the list.
        assertEquals(Arrays.asList("@bob/night-market-vlog", "@bob/street-food-in-taipei"), shown.subList(21, 23));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The share item lives in the toolbar menu. performIdentifierAction returns true only when
        // an item with that id exists and handled the call.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_item_share, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://steemit.com/@bob", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followingAndUnfollowingReachTheBackendAndFlipTheButton() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        RecyclerView list = list(open(profileIntentFor("dave")));
        waitFor(() -> "dave (25)".equals(text(row(list, 0), R.id.profile_header_account_name)));
        assertEquals("Follow", text(row(list, 0), R.id.profile_header_follow_btn));
        // dave follows alice
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.profile_header_account_follow_back_label).getVisibility());
        // dave's follower count starts at "0", the value the follow and unfollow steps below must
        // move away from and back to.
        assertEquals("0", text(row(list, 1), R.id.profile_header_account_follower_count));

        // Each click flips the label and moves the row-1 follower count by one, from 0 to 1 and
        // back to 0. After each step isFollowing is read from the backend for dave as seen by
        // alice.
        row(list, 0).findViewById(R.id.profile_header_follow_btn).performClick();
        waitFor(() -> "Unfollow".equals(text(row(list, 0), R.id.profile_header_follow_btn)));
        assertTrue(steem.getAccount("dave", "alice").isFollowing());
        assertEquals("1", text(row(list, 1), R.id.profile_header_account_follower_count));

        row(list, 0).findViewById(R.id.profile_header_follow_btn).performClick();
        waitFor(() -> "Follow".equals(text(row(list, 0), R.id.profile_header_follow_btn)));
        assertFalse(steem.getAccount("dave", "alice").isFollowing());
        assertEquals("0", text(row(list, 1), R.id.profile_header_account_follower_count));
    }

    @Test
    public void loggedOutFollowOpensLoginInstead() throws Exception {
        // No loginAs call, so the profile is viewed logged out.
        AppCompatActivity activity = open(profileIntentFor("bob"));
        RecyclerView list = list(activity);
        waitFor(() -> "bob (48)".equals(text(row(list, 0), R.id.profile_header_account_name)));

        row(list, 0).findViewById(R.id.profile_header_follow_btn).performClick();

        // Follow must start LoginActivity and leave bob's follower count at 1, showing nothing was
        // followed.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", text(row(list, 1), R.id.profile_header_account_follower_count));
    }

    @Test
    public void theFollowerCountOpensTheListOfFollowers() throws Exception {
        AppCompatActivity profile = open(profileIntentFor("alice"));
        RecyclerView header = list(profile);
        // Waiting for "3" ensures alice's counts are loaded before the follower count is clicked.
        waitFor(() -> "3".equals(text(row(header, 1), R.id.profile_header_account_follower_count)));

        row(header, 1).findViewById(R.id.profile_header_account_follower_count).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), intent.getComponent().getClassName());

        AppCompatActivity activity = open(intent);
        assertEquals("Followers of @alice", activity.getTitle().toString());
        RecyclerView list = list(activity);
        // The list is awaited by its item count of 3. The names are then checked in the order bob,
        // carol, dave.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("bob (48)", text(row(list, 0), R.id.user_list_item_name));
        assertEquals("carol (42)", text(row(list, 1), R.id.user_list_item_name));
        assertEquals("dave (25)", text(row(list, 2), R.id.user_list_item_name));
    }

    @Test
    public void ownProfileClaimsThePendingRewardsIntoTheBalances() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        // MainActivity's profile tab opens the screen without an account: the logged-in user's own
        AppCompatActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        RecyclerView list = list(activity);
        // Two waits run in order. The first is for the balance from the starting data. The second
        // is for the screen's own reload, so the claim acts on the account the screen fetched
        // itself.
        waitFor(() -> "12.500".equals(text(row(list, 1), R.id.profile_header_account_balance)));
        waitForOwnReload(steem, list);
        View claim = row(list, 0).findViewById(R.id.profile_header_claim_reward_btn);
        assertEquals(View.VISIBLE, claim.getVisibility());
        assertTrue(claim.isEnabled());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.profile_header_follow_btn).getVisibility());
        // Own profile: claim is visible and enabled, follow is hidden and the floating action
        // button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

        claim.performClick();

        // The claim adds 0.120 STEEM to the balance, 12.500 + 0.120 = 12.620, the same STEEM
        // amount the refused-claim test claims directly. Afterwards the button is disabled.
        waitFor(() -> "12.620".equals(text(row(list, 1), R.id.profile_header_account_balance)));
        assertFalse(row(list, 0).findViewById(R.id.profile_header_claim_reward_btn).isEnabled());
        assertEquals("4.750", text(row(list, 1), R.id.profile_header_account_steem_dollar));
        Account alice = steem.getAccount("alice", null);
        assertFalse(alice.hasReward());
        // compareTo rather than equals makes the check ignore BigDecimal scale, so "12.62" and
        // "12.620" both pass.
        assertEquals(0, new BigDecimal("12.620").compareTo(alice.getSteem()));
        assertEquals(0, new BigDecimal("1502.000").compareTo(alice.getSteemPower()));
    }

    @Test
    public void aRefusedClaimShowsTheErrorAndOffersTheClaimAgain() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        AppCompatActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        RecyclerView list = list(activity);
        waitFor(() -> "12.500".equals(text(row(list, 1), R.id.profile_header_account_balance)));
        waitForOwnReload(steem, list);
        // claimed meanwhile elsewhere (another device): this screen still offers the old amounts
        steem.claimReward("0.120 STEEM", "4000.000000 VESTS", "1.500 SBD");

        // The screen still sends the amounts it showed, which were already claimed. The backend
        // refuses the claim.
        row(list, 0).findViewById(R.id.profile_header_claim_reward_btn).performClick();

        waitFor(() -> "Claimed more than the pending rewards".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the error is toasted, the button is enabled again and the balance
        // stays 12.500.
        assertTrue(row(list, 0).findViewById(R.id.profile_header_claim_reward_btn).isEnabled());
        assertEquals("12.500", text(row(list, 1), R.id.profile_header_account_balance));
    }

    /** The screen's own reload of the account (started when it opens) has shown its result. */
    private static void waitForOwnReload(Steem steem, RecyclerView list) throws Exception {
        // The reload is detected by time. The account held by ProfileAdapter must carry a
        // lastFetchedAt later than the logged-in account's, read before waiting.
        Date loggedInFetchedAt = steem.getLoggedInAccount().lastFetchedAt;
        waitFor(() -> ((ProfileAdapter) list.getAdapter()).getAccount().lastFetchedAt.after(loggedInFetchedAt));
    }

    private static Intent profileIntentFor(String name) {
        // A plain Activity exists only to call UIUtils.startProfileActivity. The intent it started
        // is what the tests open, so they use exactly the intent the app's own call builds.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtils.startProfileActivity(launcher, Account.fromName(name));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // assertNotNull fails here, at the source, if startProfileActivity started nothing.
        assertNotNull(intent);
        return intent;
    }
}
