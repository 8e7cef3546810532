/*
 * Runs the screen for writing and publishing a post: title, markdown body, tags, reward option,
 * one optional photo and points spent on an upvote. When the view is created, a stored draft is
 * loaded and setBodyInputTextAndPickedPhoto splits a single leading or trailing image out of the
 * body into the photo preview. generateBodyWithImage merges that photo back into the body whenever
 * a full body is needed: for publishing, previewing, rich editing or saving the draft. Publishing
 * runs a PublishTask on the injected executor, which reports back through onPublishSucceeded or
 * onPublishFailed. onStop saves the draft unless publishing succeeded.
 */
package io.jalvovel.android.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.jalvovel.preferences.PublishPreferences;
import io.jalvovel.android.steem.RewardOption;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.ui.base.markdown.MarkdownToken;
import io.jalvovel.android.ui.publish.rich_edit.PublishRichEditFragment;
import io.jalvovel.android.ui.redeem.RedeemEstimateDialogFragment;
import io.jalvovel.android.ui.shared.PhotoPickerHelper;
import io.jalvovel.android.ui.shared.PhotoUploadHelper;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

/**
 * Also acts as the listener for photo uploads, so picked images arrive in onUploadPhotoSucceeded
 * or onUploadPhotoFailed.
 */
public class PublishFragment extends Fragment implements PhotoUploadHelper.PhotoUploadListener {
    /**
     * These request codes tell the result callbacks apart: the permission code is checked in
     * onRequestPermissionsResult, the other three in onActivityResult.
     */
    private static final int REQ_CODE_WRITE_STORAGE_PERMISSION = 101;
    private static final int REQ_CODE_IMAGE_PICKER = 100;
    private static final int REQ_CODE_REDEEM_UPVOTE_DIALOG = 102;
    private static final int REQ_CODE_RICH_EDIT = 103;

    /**
     * Extra key under which the published Post is wrapped with Parcels in the result intent handed
     * back to the hosting activity.
     */
    public static final String KEY_POST = "post";

    /**
     * The injected fields are filled in onCreate and stay null if the fragment has no activity at
     * that point.
     */
    @SuppressWarnings("WeakerAccess")
    @Inject
    Jalvovel jalvovel;
    @SuppressWarnings("WeakerAccess")
    @Inject
    SteemTaskExecutor steemTaskExecutor;
    @SuppressWarnings("WeakerAccess")
    @Inject
    Steem steem;
    @SuppressWarnings("WeakerAccess")
    @Inject
    JalvovelTaskExecutor jalvovelTaskExecutor;

    /**
     * Spinner positions map to reward options through this list. Drafts store the position, not
     * the option, so reordering the list changes how saved drafts are read.
     */
    private static final List<RewardOption> REWARD_OPTIONS = Arrays.asList(RewardOption.ALL_STEEM_POWER, RewardOption.HALF_HALF, RewardOption.NONE);

    /**
     * Snapshot of the draft as loaded; persistAsDraft compares the current inputs against these
     * and skips writing when all six match.
     */
    private String originalTitle;
    private String originalBody;
    private String originalTags;
    private int originalRewardOption;
    private boolean originalShouldPlacePhotoOnTop;
    private int originalPointsToUse;

    /**
     * Read from the publish preferences in onViewCreated; only passed to loadPostDraft, as an
     * index into REWARD_OPTIONS and a flag.
     */
    private RewardOption preferenceRewardOption;
    private boolean preferenceShouldPlacePhotoOnTop;
    /**
     * URL of the one photo shown outside the body text, or null when there is none;
     * generateBodyWithImage inserts it as image markdown.
     */
    private String pickedPhotoUrl;

    /**
     * Points chosen for an upvote; set from the draft or from the redeem dialog result, then
     * stored in drafts and sent with the publish.
     */
    private int pointsToUse;

