package io.jalvovel.android.ui.leaderboard;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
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
        main.findViewById(R.id.main_tab_point).performClick();
        idle(100);
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("point");
        ((TabLayout) container.getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle(100);
        RecyclerView list = null;
        for (Fragment fragment : container.getChildFragmentManager().getFragments()) {
            if (fragment instanceof LeaderboardFragment) {
                list = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != 5 || list.findViewHolderForAdapterPosition(4) == null) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for the leaderboard");
            }
            idle(20);
        }

        List<String> names = new ArrayList<>();
        List<String> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(text(list, i, R.id.user_list_item_name));
            points.add(text(list, i, R.id.user_list_item_info));
        }
        assertEquals(Arrays.asList("alice (55)", "carol (42)", "jalvovel (60)", "bob (48)", "dave (25)"), names);
        assertEquals(Arrays.asList("440 points", "100 points", "100 points", "30 points", "3 points"), points);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_list_item_layout).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }
}
