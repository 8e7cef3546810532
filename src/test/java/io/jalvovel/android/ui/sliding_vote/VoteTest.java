/*
 * Robolectric tests of voting from a post's detail screen. Each test logs in as bob, opens a post,
 * clicks the upvote or downvote button and confirms the dialog fragment that opens. It then waits
 * for the shown vote count to change. Last, it reloads the post through the Steem instance
 * returned by loginAs and checks bob's entry among its active votes with voteOf. Idling the main
 * looper after the click lets the posted fragment transaction run, so the dialog can then be found
 * by its class-name tag.
 */
package io.jalvovel.android.ui.sliding_vote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageButton;
import android.widget.SeekBar;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.openPost;
import static io.jalvovel.android.Screens.text;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class VoteTest {

    /**
     * Scans the post's active votes for one whose voter name equals the given name. It returns
     * null when that user has no vote, which the vote-removal test relies on.
     */
    private static Vote voteOf(Post post, String voter) {
        for (Vote vote : post.getActiveVotes()) {
            if (vote.getVoter().getName().equals(voter)) {
                return vote;
            }
        }
        return null;
    }

    @Test
    public void upvoteWithTheSlidingDialogSendsTheChosenWeight() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity activity = openPost("carol", "sunset-photography-tips");
        // The post starts with two upvotes, so bob's vote must bring the count to three.
        assertEquals("2", text(activity, R.id.post_detail_upvote_count));

        activity.findViewById(R.id.post_detail_upvote_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SlidingVoteDialogFragment.class.getName());
        SeekBar slider = dialog.getDialog().findViewById(R.id.dialog_sliding_vote_slider);
        // Moves the slider to half its maximum. The sent weight is then expected to be 5000, half
        // of the 10000 that the downvote test expects when the slider is left untouched.
        slider.setProgress(slider.getMax() / 2);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The count changes only after the vote has gone out, so the test polls the text instead
        // of reading it at once.
        waitFor(() -> "3".equals(text(activity, R.id.post_detail_upvote_count)));
        ImageButton upvote = activity.findViewById(R.id.post_detail_upvote_btn);
        // After bob's upvote, the button shows the red thumb. getCreatedFromResId tells which
        // drawable resource the image came from.
        assertEquals(R.drawable.ic_thumb_up_red_18dp, shadowOf(upvote.getDrawable()).getCreatedFromResId());
        Post reloaded = steem.getPost("carol", "sunset-photography-tips", "bob");
        assertTrue(reloaded.isUpvoted());
        assertEquals(5000, voteOf(reloaded, "bob").getPercent());
    }

    @Test
    public void downvoteSendsANegativeWeight() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity activity = openPost("carol", "sunset-photography-tips");

        activity.findViewById(R.id.post_detail_downvote_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SlidingVoteDialogFragment.class.getName());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The downvote count is expected to go from none to one.
        waitFor(() -> "1".equals(text(activity, R.id.post_detail_downvote_count)));
        Post reloaded = steem.getPost("carol", "sunset-photography-tips", "bob");
        assertTrue(reloaded.isDownvoted());
        assertEquals(-10000, voteOf(reloaded, "bob").getPercent());
    }

    @Test
    public void removeVoteAfterConfirmation() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity activity = openPost("alice", "welcome-to-jalvovel");
        assertEquals("3", text(activity, R.id.post_detail_upvote_count));
        assertEquals("$0.800", text(activity, R.id.post_detail_payout_amount));

        // bob already upvotes this post, so the same button opens the removal confirmation instead
        // of the sliding dialog.
        activity.findViewById(R.id.post_detail_upvote_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RemoveVoteConfirmationDialogFragment.class.getName());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The count drops from three to two once the removal is applied.
        waitFor(() -> "2".equals(text(activity, R.id.post_detail_upvote_count)));
        // bob's 0.300 is taken out of the payout
        assertEquals("$0.500", text(activity, R.id.post_detail_payout_amount));
        Post reloaded = steem.getPost("alice", "welcome-to-jalvovel", "bob");
        assertFalse(reloaded.isUpvoted());
        // bob no longer appears among the active votes, so voteOf gives null.
        assertNull(voteOf(reloaded, "bob"));
    }
}