    @BindView(R.id.fragment_publish_layout) RelativeLayout fragmentPublishLayout;
    @BindView(R.id.publish_title_input) EditText titleInput;
    @BindView(R.id.publish_body_input) EditText bodyInput;
    @BindView(R.id.publish_tags_input) EditText tagsInput;
    @BindView(R.id.publish_reward_options) Spinner rewardOptions;
    @BindView(R.id.publish_progress_bar) ProgressBar progressBar;
    @BindView(R.id.publish_add_a_photo_btn) TextView addPhotoBtn;
    @BindView(R.id.publish_multi_photo_mode_btn) TextView multiPhotoModeBtn;
    @BindView(R.id.publish_photo_on_top_switch) Switch photoOnTopSwitch;
    @BindView(R.id.publish_picked_photo) ImageView pickedPhotoImg;
    @BindView(R.id.publish_remove_photo_btn) ImageButton removePhotoBtn;

    @BindView(R.id.publish_use_your_points_glance) TextView useYourPointsGlance;
    @BindView(R.id.publish_use_your_points_layout) LinearLayout userYourPointsLayout;
    @BindView(R.id.publish_use_your_points_transaction_item_text) TextView useYourPointsTransactionItemText;
    @BindView(R.id.publish_use_your_points_transaction_item_point_amount) TextView useYourPointsTransactionItemPointAmount;
    @BindView(R.id.publish_use_your_points_transaction_item_layout) LinearLayout useYourPointsTransactionItemLayout;
    @BindView(R.id.publish_use_your_points_action_panel) LinearLayout useYourPointsActionPanel;

    private PhotoPickerHelper photoPickerHelper;
    private PhotoUploadHelper photoUploadHelper;
    /**
     * The first three flags are set before leaving for the picker, the preview or the rich editor,
     * so onStop saves the draft without a toast. isPickingPhoto is cleared in onActivityResult,
     * the other two in onStart. isPublishSuccessful stops onStop from saving again after the draft
     * was cleared.
     */
    private boolean isPickingPhoto;
    private boolean isPreviewing;
    private boolean isRichEditing;
    private boolean isPublishSuccessful;

    @NonNull
    public static PublishFragment newInstance() {
        return new PublishFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);

        if (getActivity() != null) {
            ((JalvovelApplication) getActivity().getApplication()).getAppComponent().inject(this);
        }

        // The override marks isPickingPhoto each time the chooser is started through this method,
        // including the start in onRequestPermissionsResult, so the following onStop does not
        // toast.
        photoPickerHelper = new PhotoPickerHelper() {
            @Override
            public void startPhotoPickerChooser(@NonNull Fragment fragment, int requestCode) {
                super.startPhotoPickerChooser(fragment, requestCode);
                isPickingPhoto = true;
            }
        };
        photoUploadHelper = new PhotoUploadHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, so a later onStop shows the draft toast again.
        isPickingPhoto = false;

