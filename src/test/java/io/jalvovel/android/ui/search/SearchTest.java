/*
 * Tests SearchActivity by submitting queries to its search view and reading the lists of the
 * fragments it shows, each looked up by its class's simple name as the tag. The summary list holds
 * a users section and a posts section, each under a header row. The users header's link opens
 * SearchUserFragment, which pages through all matching users, and a new query removes that
 * fragment and brings the summary back. Extra users and posts are created through the logged-in
 * Steem instance before the activity opens, so the search finds them.
 */
package io.jalvovel.android.ui.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.Screens;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.steem.RewardOption;
import io.jalvovel.android.steem.Steem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.idle;
import static io.jalvovel.android.Screens.open;
import static io.jalvovel.android.Screens.row;
import static io.jalvovel.android.Screens.scrollOnToTheEnd;
import static io.jalvovel.android.Screens.shownPosts;
import static io.jalvovel.android.Screens.text;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * SearchActivity as MainActivity opens it: a query submitted in the search view lists matching users
 * and posts; "more" pages through all matching users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class SearchTest {

    @Test
    public void aQueryListsMatchingUsersThenMatchingPosts() throws Exception {
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        activity.searchView.setQuery("alice", true);

        RecyclerView list = list(activity, SearchFragment.class);
        // Five rows: users header, alice, posts header and two posts.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Users", text(row(list, 0), R.id.search_list_item_section_title));
        // only alice matches, so there is no "more"
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.search_list_item_section_link).getVisibility());
        assertEquals("alice (55)", text(row(list, 1), R.id.user_list_item_name));
        assertEquals("Posts", text(row(list, 2), R.id.search_list_item_section_title));
        // posts naming alice, newest first
        assertEquals(Arrays.asList("@bob/street-food-in-taipei", "@alice/welcome-to-jalvovel"), shownPosts(list));
    }

    @Test
    public void moreUsersPagesThroughEveryMatchAndANewQueryLeavesThatList() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        // Zero-padded names, finder00 to finder21, sort in creation order, which the first and
        // last row checks rely on.
        for (int i = 0; i < 22; i++) {
            steem.signUp(String.format("finder%02d", i), "finder" + i + "@mail.example", "INVITE");
        }
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        activity.searchView.setQuery("finder", true);

        RecyclerView list = list(activity, SearchFragment.class);
        // users header, the first 5 users, posts header and the no-post row
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("No posts found", ((TextView) row(list, 7)).getText().toString());
        View more = row(list, 0).findViewById(R.id.search_list_item_section_link);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Lets the fragment transaction run before the user list is looked up.
        idle();

        RecyclerView users = list(activity, SearchUserFragment.class);
        // The first page holds at least 20 users; scrolling to the end loads the rest, 22 in all.
        waitFor(() -> users.getAdapter().getItemCount() >= 20);
        scrollOnToTheEnd(users);
        assertEquals(22, users.getAdapter().getItemCount());
        assertEquals("finder00 (25)", text(row(users, 0), R.id.user_list_item_name));
        assertEquals("finder21 (25)", text(row(users, 21), R.id.user_list_item_name));

        activity.searchView.setQuery("alice", true);
        idle();
        // Once a new query is submitted the user list fragment must be gone and the summary list
        // rebuilt for that query.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SearchUserFragment.class.getSimpleName()));
        RecyclerView again = list(activity, SearchFragment.class);
        waitFor(() -> again.getAdapter().getItemCount() == 5);
        assertEquals("alice (55)", text(row(again, 1), R.id.user_list_item_name));
    }

    @Test
    public void postResultsPageOnToTheLast() throws Exception {
        Steem bob = TestJalvovelApplication.loginAs("bob");
        // 21 posts fill one page of 20 and put one post on the next, so the scroll below must
        // trigger a second load.
        for (int i = 0; i < 21; i++) {
            bob.publish(bob.getCredential(), bob.getLoggedInAccount(), "Lantern " + i, "Body " + i,
                    Collections.singletonList("test"), RewardOption.HALF_HALF, false, 0, "+08:00", null);
        }
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        activity.searchView.setQuery("lantern", true);

        RecyclerView list = list(activity, SearchFragment.class);
        // no user matches: posts only, the first page then, at its end, the next
        waitFor(() -> shownPosts(list).size() == 20);
        scrollOnToTheEnd(list);
        List<String> shown = shownPosts(list);
        assertEquals(21, list.getAdapter().getItemCount());
        // A set of the same size shows that the second page repeated no post already listed.
        assertEquals(21, new HashSet<>(shown).size());
        // Results are newest first, so the first post published, "Lantern 0", is the last row.
        assertEquals("@bob/lantern-0", shown.get(20));
    }

    /**
     * Screens.list takes the list from the fragment found under that tag.
     */
    private static RecyclerView list(SearchActivity activity, Class<? extends Fragment> type) {
        return Screens.list(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }
}
