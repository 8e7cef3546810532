/*
 * Exercises ReplyActivity as PostDetailActivity starts it. The reply menu item or a comment's edit
 * button yields an intent-for-result; the test uses that intent to build ReplyActivity and feeds
 * the reply's result back to the post screen with receiveResult. A posted or edited comment is
 * then checked twice: on screen through rowWithText, and in the backing data through commentFrom,
 * which reads the post's comments through the logged-in Steem instance. Without a login the reply
 * item leads to LoginActivity instead.
 */
package io.jalvovel.android.ui.reply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.login.LoginActivity;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static io.jalvovel.android.Screens.openPost;
import static io.jalvovel.android.Screens.pickedPhoto;
import static io.jalvovel.android.Screens.rowWithText;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplyTest {

    /**
     * The new-reply and edit screens share this input field.
     */
    private static EditText input(Activity activity) {
        return activity.findViewById(R.id.reply_input);
    }

    /**
     * Returns the first comment on the post whose body starts with the given prefix, or null when
     * none does; the caller's getBody call then throws and fails the test. Matching by prefix lets
     * the draft test find a body that has an image link appended.
     */
    private static Post commentFrom(Steem steem, String author, String permlink, String body) throws Exception {
        for (Post comment : steem.getPostComments(author, permlink, null)) {
            if (comment.getBody().startsWith(body)) {
                return comment;
            }
        }
        return null;
    }

    @Test
    public void replyWithAPhotoIsKeptAsADraftThenPosted() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity post = openPost("alice", "welcome-to-jalvovel");
        shadowOf(post).clickMenuItem(R.id.menu_item_reply_post);
        ShadowActivity.IntentForResult reply = shadowOf(post).getNextStartedActivityForResult();

        ActivityController<ReplyActivity> first = Robolectric.buildActivity(ReplyActivity.class, reply.intent).setup();
        input(first.get()).setText("Nice post");
        Intent photo = pickedPhoto();
        first.get().findViewById(R.id.reply_add_comment_photo_button).performClick();
        // Answers the photo picker the button started with the prepared picked-photo result, as
        // the system would.
        shadowOf(first.get()).receiveResult(shadowOf(first.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        waitFor(() -> first.get().findViewById(R.id.reply_comment_photo_layout).getVisibility() == View.VISIBLE);
        // Tearing the screen down with unsent text and a photo keeps them as a draft and reports
        // it in a toast.
        first.pause().stop().destroy();
        assertEquals(first.get().getString(R.string.comment_saved_as_draft), ShadowToast.getTextOfLatestToast());

        // A second screen built from the same intent must restore both the text and the photo from
        // that draft.
        ReplyActivity second = Robolectric.buildActivity(ReplyActivity.class, reply.intent).setup().get();
        assertEquals("Nice post", input(second).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.reply_comment_photo_layout).getVisibility());
        second.findViewById(R.id.reply_button).performClick();
        waitFor(second::isFinishing);

        // The result reaches the post screen only by hand, through receiveResult with the original
        // request intent.
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        shadowOf(post).receiveResult(reply.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        waitFor(() -> rowWithText(post, "Nice post") != null);
        // The posted body is the typed text, a blank line, then a markdown image pointing at an
        // http address for the uploaded photo.
        assertTrue(commentFrom(steem, "alice", "welcome-to-jalvovel", "Nice post").getBody().matches("Nice post\\n\\n!\\[]\\(http.+\\)"));
        // Sending removes the draft, so the draft store ends up empty.
        assertTrue(second.getSharedPreferences("comment_drafts", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void loggedOutReplyOpensLogin() throws Exception {
        PostDetailActivity post = openPost("alice", "welcome-to-jalvovel");
        shadowOf(post).clickMenuItem(R.id.menu_item_reply_post);
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editOwnComment() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity post = openPost("alice", "welcome-to-jalvovel");
        waitFor(() -> rowWithText(post, "Welcome aboard!") != null);
        rowWithText(post, "Welcome aboard!").findViewById(R.id.post_detail_comment_edit_btn).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(post).getNextStartedActivityForResult();

        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, edit.intent).setup().get();
        assertEquals("Welcome aboard!", input(activity).getText().toString());
        // The tab character checks that the edit is stored verbatim, with no whitespace collapsed.
        input(activity).setText("Welcome aboard,\tAlice!");
        activity.findViewById(R.id.reply_save_button).performClick();
        waitFor(activity::isFinishing);

        shadowOf(post).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // Waits for the edited row on screen before checking the stored body; the prefix "Welcome
        // aboard" still matches after the edit.
        waitFor(() -> rowWithText(post, "Alice!") != null);
        assertEquals("Welcome aboard,\tAlice!", commentFrom(steem, "alice", "welcome-to-jalvovel", "Welcome aboard").getBody());
    }
}
