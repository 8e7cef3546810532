/*
 * Drives the post actions on the detail screen: resteeming, favoriting from the menu and deleting
 * one's own comment. Each test logs in with TestJalvovelApplication.loginAs and opens a post with
 * openPost. It then clicks through the views and checks two things. The screen must show the
 * outcome, and the Steem object returned by loginAs must report the changed state when the post or
 * its comments are read again. A change that only updated the UI would therefore fail.
 */
package io.jalvovel.android.ui.post_detail;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.Steem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static io.jalvovel.android.Screens.hasText;
import static io.jalvovel.android.Screens.openPost;
import static io.jalvovel.android.Screens.rowWithText;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class PostActionsTest {

    @Test
    public void resteemAfterConfirmation() throws Exception {
        // bob is logged in, and the final check reads the post with "bob" as the third argument to
        // getPost, matching this login.
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity activity = openPost("carol", "sunset-photography-tips");

        // The click opens a confirmation AlertDialog, and nothing is resteemed until its positive
        // button is pressed. The dialog is reached as the latest one shown.
        activity.findViewById(R.id.post_detail_resteem_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ImageButton resteemButton = activity.findViewById(R.id.post_detail_resteem_btn);
        // Success shows on the screen as the button's drawable switching to
        // ic_resteem_black_99_18dp. The test waits for that before reading isResteemed from the
        // backend.
        waitFor(() -> shadowOf(resteemButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_resteem_black_99_18dp);
        assertTrue(steem.getPost("carol", "sunset-photography-tips", "bob").isResteemed());
    }

    @Test
    public void resteemOfAnAlreadyResteemedPostOnlyTellsSo() throws Exception {
        // carol's login combined with welcome-to-jalvovel is the already-resteemed case named by
        // the test.
        TestJalvovelApplication.loginAs("carol");
        PostDetailActivity activity = openPost("alice", "welcome-to-jalvovel");

        activity.findViewById(R.id.post_detail_resteem_btn).performClick();
        // Idling the main looper lets whatever the click posted run. Afterwards there must be no
        // dialog at all, only the resteemed_already text inside post_detail_layout.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(hasText(activity.findViewById(R.id.post_detail_layout), activity.getString(R.string.resteemed_already)));
    }

    @Test
    public void favoriteThenUnfavoriteFromTheMenu() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity activity = openPost("alice", "welcome-to-jalvovel");

        // The same menu item toggles the favorite. The first click favorites and the second
        // unfavorites. Each step is confirmed by its own toast text and by isFavorited on the
        // backend.
        shadowOf(activity).clickMenuItem(R.id.menu_item_favorite_post);
        waitFor(() -> activity.getString(R.string.post_detail_favorite_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(steem.getPost("alice", "welcome-to-jalvovel", "bob").isFavorited());

        shadowOf(activity).clickMenuItem(R.id.menu_item_favorite_post);
        waitFor(() -> activity.getString(R.string.post_detail_unfavorite_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(steem.getPost("alice", "welcome-to-jalvovel", "bob").isFavorited());
    }

    @Test
    public void deleteOwnCommentAfterConfirmation() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        PostDetailActivity activity = openPost("bob", "street-food-in-taipei");
        // The comments appear only after the screen loads them, so the test waits for the row
        // before using its delete button.
        waitFor(() -> rowWithText(activity, "Looks delicious!") != null);

        rowWithText(activity, "Looks delicious!").findViewById(R.id.post_detail_comment_delete_btn).performClick();
        // The idle commits the confirmation DialogFragment so it can be found by its class-name
        // tag. Its dialog is a framework android.app.AlertDialog, not the support AlertDialog cast
        // in the resteem test.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DeleteCommentConfirmationDialogFragment.class.getName());
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After confirming, the row leaves the list and the backend's comment list for the post
        // comes back empty.
        waitFor(() -> rowWithText(activity, "Looks delicious!") == null);
        List<Post> comments = steem.getPostComments("bob", "street-food-in-taipei", "alice");
        assertTrue(comments.isEmpty());
    }
}
