/*
 * Checks alice's notifications tab after other accounts act on her seeded content through their
 * own Steem instances. One test covers grouped votes, the other paging through a long list. Each
 * test does the actions first and only then logs in as alice and builds MainActivity, so the first
 * load already sees them. openAllNotifications picks the page whose fragment has no type filter,
 * and the Screens helpers read rows and scroll.
 */
package io.jalvovel.android.ui.notification;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCrypto;
import io.jalvovel.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.hasText;
import static io.jalvovel.android.Screens.list;
import static io.jalvovel.android.Screens.row;
import static io.jalvovel.android.Screens.scrollOnToTheEnd;
import static io.jalvovel.android.Screens.text;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notifications tab (MainActivity's notification tab, page "all" of NotificationContainerFragment)
 * for alice, filled by what others do through the app's Steem. Alice's seed gives her 9: a vote,
 * a resteem, two comments, a mention, a transfer and three follows, the oldest bob's follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class NotificationTest {

    @Test
    public void othersVotesOnAPostShowAsOneNotificationNamingThem() throws Exception {
        // Each voter logs in in turn and votes at weight 10000 on the same post of alice's.
        for (String voter : new String[] {"bob", "carol", "dave"}) {
            Steem steem = TestJalvovelApplication.loginAs(voter);
            Post post = steem.getPost("alice", "world-cup-predictions", voter);
            steem.vote(steem.getCredential().forRole(SteemCrypto.Role.POSTING), voter, post, 10000);
        }
        TestJalvovelApplication.loginAs("alice");
        RecyclerView list = openAllNotifications();

        // Ten items means the nine seeded notifications plus a single row for all three new votes.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View vote = row(list, 0);
        // The row names the two newest voters, dave then carol, and counts the rest, bob, as "1
        // other".
        assertEquals("dave, carol and 1 other", text(vote, R.id.notification_list_item_resteem_text));
        assertEquals("upvoted your post My World Cup predictions", text(vote, R.id.notification_list_item_resteem_subtext));
    }

    @Test
    public void scrollingOnLoadsTheNextPageFromTheCursorToTheOldest() throws Exception {
        Steem bob = TestJalvovelApplication.loginAs("bob");
        Post post = bob.getPost("alice", "world-cup-predictions", "bob");
        // Fifteen comments from bob on top of alice's nine seeded notifications make 24, more than
        // one page.
        for (int i = 0; i < 15; i++) {
            bob.comment(bob.getCredential().forRole(SteemCrypto.Role.POSTING), bob.getLoggedInAccount(), "Comment " + i, post);
        }
        TestJalvovelApplication.loginAs("alice");
        RecyclerView list = openAllNotifications();

        // the first page and the loading row
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // Scrolling to the end makes the list load the next page from the cursor, until the oldest
        // notification is reached.
        scrollOnToTheEnd(list);

        // each of the 24 once, and no loading row
        assertEquals(24, list.getAdapter().getItemCount());
        // The list runs newest first. Row 0 is bob's last comment, and row 23 is the oldest seeded
        // notification, bob's follow.
        assertEquals("bob", text(row(list, 0), R.id.notification_list_item_comment_text));
        assertEquals("carol", text(row(list, 22), R.id.notification_list_item_follow_text));
        assertEquals("bob", text(row(list, 23), R.id.notification_list_item_follow_text));
        boolean transferShown = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The transfer's position is not asserted, so every row is scanned for its text.
            transferShown |= hasText(row(list, i), "sent you 0.300 STEEM: Thanks for the tips");
        }
        assertTrue(transferShown);
    }

    private static RecyclerView openAllNotifications() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_notification).performClick();
        // The notification container fragment is added after the click rather than at once, so its
        // tag is polled.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("notification") != null);
        Fragment container = activity.getSupportFragmentManager().findFragmentByTag("notification");
        for (Fragment fragment : container.getChildFragmentManager().getFragments()) {
            // A null type marks the "all" page among the container's child fragments.
            if (fragment instanceof NotificationFragment && ((NotificationFragment) fragment).getType() == null) {
                return list(fragment);
            }
        }
        // Reached when none of the container's child fragments is an unfiltered
        // NotificationFragment.
        throw new AssertionError("no page of all notifications");
    }
}
