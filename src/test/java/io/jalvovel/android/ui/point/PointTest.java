/*
 * Exercises alice's points tab: the balance header, the daily check-in wizard, the history grouped
 * by day with paging, and opening a redeem's detail. Each test logs in as alice and may change her
 * data through the returned Steem beforehand. It then builds MainActivity and waits for the
 * history list to reach an expected item count before reading rows. The row helper scrolls first
 * because rows off screen have no view holder.
 */
package io.jalvovel.android.ui.point;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.redeem.detail.RedeemDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static io.jalvovel.android.Screens.idle;
import static io.jalvovel.android.Screens.pointsPage;
import static io.jalvovel.android.Screens.text;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points tab (MainActivity's point tab, page 0 of PointContainerFragment) for alice, whose seed
 * history is: check-in yesterday (+10), a redeem the day before (-100), welcome points (+500) and a
 * won World Cup 2018 bet (-50, +80): balance 440, four days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class, qualifiers = "w411dp-h891dp")
public class PointTest {

    @Test
    public void thePointsTabShowsTheBalanceTheWizardAndTheHistoryByDay() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        RecyclerView list = openPointsTab();
        // 11 is the header, the wizard, 4 day headers and 5 transactions, with no loading row
        // because the history fits in one page.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 11);

        // header, wizard, then 4 day headers and 5 transactions; the last page shows no loading row
        assertEquals("440", text(row(list, 0), R.id.point_list_item_header_points));
        View wizard = row(list, 1);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.point_list_item_action_wizard_check_in).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.point_list_item_action_wizard_checked_in).getVisibility());
        assertEquals("+10 points", text(wizard, R.id.point_list_item_action_wizard_check_in_subtitle));
        // Row 2 is yesterday's day header, so row 3 is its only transaction, the check-in. The
        // welcome points sit under the third day header at row 6.
        assertEquals("Daily check-in", text(row(list, 3), R.id.point_list_item_transaction_name));
        assertEquals("Welcome points", text(row(list, 7), R.id.point_list_item_transaction_name));
    }

    @Test
    public void checkingInRaisesTheBalanceAndShowsTheCheckedInState() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        RecyclerView list = openPointsTab();
        waitFor("the history", () -> list.getAdapter().getItemCount() == 11);

        // The wizard offers the check-in because alice's last check-in was yesterday.
        row(list, 1).findViewById(R.id.point_list_item_action_wizard_check_in).performClick();

        // today's check-in opens a new day at the top
        waitFor("the new check-in", () -> list.getAdapter().getItemCount() == 13);
        waitFor("the new balance", () -> "450".equals(text(row(list, 0), R.id.point_list_item_header_points)));
        View wizard = row(list, 1);
        assertEquals(View.GONE, wizard.findViewById(R.id.point_list_item_action_wizard_check_in).getVisibility());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.point_list_item_action_wizard_checked_in).getVisibility());
        // Row 2 is now today's header, so row 3 is the new check-in rather than yesterday's.
        assertEquals("Daily check-in", text(row(list, 3), R.id.point_list_item_transaction_name));
    }

    @Test
    public void aSecondCheckInTheSameDayIsRefusedAndTheErrorShown() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        RecyclerView list = openPointsTab();
        waitFor("the history", () -> list.getAdapter().getItemCount() == 11);
        // checked in meanwhile elsewhere (another device): this screen still offers the check-in
        steem.checkIn();

        row(list, 1).findViewById(R.id.point_list_item_action_wizard_check_in).performClick();

        waitFor("the error", () -> "Already checked in today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("440", text(row(list, 0), R.id.point_list_item_header_points));
        // The refusal changes nothing: the balance stays 440 and no row is added.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void theHistoryPagesOnFromTheCursorAndStopsAtTheLastPage() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        // 8 bets withdrawn again: 16 transactions today, 21 in all, one more than a page
        for (int i = 0; i < 8; i++) {
            steem.makeBetForBettingGame("wc2018-final", "France", 1);
            steem.makeBetForBettingGame("wc2018-final", "France", 0);
        }
        RecyclerView list = openPointsTab();
        // header, wizard, 5 days, 20 transactions and the loading row
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 28);
        // Row 26 is the last transaction of the first page, the first one under the oldest day
        // header at row 25.
        assertEquals("World Cup 2018: Russia vs Saudi Arabia", text(row(list, 26), R.id.point_list_item_transaction_name));

        // Scrolling to the loading row at position 27 is what makes the next page load from the
        // cursor.
        row(list, 27);

        // the 21st transaction takes the loading row's place, and no loading row follows
        waitFor("the second page", () -> list.getAdapter().getItemViewType(27) != Integer.MAX_VALUE);
        // The count is still 28. The 21st transaction falls under the same day header as row 26,
        // so no header is added, and the last page brings no loading row.
        assertEquals(28, list.getAdapter().getItemCount());
        assertEquals("Bet 50 points on Russia", text(row(list, 27), R.id.point_list_item_transaction_description));
    }

    @Test
    public void aRedeemRowOpensThatRedeemsDetail() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = pointsPage(main, 0, PointFragment.class);
        waitFor("the history", () -> list.getAdapter().getItemCount() == 11);
        // Row 5 is the only transaction under the second day header, the redeem of the day before
        // yesterday.
        View redeem = row(list, 5);
        assertEquals("Hello from Taipei", text(redeem, R.id.point_list_item_transaction_name));

        redeem.findViewById(R.id.point_list_item_transaction_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RedeemDetailActivity.class.getName(), intent.getComponent().getClassName());
        RedeemDetailActivity detail = Robolectric.buildActivity(RedeemDetailActivity.class, intent).setup().get();

        // loaded by its id: alice's complete redeem of 100 points on her intro
        waitFor("the redeem", () -> "$0.400".equals(text(detail, R.id.redeem_detail_upvote_value)));
        assertEquals("100 points", text(detail, R.id.redeem_detail_point_amount));
        assertEquals("Hello from Taipei", text(detail, R.id.redeem_detail_post_title));
    }

    private static RecyclerView openPointsTab() {
        return pointsPage(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, PointFragment.class);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling lets the RecyclerView lay out the position. Without this,
        // findViewHolderForAdapterPosition returns null for rows off screen and the next line
        // throws.
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
