/*
 * Drives the points tab's redeem page and the redeem detail screen under Robolectric against
 * seeded data, with one seed user per test. Each test logs in first, then builds MainActivity
 * through openRedeemPage, which keeps it in the main field. openFirstRedeem then clicks a history
 * row, reads the intent that click started from that activity, and builds RedeemDetailActivity
 * from it. The page's list puts an info row at position 0 and history rows from position 1, so a
 * one-redeem history and an empty one both give an item count of 2. Detail tests wait on a label
 * that only the redeem's state produces before asserting.
 */
package io.jalvovel.android.ui.redeem;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;
import io.jalvovel.android.ui.redeem.detail.RedeemDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.idle;
import static io.jalvovel.android.Screens.pointsPage;
import static io.jalvovel.android.Screens.text;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The redeem page of the points tab (page 1 of PointContainerFragment) and the redeem detail its rows
 * open. Seed redeems: alice's complete one (100 points on her intro), bob's failed one (50 points on
 * his street food post), carol's pending one (20 points on her rainy day post).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class, qualifiers = "w411dp-h891dp")
public class RedeemTest {
    /**
     * Set by openRedeemPage; openFirstRedeem reads the activity it started from here after
     * clicking a row.
     */
    private MainActivity main;

    @Test
    public void theRedeemPageShowsTheRemainingUpvotesAndTheHistory() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        RecyclerView list = openRedeemPage();
        // The count alone can reach 2 before row 1 is laid out, so the condition also needs row to
        // return a view; otherwise the text lookups below would get null.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);

        // Row 0 is the info row; the single seeded redeem is row 1.
        assertEquals("3", text(row(list, 0), R.id.redeem_info_remaining_upvote_amount));
        assertEquals("Hello from Taipei", text(row(list, 1), R.id.redeem_list_item_title));
        assertEquals("Redeemed 100 points for an upvote", text(row(list, 1), R.id.redeem_list_item_description));
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyRow() throws Exception {
        TestJalvovelApplication.loginAs("dave");
        RecyclerView list = openRedeemPage();
        waitFor("the empty row", () -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);

        // For a user with no redeems the second row is a bare TextView rather than a history item,
        // hence the cast.
        assertEquals("No redeems yet", ((TextView) row(list, 1)).getText().toString());
    }

    @Test
    public void aRedeemRowOpensItsDetail() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        RedeemDetailActivity detail = openFirstRedeem();

        // The detail fills in after a load, so the test waits on the value; 100 points give
        // $0.400, the same $0.004 a point as the other cases (30 give $0.120, 20 give $0.080).
        waitFor("the upvote value", () -> "$0.400".equals(text(detail, R.id.redeem_detail_upvote_value)));
        assertEquals("Points used", text(detail, R.id.redeem_detail_points_label));
        assertEquals("100 points", text(detail, R.id.redeem_detail_point_amount));
        assertEquals("Upvote value", text(detail, R.id.redeem_detail_upvote_value_label));
        assertEquals("Hello from Taipei", text(detail, R.id.redeem_detail_post_title));
        // A complete redeem hides the failed-state help and keeps pull-to-refresh off.
        assertEquals(View.GONE, detail.findViewById(R.id.redeem_detail_failed_help_btn).getVisibility());
        assertFalse(((SwipeRefreshLayout) detail.findViewById(R.id.swipe_refresh_layout)).isEnabled());

        // Only the started intent's target is checked; the post screen itself is not built.
        detail.findViewById(R.id.redeem_detail_post_layout).performClick();
        Intent post = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
    }

    @Test
    public void aFailedRedeemIsRetriedWithThePointsChosenInTheDialog() throws Exception {
        TestJalvovelApplication.loginAs("bob");
        RedeemDetailActivity detail = openFirstRedeem();
        // The label tells the states apart: "Points returned" for failed, "Points used" for
        // complete, "Points to use" for pending.
        waitFor("the failed redeem", () -> "Points returned".equals(text(detail, R.id.redeem_detail_points_label)));
        // A failed redeem shows no upvote value, so its card stays hidden until the retry
        // succeeds.
        assertEquals(View.GONE, detail.findViewById(R.id.redeem_detail_upvote_value_card).getVisibility());

        detail.findViewById(R.id.redeem_detail_failed_help_btn).performClick();
        // Lets the dialog fragment be added before it is looked up by its class-name tag.
        idle(50);
        RedeemEstimateDialogFragment dialog = (RedeemEstimateDialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(RedeemEstimateDialogFragment.class.getName());
        // bob holds 30 points (100 at start, 30 and 40 bet): the slider offers those
        waitFor("the redeem info", () -> dialog.slider.getVisibility() == View.VISIBLE);
        // The slider starts at the full balance, so confirming retries with all 30 points.
        assertEquals(30, dialog.slider.getProgress());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the retry the same screen switches to the complete state: 30 points at $0.004 a
        // point is $0.120, and the help button goes away.
        waitFor("the retried redeem", () -> "Points used".equals(text(detail, R.id.redeem_detail_points_label)));
        assertEquals("30 points", text(detail, R.id.redeem_detail_point_amount));
        assertEquals("$0.120", text(detail, R.id.redeem_detail_upvote_value));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.redeem_detail_upvote_value_card).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.redeem_detail_failed_help_btn).getVisibility());
    }

    @Test
    public void aPendingRedeemOffersHelpByEmail() throws Exception {
        TestJalvovelApplication.loginAs("carol");
        RedeemDetailActivity detail = openFirstRedeem();
        // Pending shows an estimated value: 20 points give $0.080.
        waitFor("the pending redeem", () -> "Points to use".equals(text(detail, R.id.redeem_detail_points_label)));
        assertEquals("Estimated upvote value", text(detail, R.id.redeem_detail_upvote_value_label));
        assertEquals("$0.080", text(detail, R.id.redeem_detail_upvote_value));

        detail.findViewById(R.id.redeem_detail_pending_help_btn).performClick();
        idle(50);

        // The help button starts a chooser, so the mail intent is read from its EXTRA_INTENT; the
        // subject names the post by its web address.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("support@app.example", email.getData().getSchemeSpecificPart());
        assertEquals("Help with the upvote on https://steemit.com/@carol/rainy-day-in-the-city",
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * The caller must log in first, since the page loads that user's redeems.
     */
    private RecyclerView openRedeemPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return pointsPage(main, 1, RedeemFragment.class);
    }

    private RedeemDetailActivity openFirstRedeem() {
        RecyclerView list = openRedeemPage();
        // Row 1 must be a real history item, found through its layout id, before the click; the
        // empty-state row has no such child.
        waitFor("the history", () -> row(list, 1) != null && row(list, 1).findViewById(R.id.redeem_list_item_layout) != null);
        row(list, 1).findViewById(R.id.redeem_list_item_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The same intent then builds the detail, so whatever extras the page set reach it.
        assertEquals(RedeemDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RedeemDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns null while the position has no bound view holder, which lets wait conditions poll
     * without throwing.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
