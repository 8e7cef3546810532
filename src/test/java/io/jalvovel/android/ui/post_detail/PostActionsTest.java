package io.jalvovel.android.ui.post_detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class PostActionsTest {

    // opens the post detail screen as a post row does and waits for the post and its comments
    public static PostDetailActivity openPost(String author, String permlink) throws Exception {
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtils.startPostDetailActivity(row, Post.fromAuthorPermlink(author, permlink));
        Intent intent = shadowOf(row).getNextStartedActivity();
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.post_detail_upvote_btn).isShown());
        return activity;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    // the shown row of the list holding the text, scrolled into view
    public static View rowWithText(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void resteemAfterConfirmation() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity activity = openPost("carol", "sunset-photography-tips");

        activity.findViewById(R.id.post_detail_resteem_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ImageButton resteemButton = activity.findViewById(R.id.post_detail_resteem_btn);
        waitFor(() -> shadowOf(resteemButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_resteem_black_99_18dp);
        assertTrue(steem.getPost("carol", "sunset-photography-tips", "bob").isResteemed());
    }

    @Test
    public void resteemOfAnAlreadyResteemedPostOnlyTellsSo() throws Exception {
        TestJalvovelApplication.loginAs("carol");
        PostDetailActivity activity = openPost("alice", "welcome-to-jalvovel");

        activity.findViewById(R.id.post_detail_resteem_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(hasText(activity.findViewById(R.id.post_detail_layout), activity.getString(R.string.resteemed_already)));
    }

    @Test
    public void favoriteThenUnfavoriteFromTheMenu() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        PostDetailActivity activity = openPost("alice", "welcome-to-jalvovel");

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
        waitFor(() -> rowWithText(activity, "Looks delicious!") != null);

        rowWithText(activity, "Looks delicious!").findViewById(R.id.post_detail_comment_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DeleteCommentConfirmationDialogFragment.class.getName());
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> rowWithText(activity, "Looks delicious!") == null);
        List<Post> comments = steem.getPostComments("bob", "street-food-in-taipei", "alice");
        assertTrue(comments.isEmpty());
    }
}
