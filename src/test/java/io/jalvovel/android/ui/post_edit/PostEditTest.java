/*
 * Checks that a post's author can edit it from the post menu and that other accounts are not
 * offered the edit. The edit test follows the full round trip. The post screen's menu starts
 * PostEditActivity for a result, the edit screen saves and finishes with RESULT_OK, and that
 * result is handed back to the post screen. The post screen must then show the new title, and the
 * backend must hold the new title and tags.
 */
package io.jalvovel.android.ui.post_edit;

import android.app.Activity;
import android.widget.EditText;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static io.jalvovel.android.Screens.openPost;
import static io.jalvovel.android.Screens.rowWithText;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class PostEditTest {

    @Test
    public void editOwnPostFromThePostMenu() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        PostDetailActivity post = openPost("alice", "welcome-to-jalvovel");
        shadowOf(post).clickMenuItem(R.id.menu_item_edit_post);
        // The request is kept because its intent is needed later to deliver the edit screen's
        // result back to the post screen.
        ShadowActivity.IntentForResult edit = shadowOf(post).getNextStartedActivityForResult();

        PostEditActivity activity = Robolectric.buildActivity(PostEditActivity.class, edit.intent).setup().get();
        EditText title = activity.findViewById(R.id.post_edit_title_input);
        assertEquals("Hello from Taipei", title.getText().toString());
        title.setText("Hello again from Taipei");
        ((EditText) activity.findViewById(R.id.post_edit_tags_input)).setText("introduceyourself travel");
        shadowOf(activity).clickMenuItem(R.id.menu_item_save_post);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Robolectric does not pass results between activities, so the edit screen's result code
        // and intent are handed to the post screen by hand.
        shadowOf(post).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        waitFor(() -> rowWithText(post, "Hello again from Taipei") != null);
        Post reloaded = steem.getPost("alice", "welcome-to-jalvovel", "alice");
        assertEquals("Hello again from Taipei", reloaded.getTitle());
        assertEquals(2, reloaded.getTags().size());
    }

    @Test
    public void othersPostsOfferNoEdit() throws Exception {
        TestJalvovelApplication.loginAs("bob");
        PostDetailActivity post = openPost("alice", "welcome-to-jalvovel");
        // On a post by another account the edit item is absent from the options menu altogether,
        // not merely disabled.
        assertNull(shadowOf(post).getOptionsMenu().findItem(R.id.menu_item_edit_post));
    }
}