        // A picked image is uploaded at once; its outcome comes back through the listener methods
        // of this fragment.
        if (requestCode == REQ_CODE_IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
            if (data != null && getContext() != null) {
                photoUploadHelper.uploadPhotoFromIntent(getContext(), data, jalvovelTaskExecutor, this);
            }
        } else if (requestCode == REQ_CODE_REDEEM_UPVOTE_DIALOG && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The dialog returns both the chosen points and their estimated value, so the
                // glance and transaction texts change without a separate estimate task.
                pointsToUse = RedeemEstimateDialogFragment.parsePointsUsedFromResultIntent(data);
                BigDecimal estimatedValue = RedeemEstimateDialogFragment.parseEstimatedUpvoteValueFromResultIntent(data);

                useYourPointsGlance.setText(getResources().getQuantityString(R.plurals.point_amount,
                        pointsToUse, pointsToUse));

                useYourPointsTransactionItemText.setText(getString(R.string.publish_use_your_points_transaction_item_text_for_non_zero_points, SteemUtils.formatSBDWithDollarSign(estimatedValue)));
                useYourPointsTransactionItemPointAmount.setText(getResources().getQuantityString(R.plurals.point_amount,
                        pointsToUse, pointsToUse));
            }
        } else if (requestCode == REQ_CODE_RICH_EDIT && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                setBodyInputTextAndPickedPhoto(PublishRichEditFragment.extraTextFromResultIntent(data));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults can be empty when the request is interrupted; only the first result is
        // checked, because only one permission is asked for under this code.
        if (requestCode == REQ_CODE_WRITE_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (photoPickerHelper != null && getActivity() != null) {
                photoPickerHelper.startPhotoPickerChooser(this, REQ_CODE_IMAGE_PICKER);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The preferences must be read before loadFromDraft, which passes them to loadPostDraft.
        preferenceRewardOption = jalvovel.getPublishPreferences().getRewardOption();
        preferenceShouldPlacePhotoOnTop = jalvovel.getPublishPreferences().isShouldPlacePhotoOnTop();

        // The progress bar's visibility doubles as the busy flag that publish and preview check.
        progressBar.setVisibility(View.GONE);
        loadFromDraft();
        titleInput.requestFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_publish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_preview_post:
                preview();
                return true;
            case R.id.menu_item_publish:
                publish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning from the preview or the rich editor clears their flags, so a later onStop shows
     * the draft toast.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (isPreviewing) {
            isPreviewing = false;
        }
        if (isRichEditing) {
            isRichEditing = false;
        }
    }

    /**
     * After a successful publish the draft was already cleared, so saving here would bring it
     * back. The toast is shown only when the user leaves for somewhere other than the picker,
     * preview or rich editor.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!isPublishSuccessful) {
            persistAsDraft(!isPickingPhoto && !isPreviewing && !isRichEditing);
        }
    }

    /**
     * Sends the full markdown, photo included, to the rich editor; its result is handled under
     * REQ_CODE_RICH_EDIT in onActivityResult.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.publish_multi_photo_mode_btn)
    void onMultiPhotoModeClicked() {
        if (getContext() != null) {
            isRichEditing = true;
            String postMarkdown = generateBodyWithImage(bodyInput.getText().toString(), pickedPhotoUrl, photoOnTopSwitch.isChecked());
            UIUtils.startPublishRichEditActivityForResult(this, postMarkdown, REQ_CODE_RICH_EDIT);
        }
    }

    /**
     * The helper either opens the picker under REQ_CODE_IMAGE_PICKER or asks for storage
     * permission; a grant continues in onRequestPermissionsResult.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.publish_add_a_photo_btn)
    void onAddPhoto() {
        if (getActivity() != null && photoPickerHelper != null) {
            photoPickerHelper.openPhotoPickerOrRequestPermission(this, REQ_CODE_WRITE_STORAGE_PERMISSION, REQ_CODE_IMAGE_PICKER);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.publish_remove_photo_btn)
    void onRemovePhoto() {
        pickedPhotoUrl = null;

        // A zero height collapses the image area, along with hiding it; the body text is left
        // untouched.
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 0);
        pickedPhotoImg.setLayoutParams(imageLayoutParams);

        addPhotoBtn.setVisibility(View.VISIBLE);
        removePhotoBtn.setVisibility(View.GONE);
        photoOnTopSwitch.setVisibility(View.GONE);
        pickedPhotoImg.setVisibility(View.GONE);
    }

    /**
     * The on-top switch only matters when there is both text and a photo, so it is shown only
     * then. Comparing first avoids setting an unchanged visibility.
     */
    @SuppressWarnings("unused")
    @OnTextChanged(callback = OnTextChanged.Callback.TEXT_CHANGED, value = R.id.publish_body_input)
    void onPostBodyChanged(CharSequence text) {
        int visibility = !TextUtils.isEmpty(text) && pickedPhotoUrl != null ? View.VISIBLE : View.GONE;
        if (photoOnTopSwitch.getVisibility() != visibility) {
            photoOnTopSwitch.setVisibility(visibility);
        }

        // Show the add photo button again once both the photo and the post body are gone.
        if (TextUtils.isEmpty(text) && pickedPhotoUrl == null) {
            addPhotoBtn.setVisibility(View.VISIBLE);
            removePhotoBtn.setVisibility(View.GONE);
            pickedPhotoImg.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is set before finish(), so the onStop that follows does not save the draft that
     * clearDraft just removed.
     */
    @SuppressWarnings("WeakerAccess")
    public void onPublishSucceeded(@NonNull Post post) {
        progressBar.setVisibility(View.GONE);

        if (getActivity() != null) {
            isPublishSuccessful = true;

            clearDraft();

            // The chosen reward option is remembered only after a successful publish.
            jalvovel.setPublishPreferencesAndPersist(PublishPreferences.builder()
                    .rewardOption(REWARD_OPTIONS.get(rewardOptions.getSelectedItemPosition()))
                    .shouldPlacePhotoOnTop(photoOnTopSwitch.isChecked())
                    .build());

            Intent intent = new Intent();
            intent.putExtra(KEY_POST, Parcels.wrap(post));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Hiding the progress bar re-enables publish and preview for a retry.
     */
    @SuppressWarnings("WeakerAccess")
    public void onPublishFailed(@NonNull String message) {
        progressBar.setVisibility(View.GONE);

        if (getContext() != null) {
            UIUtils.showShortToast(getContext(), message);
        }
    }

    /**
     * Toggles the points panel with a 150 ms transition. Expanding makes the glance text
     * transparent and shows the down arrow; collapsing restores the body color and shows the up
     * arrow.
     */
    @SuppressWarnings("unused")
    @OnClick(2131296749)
    void onUseYourPointsTitleClick(View view) {
        TransitionManager.beginDelayedTransition(userYourPointsLayout, new AutoTransition().setDuration(150));
        if (useYourPointsTransactionItemLayout.getVisibility() == View.VISIBLE) {
            useYourPointsGlance.setTextColor(ContextCompat.getColor(view.getContext(), R.color.body));
            UIUtils.setTextViewDrawableEnd(useYourPointsGlance, R.drawable.ic_keyboard_arrow_up_light_18dp);
            useYourPointsTransactionItemLayout.setVisibility(View.GONE);
            useYourPointsActionPanel.setVisibility(View.GONE);
        } else {
            useYourPointsGlance.setTextColor(Color.TRANSPARENT);
            UIUtils.setTextViewDrawableEnd(useYourPointsGlance, R.drawable.ic_keyboard_arrow_down_light_18dp);
            useYourPointsTransactionItemLayout.setVisibility(View.VISIBLE);
            useYourPointsActionPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the redeem dialog with the current points and this fragment as target; the choice
     * returns to onActivityResult under REQ_CODE_REDEEM_UPVOTE_DIALOG.
     */
    @SuppressWarnings("unused")
    @OnClick(2131296745)
    void onUseYourPointsRedeem() {
        if (getFragmentManager() != null) {
            RedeemEstimateDialogFragment.show(getFragmentManager(), this,
                    steem.getLoggedInAccount().getName(), pointsToUse, false, REQ_CODE_REDEEM_UPVOTE_DIALOG);
        }
    }

    /**
     * Collapses the panel like the toggle does, but sets the down arrow.
     */
    @SuppressWarnings("unused")
    @OnClick(2131296747)
    void onHideUseYourPoints(View view) {
        TransitionManager.beginDelayedTransition(userYourPointsLayout, new AutoTransition().setDuration(150));
        useYourPointsGlance.setTextColor(ContextCompat.getColor(view.getContext(), R.color.body));
        UIUtils.setTextViewDrawableEnd(useYourPointsGlance, R.drawable.ic_keyboard_arrow_down_light_18dp);
        useYourPointsTransactionItemLayout.setVisibility(View.GONE);
        useYourPointsActionPanel.setVisibility(View.GONE);
    }

    /**
     * Any result arriving after the fragment lost its context is dropped.
     */
    @Override
    public void onUploadPhotoSucceeded(@NonNull Jalvovel.ImageInfo imageInfo) {
        if (getContext() != null) {
            pickedPhotoUrl = imageInfo.getImageUrl();

            addPhotoBtn.setVisibility(View.GONE);
            removePhotoBtn.setVisibility(View.VISIBLE);
            pickedPhotoImg.setVisibility(View.VISIBLE);
            // The switch is shown only if the body already has text, matching onPostBodyChanged.
            photoOnTopSwitch.setVisibility(!TextUtils.isEmpty(bodyInput.getText().toString()) ? View.VISIBLE : View.GONE);

            // Scales the height so the image keeps its aspect ratio at full screen width.
            // Multiplying before dividing keeps integer precision: an 800x600 image on a 1080 px
            // wide screen gives 600 * 1080 / 800 = 810 px.
            int imageHeight = imageInfo.getHeight() * UIUtils.getScreenWidthInPixels() / imageInfo.getWidth();
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
            pickedPhotoImg.setLayoutParams(imageLayoutParams);

            GlideApp.with(pickedPhotoImg)
                    .load(pickedPhotoUrl)
                    .placeholder(R.drawable.image_placeholder)
                    .into(pickedPhotoImg);
        }
    }

    @Override
    public void onUploadPhotoFailed(@NonNull String message) {
        if (getContext() != null) {
            UIUtils.showShortToast(getContext(), message);
        }
    }

    /**
     * Holds every publish input captured when publish() builds it, so later edits in the form do
     * not change a request in flight. The weak reference keeps a pending task from holding the
     * fragment; callbacks are dropped once the fragment is collected.
     */
    private static class PublishTask extends SteemTask<Post> {
        private final WeakReference<PublishFragment> publishFragmentWeakReference;
        private final SteemCredential credential;
        private final Account author;
        private final String title;
        private final String body;
        private final List<String> tags;
        private final RewardOption rewardOption;
        private final boolean shouldPlacePhotoOnTop;
        private final int pointsToRedeemUpvote;
        private final String coverPhotoUrl;

        PublishTask(@NonNull PublishFragment publishFragment,
                    @NonNull SteemCredential credential,
                    @NonNull Account author,
                    @NonNull String title,
                    @NonNull String body,
                    @NonNull List<String> tags,
                    @NonNull RewardOption rewardOption,
                    boolean shouldPlacePhotoOnTop,
                    int pointsToRedeemUpvote,
                    @Nullable String coverPhotoUrl) {

            super(publishFragment.getContext());
            publishFragmentWeakReference = new WeakReference<>(publishFragment);
            this.credential = credential;
            this.author = author;
            this.title = title;
            this.body = body;
            this.tags = tags;
            this.rewardOption = rewardOption;
            this.shouldPlacePhotoOnTop = shouldPlacePhotoOnTop;
            this.pointsToRedeemUpvote = pointsToRedeemUpvote;
            this.coverPhotoUrl = coverPhotoUrl;
        }

        /**
         * Runs off the UI thread through the executor; the device's current time zone offset
         * string is sent along with the post.
         */
        @Override
        protected Post run() throws JalvovelException {
            return getSteem().publish(credential, author, title, body, tags, rewardOption,
                    shouldPlacePhotoOnTop, pointsToRedeemUpvote,
                    DateUtils.getTimeZoneOffsetString(), coverPhotoUrl);
        }

        @Override
        protected void onSucceeded(@NonNull Post post) {
            if (publishFragmentWeakReference.get() != null) {
                publishFragmentWeakReference.get().onPublishSucceeded(post);
            }
        }

        @Override
        protected void onFailed(@NonNull final JalvovelException e) {
            if (publishFragmentWeakReference.get() != null) {
                publishFragmentWeakReference.get().onPublishFailed(e.getMessage());
            }
        }
    }

    /**
     * A visible progress bar means a publish is already running, so repeated taps are ignored.
     */
    private void publish() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        String title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            UIUtils.showShortSnackbar(fragmentPublishLayout, R.string.publish_fragment_error_message_empty_title);
            titleInput.requestFocus();
            return;
        }

        // The check runs on the merged body, so a photo with no text still counts as a body.
        String body = generateBodyWithImage(bodyInput.getText().toString(), pickedPhotoUrl, photoOnTopSwitch.isChecked());
        if (TextUtils.isEmpty(body)) {
            UIUtils.showShortSnackbar(fragmentPublishLayout, R.string.publish_fragment_error_message_empty_body);
            bodyInput.requestFocus();
            return;
        }

        // More than five tags are rejected after the tag string has been converted to a list.
        List<String> tags = SteemUtils.tagsStringToSetList(tagsInput.getText().toString());
        if (tags.size() > 5) {
            UIUtils.showShortSnackbar(fragmentPublishLayout, R.string.publish_fragment_error_message_more_than_5_tags);
            tagsInput.requestFocus();
            return;
        }

        // Shown before the login check, so it marks the fragment busy as soon as validation
        // passes.
        progressBar.setVisibility(View.VISIBLE);

        if (getActivity() != null && steem.isLoggedIn()) {
            String coverPhotoUrl = null;

            // The first image in the body is used as the cover photo.
            List<MarkdownToken> markdownTokens = MarkdownParser.stringToTokens(body);
            for (MarkdownToken currentToken : markdownTokens) {
                if (currentToken.isForImage() || currentToken.isForClickableImage()) {
                    coverPhotoUrl = currentToken.getContent();
                    break;
                }
            }

            Log.i("jalvovel-logging", "cover photo url: "+ coverPhotoUrl);

            steemTaskExecutor.execute(new PublishTask(this, steem.getCredential(), steem.getLoggedInAccount(), title, body, tags, REWARD_OPTIONS.get(rewardOptions.getSelectedItemPosition()), photoOnTopSwitch.isChecked(), pointsToUse, coverPhotoUrl));
        }
    }

    /**
     * Builds a Post that is not stored anywhere, using the logged-in author, the merged body, the
     * parsed tags and the current time. isPreviewing keeps the next onStop from toasting.
     */
    private void preview() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (getContext() != null && steem.isLoggedIn()) {
            isPreviewing = true;
            Post post = Post.builder().author(steem.getLoggedInAccount())
                    .title(titleInput.getText().toString())
                    .body(generateBodyWithImage(bodyInput.getText().toString(), pickedPhotoUrl, photoOnTopSwitch.isChecked()))
                    .tags(SteemUtils.tagsStringToSetList(tagsInput.getText().toString()))
                    .createdAt(Calendar.getInstance().getTime())
                    .build();
            UIUtils.startPostPreviewActivity(getContext(), post);
        }
    }

    /**
     * The draft keeps the merged body with the photo as markdown; loadFromDraft splits it out
     * again. The reward option is stored as a spinner position.
     */
    private void persistAsDraft(boolean shouldToastIfPersisted) {
        if (getContext() == null) {
            return;
        }

        String title = titleInput.getText().toString();
        String tags = tagsInput.getText().toString();
        int rewardOptionPosition = rewardOptions.getSelectedItemPosition();
        boolean shouldPlacePhotoOnTop = photoOnTopSwitch.isChecked();
        String body = generateBodyWithImage(bodyInput.getText().toString(), pickedPhotoUrl, shouldPlacePhotoOnTop);
        // Nothing to persist if the draft is unchanged.
        if (TextUtils.equals(title, originalTitle) && TextUtils.equals(body, originalBody) &&
                TextUtils.equals(tags, originalTags) &&
                rewardOptionPosition == originalRewardOption &&
                shouldPlacePhotoOnTop == originalShouldPlacePhotoOnTop &&
                pointsToUse == originalPointsToUse) {
            return;
        }

        PostDraftHelper.persistPostDraft(getContext(),
                PostDraftHelper.PostDraft.builder()
                        .title(title)
                        .body(body)
                        .tags(tags)
                        .rewardOption(rewardOptionPosition)
                        .shouldPlacePhotoOnTop(shouldPlacePhotoOnTop)
                        .pointsToUse(pointsToUse)
                        .build());

        if (shouldToastIfPersisted) {
            UIUtils.showLongToast(getContext(), R.string.publish_saved_as_draft);
        }
    }

    private void loadFromDraft() {
        if (getContext() == null) {
            return;
        }

        PostDraftHelper.PostDraft postDraft;
        // Passes the preferred reward option's index in REWARD_OPTIONS and the photo-on-top
        // preference along with the context.
        postDraft = PostDraftHelper.loadPostDraft(getContext(), REWARD_OPTIONS.indexOf(preferenceRewardOption),
                preferenceShouldPlacePhotoOnTop);

        originalTitle = postDraft.getTitle();
        originalBody = postDraft.getBody();
        originalTags = postDraft.getTags();
        originalRewardOption = postDraft.getRewardOption();
        originalShouldPlacePhotoOnTop = postDraft.isShouldPlacePhotoOnTop();
        originalPointsToUse = postDraft.getPointsToUse();

        titleInput.setText(originalTitle);
        tagsInput.setText(originalTags);
        rewardOptions.setSelection(originalRewardOption);
        // The switch state set here can be overridden by setBodyInputTextAndPickedPhoto when the
        // body has exactly one leading or trailing image.
        photoOnTopSwitch.setChecked(originalShouldPlacePhotoOnTop);

        setBodyInputTextAndPickedPhoto(originalBody);

        // The zero-points text stays until an estimate arrives from LoadEstimatedUpvoteValueTask
        // or the redeem dialog.
        useYourPointsGlance.setText(getResources().getQuantityString(R.plurals.point_amount, originalPointsToUse, originalPointsToUse));
        useYourPointsTransactionItemText.setText(R.string.publish_use_your_points_transaction_item_text_for_zero_points);
        useYourPointsTransactionItemPointAmount.setText(getResources().getQuantityString(R.plurals.point_amount, originalPointsToUse, originalPointsToUse));
        useYourPointsTransactionItemLayout.setVisibility(View.GONE);
        useYourPointsActionPanel.setVisibility(View.GONE);
        userYourPointsLayout.setOnClickListener(view -> { /* Swallow the click event. */ });

        // Set before the task starts, so onLoadEstimateUpvoteValueSucceeded's equality check
        // passes unless the points change while the task runs.
        pointsToUse = originalPointsToUse;
        if (originalPointsToUse > 0) {
            // Only the initial estimate is loaded here; later values
            // come from the RedeemEstimateDialog result.
            jalvovelTaskExecutor.execute(new LoadEstimatedUpvoteValueTask(this, originalPointsToUse));
        }
    }

    private void clearDraft() {
        if (getContext() != null) {
            PostDraftHelper.clearDraft(getContext());
        }
    }


    /**
     * Carries the points it estimated, so its callback can tell whether the result is still
     * current.
     */
    private static class LoadEstimatedUpvoteValueTask extends JalvovelTask<BigDecimal> {
        private final WeakReference<PublishFragment> publishFragmentWeakReference;
        private final int pointsToEstimate;

        private LoadEstimatedUpvoteValueTask(@NonNull PublishFragment publishFragment, int pointsToEstimate) {
            super(publishFragment.getContext());
            publishFragmentWeakReference = new WeakReference<>(publishFragment);
            this.pointsToEstimate = pointsToEstimate;
        }

        @Override
        protected BigDecimal run() throws JalvovelException {
            return getJalvovel().getRedeemEstimatedUpvoteValue(pointsToEstimate);
        }

        @Override
        protected void onSucceeded(@NonNull BigDecimal estimatedValue) {
            if (publishFragmentWeakReference.get() != null) {
                publishFragmentWeakReference.get().onLoadEstimateUpvoteValueSucceeded(estimatedValue, pointsToEstimate);
            }
        }

        /**
         * A failed estimate leaves the zero-points transaction text in place.
         */
        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            // Errors are silently ignored.
        }
    }

    /**
     * The estimate is applied only if the points still match. For example, with 50 points from the
     * draft and 100 picked in the dialog before the estimate returns, the result for 50 is
     * discarded.
     */
    @SuppressWarnings("WeakerAccess")
    public void onLoadEstimateUpvoteValueSucceeded(@NonNull BigDecimal estimatedValue, int pointsToEstimate) {
        if (getContext() != null && pointsToEstimate == pointsToUse) {
            useYourPointsTransactionItemText.setText(getString(R.string.publish_use_your_points_transaction_item_text_for_non_zero_points, SteemUtils.formatSBDWithDollarSign(estimatedValue)));
        }
    }

    /**
     * Rebuilds the body field and photo preview from combined markdown.
     */
    private void setBodyInputTextAndPickedPhoto(@NonNull String body) {
        List<MarkdownToken> markdownTokens = MarkdownParser.stringToTokens(body);
        // A trailing text token holding only whitespace or newlines is dropped, so a body ending
        // in an image followed by blank lines still counts as having the image at the tail.
        if (markdownTokens.size() > 0) {
            MarkdownToken lastToken = markdownTokens.get(markdownTokens.size() - 1);
            if (lastToken.isForText() && TextUtils.isEmpty(StringUtils.trimNewline(lastToken.getContent().trim()))) {
                markdownTokens.remove(lastToken);
            }
        }
        // Counts image tokens and records whether the first or the last token is one. Because of
        // the else-if, a body made of a single image token only sets the head flag.
        int imageSequenceSize = 0;
        boolean isImageInheadPosition = false;
        boolean isImageInTailPosition = false;
        for (int i = 0; i < markdownTokens.size(); i++) {
            MarkdownToken token = markdownTokens.get(i);
            if (token.isForImage() || token.isForClickableImage()) {
                imageSequenceSize++;
                if (i == 0) {
                    isImageInheadPosition = true;
                } else if (i == markdownTokens.size()-1) {
                    isImageInTailPosition = true;
                }
            }
        }
        // With no images, the whole body goes into the text field and no photo is kept.
        if (imageSequenceSize == 0) {
            pickedPhotoUrl = null;

            addPhotoBtn.setVisibility(View.VISIBLE);
            removePhotoBtn.setVisibility(View.GONE);
            photoOnTopSwitch.setVisibility(View.GONE);
            pickedPhotoImg.setVisibility(View.GONE);
        } else if (imageSequenceSize == 1 && isImageInheadPosition) {
            addPhotoBtn.setVisibility(View.GONE);
            removePhotoBtn.setVisibility(View.VISIBLE);
            pickedPhotoImg.setVisibility(View.VISIBLE);

            // The switch is shown only when text tokens remain beside the image.
            if (markdownTokens.size() > 1) {
                photoOnTopSwitch.setVisibility(View.VISIBLE);
                photoOnTopSwitch.setChecked(true);
            } else {
                photoOnTopSwitch.setVisibility(View.GONE);
            }

            StringBuilder builder = new StringBuilder();
            for (int i=1; i < markdownTokens.size(); ++i) {
                builder.append(markdownTokens.get(i).getContent());
            }
            body = builder.toString();
            // WRAP_CONTENT is used here because, unlike after an upload, the image's dimensions
            // are not known.
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            pickedPhotoImg.setLayoutParams(imageLayoutParams);

            MarkdownToken imageToken = markdownTokens.get(0);
            pickedPhotoUrl = imageToken.getContent();

            GlideApp.with(pickedPhotoImg)
                    .load(imageToken.getContent())
                    .into(pickedPhotoImg);
        } else if (imageSequenceSize == 1 && isImageInTailPosition) {
            addPhotoBtn.setVisibility(View.GONE);
            removePhotoBtn.setVisibility(View.VISIBLE);
            pickedPhotoImg.setVisibility(View.VISIBLE);

            if (markdownTokens.size() > 1) {
                photoOnTopSwitch.setVisibility(View.VISIBLE);
                photoOnTopSwitch.setChecked(false);
            } else {
                photoOnTopSwitch.setVisibility(View.GONE);
            }

            StringBuilder builder = new StringBuilder();
            for (int i=0; i < markdownTokens.size()-1; ++i) {
                builder.append(markdownTokens.get(i).getContent());
            }
            body = builder.toString();
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            pickedPhotoImg.setLayoutParams(imageLayoutParams);

            MarkdownToken imageToken = markdownTokens.get(markdownTokens.size()-1);
            pickedPhotoUrl = imageToken.getContent();

            GlideApp.with(pickedPhotoImg)
                    .load(imageToken.getContent())
                    .into(pickedPhotoImg);
        } else if (imageSequenceSize >= 1) {
            pickedPhotoUrl = null;

            addPhotoBtn.setVisibility(View.GONE);
            removePhotoBtn.setVisibility(View.GONE);
            photoOnTopSwitch.setVisibility(View.GONE);
            pickedPhotoImg.setVisibility(View.GONE);
        }

        // Setting the text fires onPostBodyChanged, which can adjust the switch and add button
        // again based on the new text and pickedPhotoUrl.
        bodyInput.setText(body);
    }

    /**
     * Returns the body unchanged when there is no photo; otherwise joins the image markdown and
     * the body with a blank line. With URL u and body hi this gives ![](u) then two newlines then
     * hi when on top, or the reverse order otherwise. An empty body with a photo still gives a
     * non-empty string.
     */
    @NonNull
    private static String generateBodyWithImage(@NonNull String body, @Nullable String pickedPhotoUrl, boolean shouldPlacePhotoOnTop) {
        if (pickedPhotoUrl == null) {
            return body;
        }
        String imageMarkdown = String.format("![](%s)", pickedPhotoUrl);
        return shouldPlacePhotoOnTop
                ? imageMarkdown + "\n\n" + body
                : body + "\n\n" + imageMarkdown;
    }
}
