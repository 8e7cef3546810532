/*
 * Exercises the publish screen from opening to result: publishing with a photo, validation errors,
 * drafts, spending points on an upvote, the rich editor and the preview. publishScreen opens the
 * screen the same way the app does, from the intent UIUtils.startPublishActivity starts. Tests
 * fill fields with type, trigger toolbar menu items and hand activity results back by hand.
 * Outcomes are read from the result intent, from the post reloaded through Steem and from
 * PublishPreferences.
 */
package io.jalvovel.android.ui.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.jalvovel.preferences.PublishPreferences;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.RewardOption;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.post_preview.PostPreviewActivity;
import io.jalvovel.android.ui.publish.rich_edit.PublishRichEditActivity;
import io.jalvovel.android.ui.publish.rich_edit.PublishRichEditFragment;
import io.jalvovel.android.ui.redeem.RedeemEstimateDialogFragment;
import io.jalvovel.android.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static io.jalvovel.android.Screens.hasText;
import static io.jalvovel.android.Screens.pickedPhoto;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    /**
     * Returns the ActivityController rather than the activity, so a test can drive the lifecycle
     * itself, as the draft test does with pause, stop and destroy.
     */
    private static ActivityController<PublishActivity> publishScreen() {
        Activity fab = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtils.startPublishActivity(fab, true);
        return Robolectric.buildActivity(PublishActivity.class, shadowOf(fab).getNextStartedActivity()).setup();
    }

    private static PublishActivity openPublish() {
        return publishScreen().get();
    }

    /**
     * type replaces the whole text of the view. The id must name an EditText, or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void publishWithAPhotoOnTopRemembersTheChoices() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        PublishActivity activity = openPublish();
        type(activity, R.id.publish_title_input, "Night market");
        type(activity, R.id.publish_body_input, "Best stalls");
        type(activity, R.id.publish_tags_input, "food travel");
        ((Spinner) activity.findViewById(R.id.publish_reward_options)).setSelection(2);

        // pickedPhoto supplies the picker's result. Handing it back with RESULT_OK makes the
        // photo-on-top switch appear, which is awaited before switching it on.
        Intent photo = pickedPhoto();
        activity.findViewById(R.id.publish_add_a_photo_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, photo);
        Switch photoOnTop = activity.findViewById(R.id.publish_photo_on_top_switch);
        waitFor(() -> photoOnTop.getVisibility() == View.VISIBLE);
        photoOnTop.setChecked(true);

        shadowOf(activity).clickMenuItem(R.id.menu_item_publish);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The published post travels back in the result intent under PublishFragment.KEY_POST,
        // wrapped with Parceler. Its permlink is used to reload the post from the backend.
        Post published = Parcels.unwrap(shadowOf(activity).getResultIntent().getParcelableExtra(PublishFragment.KEY_POST));
        Post reloaded = steem.getPost("alice", published.getPermlink(), "alice");
        assertEquals("Night market", reloaded.getTitle());
        // With photo on top, the body must start with a markdown image of an http URL, then a
        // blank line, then the typed text. The body is also the assertion message, so a failure
        // shows it.
        assertTrue(reloaded.getBody(), reloaded.getBody().matches("!\\[]\\(http.+\\)\\n\\nBest stalls"));
        // The reward choice and photo-on-top flag must have been saved to PublishPreferences for
        // the next post.
        PublishPreferences preferences = PublishPreferences.load(activity);
        assertEquals(RewardOption.NONE, preferences.getRewardOption());
        assertTrue(preferences.isShouldPlacePhotoOnTop());
    }

    @Test
    public void publishRefusesAnEmptyTitleAndMoreThanFiveTags() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        PublishActivity activity = openPublish();
        View layout = activity.getWindow().getDecorView();
        type(activity, R.id.publish_body_input, "Best stalls");

        // With the title empty, publishing shows the empty-title error. Idling lets the error
        // reach the layout.
        shadowOf(activity).clickMenuItem(R.id.menu_item_publish);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(layout, activity.getString(R.string.publish_fragment_error_message_empty_title)));

        type(activity, R.id.publish_title_input, "Night market");
        // Six tags exceed the limit of five. After the second error the screen must still be open
        // and the progress bar hidden.
        type(activity, R.id.publish_tags_input, "a b c d e f");
        shadowOf(activity).clickMenuItem(R.id.menu_item_publish);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(layout, activity.getString(R.string.publish_fragment_error_message_more_than_5_tags)));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.publish_progress_bar).getVisibility());
    }

    @Test
    public void leavingKeepsADraftForTheNextVisit() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        ActivityController<PublishActivity> first = publishScreen();
        type(first.get(), R.id.publish_title_input, "Night market");
        type(first.get(), R.id.publish_body_input, "Best stalls");
        // Leaving through pause, stop and destroy saves a draft and toasts publish_saved_as_draft.
        // A second publish screen must come back with the title and body filled in.
        first.pause().stop().destroy();
        assertEquals(first.get().getString(R.string.publish_saved_as_draft), ShadowToast.getTextOfLatestToast());

        PublishActivity second = openPublish();
        assertEquals("Night market", ((EditText) second.findViewById(R.id.publish_title_input)).getText().toString());
        assertEquals("Best stalls", ((EditText) second.findViewById(R.id.publish_body_input)).getText().toString());
    }

    @Test
    public void pointsChosenInTheRedeemDialogBuyAnUpvoteForThePost() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("alice");
        PublishActivity activity = openPublish();
        type(activity, R.id.publish_title_input, "Night market");
        type(activity, R.id.publish_body_input, "Best stalls");
        type(activity, R.id.publish_tags_input, "food");

        // Expanding the points section and then choosing an amount opens
        // RedeemEstimateDialogFragment, found by its class-name tag. An idle follows each click so
        // the fragment is committed before it is looked up.
        activity.findViewById(R.id.publish_use_your_points_title_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.publish_use_your_points_choose_amount_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RedeemEstimateDialogFragment.class.getName());
        SeekBar slider = dialog.getDialog().findViewById(R.id.dialog_redeem_slider);
        waitFor(() -> slider.getVisibility() == View.VISIBLE);
        // setProgress does not fire onStopTrackingTouch, so the listener is called by hand. The
        // test then waits for the upvote estimate to become visible.
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor(() -> dialog.getDialog().findViewById(R.id.dialog_redeem_estimate_upvote_value).getVisibility() == View.VISIBLE);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the points glance must read 100 points through the point_amount
        // plurals.
        assertEquals(activity.getResources().getQuantityString(R.plurals.point_amount, 100, 100),
                ((TextView) activity.findViewById(R.id.publish_use_your_points_glance)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_item_publish);
        waitFor(activity::isFinishing);
        Post published = Parcels.unwrap(shadowOf(activity).getResultIntent().getParcelableExtra(PublishFragment.KEY_POST));
        Post reloaded = steem.getPost("alice", published.getPermlink(), "alice");
        // The first active vote on the reloaded post must come from the account "jalvovel", paid
        // for with the chosen points.
        assertEquals("jalvovel", reloaded.getActiveVotes().get(0).getVoter().getName());
    }

    @Test
    public void richEditorPhotoComesBackAsThePickedPhoto() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        PublishActivity activity = openPublish();
        type(activity, R.id.publish_body_input, "Best stalls");

        // The multi-photo button opens PublishRichEditActivity for a result. The editor's photo
        // button then opens a picker, and the picked photo is fed back into it. The wait ends once
        // the editor's markdown holds an image.
        activity.findViewById(R.id.publish_multi_photo_mode_btn).performClick();
        ShadowActivity.IntentForResult richEdit = shadowOf(activity).getNextStartedActivityForResult();
        PublishRichEditActivity editor = Robolectric.buildActivity(PublishRichEditActivity.class, richEdit.intent).setup().get();
        Intent photo = pickedPhoto();
        editor.findViewById(io.android.richeditor.R.id.ic_editor_photo).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        waitFor(() -> ((PublishRichEditFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .getMarkdownText().contains("![]("));
        shadowOf(editor).clickMenuItem(android.R.id.home);

        // Leaving through home yields RESULT_CANCELED. Even so, once that result reaches the
        // publish screen, the photo must return as a removable picked photo while the body stays
        // "Best stalls".
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(richEdit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.publish_remove_photo_btn).getVisibility());
        assertEquals("Best stalls", ((EditText) activity.findViewById(R.id.publish_body_input)).getText().toString().trim());
    }

    @Test
    public void previewShowsTheWrittenPost() throws Exception {
        TestJalvovelApplication.loginAs("alice");
        PublishActivity activity = openPublish();
        type(activity, R.id.publish_title_input, "Night market");
        type(activity, R.id.publish_body_input, "Best stalls");
        type(activity, R.id.publish_tags_input, "food");

        shadowOf(activity).clickMenuItem(R.id.menu_item_preview_post);
        // The preview item starts PostPreviewActivity. It is built from that intent, and after an
        // idle its list must contain the title, body and tag.
        PostPreviewActivity preview = Robolectric.buildActivity(PostPreviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View shown = preview.findViewById(R.id.recycler_view);
        assertTrue(hasText(shown, "Night market"));
        assertTrue(hasText(shown, "Best stalls"));
        assertTrue(hasText(shown, "food"));
    }
}
