/*
 * Drives the leaderboard page of the points tab for alice. It reads the name and points text of
 * all five rows, then clicks one row and checks that a profile screen is started. The list comes
 * from the shared pointsPage helper. Every row read goes through text(), which needs the row's
 * view holder to be bound already.
 */
package io.jalvovel.android.ui.leaderboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.pointsPage;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The leaderboard page of the points tab (page 2 of PointContainerFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class, qualifiers = "w411dp-h891dp")
public class LeaderboardTest {

    @Test
    public void theLeaderboardListsAccountsByPointsAndOpensTheirProfiles() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = pointsPage(main, 2, LeaderboardFragment.class);
        // The wait also needs position 4's view holder, not just the item count. text()
        // dereferences findViewHolderForAdapterPosition directly and would throw on a row that is
        // not yet laid out.
        waitFor("the leaderboard", () -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(4) != null);

        List<String> names = new ArrayList<>();
        List<String> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(text(list, i, R.id.user_list_item_name));
            points.add(text(list, i, R.id.user_list_item_info));
        }
        // The rows are ordered by points, not by name or by the number in brackets. Alice's 440
        // comes first, and carol and jalvovel tie at 100.
        assertEquals(Arrays.asList("alice (55)", "carol (42)", "jalvovel (60)", "bob (48)", "dave (25)"), names);
        assertEquals(Arrays.asList("440 points", "100 points", "100 points", "30 points", "3 points"), points);

        // Position 1 is carol's row. The click goes to the item's layout view, and only the
        // started intent's component is checked, not which account it carries.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_list_item_layout).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    /**
     * Throws NullPointerException if the row at this position has no bound view holder or lacks a
     * view with the given id.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
