/*
 * Checks what MainActivity's feed pages show against the backend's seed data. It covers the home
 * tab's feed, discovery and favorites pages, and the trending tab's tag feeds before and after a
 * tag is picked. Pages are found among child fragments, shown posts are read in row order from the
 * PostList adapter's post states, and the waits use waitForAdvancingClock because loads finish
 * asynchronously. Paging is checked by publishing 21 extra posts as bob and scrolling a list to
 * its end with scrollToTheEnd, which fails on duplicated rows or a leftover loading row. Logging
 * in as another account through TestJalvovelApplication switches the app's login, so tests log
 * alice back in after acting as bob or carol.
 */
package io.jalvovel.android.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.steem.RewardOption;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.home.DiscoveryFragment;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.tag_picker.TagPickerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.list;
import static io.jalvovel.android.Screens.waitForAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class FeedTest {

    /** The ids of the posts a list shows, in row order. */
    private static List<String> shownPosts(Fragment fragment) {
        // Expects the adapter to be a PostList, whose post states are keyed by post id.
        RecyclerView.Adapter adapter = list(fragment).getAdapter();
        Map<String, PostList.PostState> states = ((PostList) adapter).getPostStates();
        // Each state's uiIndex places its id, so the indexes must run from 0 to size minus 1; for
        // example, states {a=1, b=0} give [b, a].
        String[] ids = new String[states.size()];
        for (Map.Entry<String, PostList.PostState> state : states.entrySet()) {
            ids[state.getValue().getUiIndex()] = state.getKey();
        }
        return Arrays.asList(ids);
    }

    /** The home tab's page of the given kind (feed, discovery or favorites). */
    private static Fragment homePage(FragmentActivity activity, Class<?> type, int feedType) {
        // Pages live in the home fragment's child fragment manager. FeedFragment pages are told
        // apart by feed type, while other types match on class alone, so callers pass -1 for them.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && (!(page instanceof FeedFragment)
                    || ((FeedFragment) page).getFeedParam().getFeedType() == feedType)) {
                return page;
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void homeFeedShowsPostsOfFollowedAuthorsNewestFirst() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAdvancingClock(() -> activity.getSupportFragmentManager().findFragmentByTag("home") != null);
        Fragment feed = homePage(activity, FeedFragment.class, FeedParam.FEED_TYPE_FEED);

        waitForAdvancingClock(() -> list(feed).getAdapter().getItemCount() == 5);
        // alice follows bob, carol and jalvovel
        assertEquals(Arrays.asList("@carol/sunset-photography-tips", "@bob/night-market-vlog",
                "@bob/street-food-in-taipei", "@carol/rainy-day-in-the-city", "@jalvovel/check-in-and-earn-points"),
                shownPosts(feed));
    }

    @Test
    public void discoveryShowsRecommendedPostsOnceAndStops() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAdvancingClock(() -> activity.getSupportFragmentManager().findFragmentByTag("home") != null);
        Fragment discovery = homePage(activity, DiscoveryFragment.class, -1);

        // others' posts alice has not voted on, each once, and no loading row
        assertEquals(Arrays.asList("@carol/rainy-day-in-the-city", "@bob/night-market-vlog"), scrollToTheEnd(discovery, 2));
    }

    @Test
    public void discoveryPullToRefreshPutsNewRecommendationsOnTop() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAdvancingClock(() -> activity.getSupportFragmentManager().findFragmentByTag("home") != null);
        Fragment discovery = homePage(activity, DiscoveryFragment.class, -1);
        // The first load is drained to two rows before carol's new post exists.
        scrollToTheEnd(discovery, 2);

        // Logging in as carol switches the app's login to her so she can publish; alice is logged
        // in again before the refresh.
        Steem carol = TestJalvovelApplication.loginAs("carol");
        carol.publish(carol.getCredential(), carol.getLoggedInAccount(), "Golden hour", "Warm light.",
                Collections.singletonList("photography"), RewardOption.HALF_HALF, false, 0, "+08:00", null);
        TestJalvovelApplication.loginAs("alice");
        // the pull gesture hands over to the layout's refresh listener
        SwipeRefreshLayout swipe = discovery.getView().findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private mListener field, so reading it by
        // name ties the test to the support library's field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // The refresh puts the new post above the two already shown, three rows in all, and the
        // refresh indicator is off once the load ends.
        waitForAdvancingClock(() -> list(discovery).getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("@carol/golden-hour", "@carol/rainy-day-in-the-city", "@bob/night-market-vlog"),
                shownPosts(discovery));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void favoritesShowsBookmarkedPostsLatestFirst() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAdvancingClock(() -> activity.getSupportFragmentManager().findFragmentByTag("home") != null);
        Fragment favorites = homePage(activity, FeedFragment.class, FeedParam.FEED_TYPE_FAVORITES);

        waitForAdvancingClock(() -> list(favorites).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("@carol/sunset-photography-tips", "@bob/street-food-in-taipei"), shownPosts(favorites));
    }

    /** The tag feed pages of a FeedContainerFragment, by feed type. */
    private static FeedFragment tagPage(Fragment container, String tagFeedType) {
        // Matches a container's child FeedFragment on its tag feed type string, and fails with an
        // AssertionError if none has it.
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            if (page instanceof FeedFragment && ((FeedFragment) page).getTagFeedType().equals(tagFeedType)) {
                return (FeedFragment) page;
            }
        }
        throw new AssertionError("no page " + tagFeedType);
    }

    @Test
    public void pickedTagReturnsToTheTrendingTabAndReloadsItsFeeds() throws Exception {
        // No login, so the activity opens on trending, whose container has four child fragments
        // once built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("trending");
        waitForAdvancingClock(() -> container.getChildFragmentManager().getFragments().size() == 4);
        FeedFragment created = tagPage(container, "created");
        FeedFragment promoted = tagPage(container, "promoted");
        // all tags: eight posts, and alice's redeemed one promoted
        waitForAdvancingClock(() -> list(created).getAdapter().getItemCount() == 8
                && list(promoted).getAdapter().getItemCount() == 1);

        // Tapping the toolbar label starts the tag picker for a result; Robolectric only records
        // it, so the picker is built from that intent.
        main.findViewById(R.id.toolbar_main_label).performClick();
        Intent pickerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        TagPickerActivity picker = Robolectric.buildActivity(TagPickerActivity.class, pickerIntent).setup().get();
        RecyclerView tags = list(picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        waitForAdvancingClock(() -> tags.getAdapter().getItemCount() > 3);
        // "all" first, then the app's own tag and dtube, then the trending tags
        assertEquals("All", tagRow(tags, 0).getText().toString());
        assertEquals("jalvovel", tagRow(tags, 1).getText().toString());
        assertEquals("dtube", tagRow(tags, 2).getText().toString());

        // Rows from 3 on are the trending tags; the loop scrolls one row further and idles 20 ms
        // at a time, so the next row is bound before tagRow reads it.
        int position = 3;
        while (!tagRow(tags, position).getText().toString().equals("photography")) {
            tags.scrollToPosition(++position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Picking a row finishes the picker with RESULT_OK at once.
        tagRow(tags, position).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result is handed to MainActivity by hand, which sets the toolbar label and
        // reloads the tab's feeds for the tag.
        shadowOf(main).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("photography", ((TextView) main.findViewById(R.id.toolbar_main_label)).getText().toString());
        waitForAdvancingClock(() -> list(created).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("@carol/sunset-photography-tips", "@carol/rainy-day-in-the-city"), shownPosts(created));
        // no redeemed upvote on a photography post: an empty page ends the list
        waitForAdvancingClock(() -> list(promoted).getAdapter().getItemCount() == 0);
    }

    /**
     * Returns the tag_picker_text view of a bound row; a row not yet bound has no view holder, and
     * the call then throws a NullPointerException.
     */
    private static TextView tagRow(RecyclerView tags, int position) {
        return tags.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tag_picker_text);
    }

    /** bob publishes 21 more posts, so lists of his posts take two pages. */
    private static List<String> publishTwentyOnePostsAsBob() throws Exception {
        Steem bob = TestJalvovelApplication.loginAs("bob");
        List<String> permlinks = new ArrayList<>();
        // Every post is tagged test, and its permlink is kept in publish order for callers that
        // act on them.
        for (int i = 0; i < 21; i++) {
            permlinks.add(bob.publish(bob.getCredential(), bob.getLoggedInAccount(), "Paging " + i, "Body " + i,
                    Collections.singletonList("test"), RewardOption.HALF_HALF, false, 0, "+08:00", null).getPermlink());
        }
        return permlinks;
    }

    /** Scrolls the list to its end until it holds the given number of rows, then a while longer; returns the posts shown. */
    private static List<String> scrollToTheEnd(Fragment page, int rows) throws Exception {
        RecyclerView recyclerView = list(page);
        // Runs at least 20 and at most 200 rounds, and after the 20th stops as soon as the row
        // count equals rows. Each round scrolls to the last row, idles the main looper 20 ms and
        // sleeps 20 ms of real time so background loads can finish. The minimum rounds give a
        // repeated page request time to show up.
        for (int i = 0; i < 200 && (i < 20 || recyclerView.getAdapter().getItemCount() != rows); i++) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // each post once, and no loading row
        List<String> shown = shownPosts(page);
        // A loading row would raise the count and a post shown twice would shrink the set of ids,
        // so the two checks together catch both.
        assertEquals(rows, recyclerView.getAdapter().getItemCount());
        assertEquals(rows, new HashSet<>(shown).size());
        return shown;
    }

    @Test
    public void feedScrolledToTheEndLoadsTheNextPageOnceAndStops() throws Exception {
        publishTwentyOnePostsAsBob();
        TestJalvovelApplication.loginAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAdvancingClock(() -> activity.getSupportFragmentManager().findFragmentByTag("home") != null);

        // 23 posts of bob, 2 of carol, 1 of jalvovel
        List<String> shown = scrollToTheEnd(homePage(activity, FeedFragment.class, FeedParam.FEED_TYPE_FEED), 26);
        assertTrue(shown.contains("@bob/paging-0") && shown.contains("@jalvovel/check-in-and-earn-points"));
    }

    @Test
    public void favoritesPageByTimestampUntilTheEnd() throws Exception {
        List<String> permlinks = publishTwentyOnePostsAsBob();
        TestJalvovelApplication.loginAs("alice");
        // The fragment is never attached; it only serves as an injection target to reach the
        // jalvovel object and favorite bob's posts as alice.
        FeedFragment client = new FeedFragment();
        ((JalvovelApplication) RuntimeEnvironment.getApplication()).getAppComponent().inject(client);
        for (String permlink : permlinks) {
            client.jalvovel.favorite("alice", "bob", permlink);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAdvancingClock(() -> activity.getSupportFragmentManager().findFragmentByTag("home") != null);

        // the 21 new favorites and the 2 of the seed
        List<String> shown = scrollToTheEnd(homePage(activity, FeedFragment.class, FeedParam.FEED_TYPE_FAVORITES), 23);
        // The seed favorites predate the new ones, and street food is the older of the two, so
        // under latest-first order it is the last row, at index 22.
        assertEquals("@bob/street-food-in-taipei", shown.get(22));
    }
}
