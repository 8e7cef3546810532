/*
 * Checks what the post detail screen shows and where its controls lead, with no account logged in,
 * since no test here calls loginAs. Posts are opened with openPostAdvancingClock or startPost, and
 * conditions are polled with waitForAdvancingClock. Each follow-up screen (conversation, voter
 * grid, share chooser) is checked in two steps. First comes the Intent the post screen started;
 * then that intent is built into the target activity with Robolectric.buildActivity, and the test
 * checks what it renders.
 */
package io.jalvovel.android.ui.post_detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.post_detail.conversation.ConversationActivity;
import io.jalvovel.android.ui.post_detail.voter.VoterListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static io.jalvovel.android.Screens.openPostAdvancingClock;
import static io.jalvovel.android.Screens.row;
import static io.jalvovel.android.Screens.startPost;
import static io.jalvovel.android.Screens.waitForAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class PostDetailTest {

    /**
     * A row counts as highlighted only when its post_detail_comment_layout background is a
     * ColorDrawable whose color equals bg_highlighted_comment exactly. A background of any other
     * drawable type makes the cast throw instead of returning false.
     */
    private static boolean isHighlighted(View commentRow) {
        int color = ((ColorDrawable) commentRow.findViewById(R.id.post_detail_comment_layout).getBackground()).getColor();
        return color == ContextCompat.getColor(commentRow.getContext(), R.color.bg_highlighted_comment);
    }

    @Test
    public void opensThePostWithItsTagsAndCommentsHighlightingTheAnchoredThread() throws Exception {
        // a reply to bob's comment, as a notification names it
        Post anchor = Post.fromAuthorPermlink("alice", "re-bob-re-alice-welcome-to-jalvovel");
        PostDetailActivity activity = openPostAdvancingClock("alice", "welcome-to-jalvovel", anchor);
        // "Nice intro" is the row the later asserts treat as the last first-level comment. Waiting
        // for it means the comment list has been filled before anything is checked.
        waitForAdvancingClock(() -> row(activity, R.id.post_detail_comment_body, "Nice intro") != null);

        // Title, body and tag container are each located as rows by their text. The body is
        // matched with View.NO_ID in place of a view id.
        assertTrue(row(activity, R.id.post_detail_title, "Hello from Taipei") != null);
        assertTrue(row(activity, View.NO_ID, "Hi everyone, I am Alice.") != null);
        assertTrue(row(activity, R.id.post_detail_tag_container, "introduceyourself jalvovel travel") != null);
        // the comments; the anchored reply is inside bob's first-level comment, which is highlighted
        assertTrue(isHighlighted(row(activity, R.id.post_detail_comment_body, "Welcome aboard!")));
        assertFalse(isHighlighted(row(activity, R.id.post_detail_comment_body, "Nice intro")));
        // the last first-level comment hides its divider, though the post's reply count takes in the nested reply
        assertEquals(View.GONE, row(activity, R.id.post_detail_comment_body, "Nice intro").findViewById(R.id.post_detail_comment_divider).getVisibility());
    }

    @Test
    public void viewConversationOpensTheThreadOfACommentWithTheAnchorHighlighted() throws Exception {
        PostDetailActivity activity = openPostAdvancingClock("alice", "welcome-to-jalvovel",
                Post.fromAuthorPermlink("alice", "re-bob-re-alice-welcome-to-jalvovel"));
        waitForAdvancingClock(() -> row(activity, R.id.post_detail_comment_body, "Welcome aboard!") != null);
        View bobsComment = row(activity, R.id.post_detail_comment_body, "Welcome aboard!");
        TextView viewConversation = bobsComment.findViewById(R.id.post_detail_comment_view_conversation_btn);
        // The count 2 covers bob's comment and its reply "Thanks @bob!". These are the two items
        // the conversation list is later expected to hold.
        assertEquals("View conversation (2)", viewConversation.getText().toString());

        viewConversation.performClick();
        // Robolectric records started activities without launching them, so the recorded intent is
        // built into a ConversationActivity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        waitForAdvancingClock(() -> ((RecyclerView) conversation.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);

        View root = row(conversation, R.id.post_detail_comment_body, "Welcome aboard!");
        View reply = row(conversation, R.id.post_detail_comment_body, "Thanks @bob!");
        // Inside the conversation the root's more-info layout is hidden and the reply names the
        // author it answers. The highlight now sits on the anchored reply itself, not on the
        // first-level comment as on the post screen.
        assertEquals(View.GONE, root.findViewById(R.id.post_detail_comment_more_info_layout).getVisibility());
        assertEquals("Replying to @bob", ((TextView) reply.findViewById(R.id.post_detail_comment_replying_to_author)).getText().toString());
        assertTrue(isHighlighted(reply));
        assertFalse(isHighlighted(root));
    }

    @Test
    public void downvoteCountOpensTheGridOfDownvotersOnly() throws Exception {
        // alice upvoted dave's post and bob downvoted it
        PostDetailActivity activity = openPostAdvancingClock("dave", "my-first-steem-post", null);

        // Of the two votes on the post, only bob's downvote may reach the grid. Both the child
        // count and the adapter item count must be 1.
        activity.findViewById(R.id.post_detail_downvote_count).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VoterListActivity voters = Robolectric.buildActivity(VoterListActivity.class, intent).setup().get();
        waitForAdvancingClock(() -> ((RecyclerView) voters.findViewById(R.id.recycler_view)).getChildCount() == 1);

        RecyclerView grid = voters.findViewById(R.id.recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("bob", ((TextView) grid.getChildAt(0).findViewById(R.id.voter_grid_item_name)).getText().toString());
    }

    @Test
    public void shareAndCopyUrlUseThePostsSteemitUrl() throws Exception {
        PostDetailActivity activity = openPostAdvancingClock("alice", "welcome-to-jalvovel", null);
        // The expected URL joins the post's first tag, the author with an @ and the permlink.
        // Share and copy must both produce exactly this string.
        String url = "https://steemit.com/introduceyourself/@alice/welcome-to-jalvovel";

        shadowOf(activity).clickMenuItem(R.id.menu_item_share_post);
        // Sharing wraps an ACTION_SEND intent in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.menu_item_copy_url);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingPostShowsTheServersMessage() throws Exception {
        // The server's error text reaches the user as a toast that names the author and permlink,
        // "@alice/no-such-post".
        PostDetailActivity activity = startPost("alice", "no-such-post", null);

        waitForAdvancingClock(() -> "Post not found: @alice/no-such-post".equals(ShadowToast.getTextOfLatestToast()));
        // only the header, still loading
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_detail_header_progress_bar).getVisibility());
    }
}
