/*
 * Shows a screen for either writing a new reply to a post or editing an existing comment; which
 * one depends on the argument key the hosting activity supplies. onViewCreated reads the arguments
 * and fills in the parent post preview. For a new reply, it also restores a saved draft from
 * shared preferences, keyed by the parent's id. onStop writes the draft back, except after a
 * successful reply or while editing. Posting and saving run as Steem tasks that call back into the
 * fragment through weak references, and a success returns the resulting Post in a result intent
 * under KEY_COMMENT. A photo can be picked, uploaded through PhotoUploadHelper and appended to the
 * reply body as a markdown image.
 */
package io.jalvovel.android.ui.reply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemCrypto;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.ui.base.markdown.MarkdownToken;
import io.jalvovel.android.ui.shared.PhotoPickerHelper;
import io.jalvovel.android.ui.shared.PhotoUploadHelper;
import io.jalvovel.android.ui.shared.image_viewer.ImageViewerActivity;
import io.jalvovel.android.ui.shared.text_selector.TextSelectorActivity;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

import ru.noties.markwon.Markwon;
import ru.noties.markwon.SpannableConfiguration;

public class ReplyFragment extends Fragment implements PhotoUploadHelper.PhotoUploadListener {
    /**
     * Result-intent extra holding the wrapped Post from a successful reply or edit; the caller
     * reads it back with parseCommentFromResultIntent.
     */
    public static final String KEY_COMMENT = "comment";
    /**
     * Argument key for the Post being replied to in new-reply mode.
     */
    public static final String KEY_COMMENT_PARENT = "commentParent";
    /**
     * Argument key for an existing comment; when it is present the fragment switches to edit mode
     * and takes the parent from this comment instead of KEY_COMMENT_PARENT.
     */
    public static final String KEY_COMMENT_TO_EDIT = "comment_to_edit";
    /**
     * The two request codes differ so onRequestPermissionsResult and onActivityResult can tell the
     * storage permission request apart from the image picker result.
     */
    private static final int REQ_CODE_WRITE_STORAGE_PERMISSION = 100;
    private static final int REQ_CODE_IMAGE_PICKER = 101;
    /**
     * Shared preferences file holding one draft string per parent post id.
     */
    private static final String PREF_NAME_COMMENT_DRAFTS = "comment_drafts";
    /**
     * Separates the reply text from the photo URL inside one stored draft string; a draft that
     * doesn't contain it is treated as text only.
     */
    private static final String COMMENT_DRAFT_SPLITTER = "#！#！#！";

    @BindView(R.id.reply_button) TextView replyBtn;
    @BindView(R.id.reply_save_button) TextView saveBtn;
    @BindView(R.id.reply_post_author_image) ImageView postAuthorImage;
    @BindView(R.id.reply_post_author_name) TextView postAuthorName;
    @BindView(R.id.reply_post_photo) ImageView postImage;
    @BindView(R.id.reply_post_body_summary) TextView postSummary;
    @BindView(R.id.reply_author_image) ImageView replyAuthorImage;
    @BindView(R.id.reply_input) EditText replyInput;
    @BindView(R.id.reply_progress) ProgressBar progressBar;
    @BindView(R.id.reply_add_comment_photo_button) ImageButton addCommentPhotoBtn;
    @BindView(R.id.reply_comment_photo_layout) FrameLayout commentPhotoLayout;
    @BindView(R.id.reply_comment_photo) ImageView commentPhoto;

    /**
     * These fields have no access modifier so the member injector in this package can assign them;
     * they are filled at the start of onViewCreated and must not be read before that.
     */
    @Inject Steem steem;
    @Inject SteemTaskExecutor steemTaskExecutor;
    @Inject JalvovelTaskExecutor jalvovelTaskExecutor;

    /**
     * The post being replied to; in edit mode it comes from the edited comment's parent. If
     * neither source provides one, it stays null and the views are left unpopulated.
     */
    private Post commentParent;
    private Post commentToEdit;
    private PhotoPickerHelper photoPickerHelper;
    private PhotoUploadHelper photoUploadHelper;
    /**
     * URL of the photo currently attached to the reply, or null; it starts as the draft's photo
     * and changes on upload or removal.
     */
    private String commentPhotoUrl;
    /**
     * Body and photo URL as last loaded from the draft or last announced as saved; onStop compares
     * the current values against these to decide whether anything changed.
     */
    private String commentPhotoUrlFromDraft;
    private String commentBodyFromDraft;
    /**
     * Set when the picker chooser opens and cleared on any activity result, so leaving the screen
     * to pick a photo doesn't show the draft-saved toast.
     */
    private boolean isPickingPhoto;
    /**
     * Set while the full-screen viewer shows the attached photo and cleared in onStart on return,
     * which suppresses the toast in the same way.
     */
    private boolean isViewingCommentPhoto;
    /**
     * Blocks a second submission while a comment task is running.
     */
    private boolean isInProgress;
    /**
     * Set just before finishing after a successful reply, so the onStop that follows doesn't write
     * back the draft that was just cleared.
     */
    private boolean isSaveSuccessful;

    /**
     * onViewCreated later reads KEY_COMMENT_PARENT or KEY_COMMENT_TO_EDIT from these arguments.
     */
    @NonNull
    public static ReplyFragment newInstance(@NonNull Bundle args) {
        ReplyFragment fragment = new ReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counterpart to the result intent built in onReplySucceeded and onSaveSucceeded, meant for
     * the caller's onActivityResult.
     */
    @NonNull
    public static Post parseCommentFromResultIntent(@NonNull Intent intent) {
        return Parcels.unwrap(intent.getParcelableExtra(KEY_COMMENT));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() == null) {
            return;
        }
        // Injection has to happen here because steem is read on the next line; a detached fragment
        // returns before reaching it.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // Without a logged-in account there is no credential or avatar to use, so the screen
        // closes at once.
        if (!steem.isLoggedIn() || getArguments() == null) {
            getActivity().finish();
            return;
        }

        commentParent = Parcels.unwrap(getArguments().getParcelable(KEY_COMMENT_PARENT));
        commentToEdit = Parcels.unwrap(getArguments().getParcelable(KEY_COMMENT_TO_EDIT));

        // Edit mode: the parent stored in the edited comment overrides any KEY_COMMENT_PARENT
        // argument.
        if (commentToEdit != null) {
            commentParent = commentToEdit.getParent();
            getActivity().setTitle(R.string.edit_comment);
        }

        // With no post to reply to, the error is logged as a non-fatal report and the views stay
        // empty; onStop and onAuthorImageClicked check commentParent for this case.
        if (commentParent == null) {
            Crashlytics.logException(new IllegalStateException("Post should not be null when replying"));
            return;
        }

        // Subclassed only to record that the chooser opened, so isPickingPhoto is set whenever
        // startPhotoPickerChooser runs, including the call made after permission is granted.
        photoPickerHelper = new PhotoPickerHelper() {
            @Override
            public void startPhotoPickerChooser(@NonNull Fragment fragment, int requestCode) {
                super.startPhotoPickerChooser(fragment, requestCode);
                isPickingPhoto = true;
            }
        };
        photoUploadHelper = new PhotoUploadHelper();
        GlideApp.with(view).load(commentParent.getAuthor().getImageUrl()).circleCrop().placeholder(R.drawable.ic_avatar).into(postAuthorImage);
        postAuthorName.setText(commentParent.getAuthor().getDisplayName());

        // The parent's markdown is parsed once, and the token list supplies both the plain-text
        // summary and, when the post has no image URL of its own, the first image in the body.
        List<MarkdownToken> tokens = MarkdownParser.stringToTokens(commentParent.getBody());
        String body = MarkdownParser.getText(tokens);
        String postImageUrl = commentParent.getImageUrl();
        if (TextUtils.isEmpty(postImageUrl)) {
            postImageUrl = MarkdownParser.getFirstImage(tokens);
        }
        // Soft line breaks become real new lines, so the summary keeps the author's line layout.
        SpannableConfiguration configuration = SpannableConfiguration.builder(view.getContext())
                .softBreakAddsNewLine(true)
                .build();
        Markwon.setMarkdown(postSummary, configuration, body);
        // A long press opens the same summary text in a selector screen.
        postSummary.setOnLongClickListener(view1 -> {
            TextSelectorActivity.start(view1.getContext(), body);
            return true;
        });
        // The image view is hidden rather than left blank when neither source yields a URL.
        postImage.setVisibility(postImageUrl == null ? View.GONE : View.VISIBLE);
        if (postImageUrl != null) {
            GlideApp.with(view).load(postImageUrl).into(postImage);
        }
        GlideApp.with(view).load(steem.getLoggedInAccount().getImageUrl()).circleCrop().placeholder(R.drawable.ic_avatar).into(replyAuthorImage);
        progressBar.setVisibility(View.GONE);

        // New-reply mode: only the reply button is shown, and any saved draft for this parent is
        // restored, including its photo.
        if (commentToEdit == null) {
            replyBtn.setVisibility(View.VISIBLE);
            saveBtn.setVisibility(View.INVISIBLE);
            String draft = loadDraft(getActivity(), commentParent.getId());
            commentBodyFromDraft = parseCommentBodyFromDraft(draft);
            commentPhotoUrlFromDraft = parseCommentPhotoUrlFromDraft(draft);
            // The draft photo becomes the attached photo, so replying without changes still
            // includes it.
            commentPhotoUrl = commentPhotoUrlFromDraft;
            replyInput.setText(commentBodyFromDraft);

            if (commentPhotoUrlFromDraft != null) {
                GlideApp.with(view).load(commentPhotoUrlFromDraft).placeholder(R.drawable.image_placeholder).into(commentPhoto);
                commentPhotoLayout.setVisibility(View.VISIBLE);
                addCommentPhotoBtn.setVisibility(View.GONE);
            } else {
                commentPhotoLayout.setVisibility(View.GONE);
                addCommentPhotoBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // Edit mode: the save button replaces the reply button, the existing body is loaded as
            // it is, and the photo controls are hidden, so no photo can be attached while editing.
            replyBtn.setVisibility(View.INVISIBLE);
            saveBtn.setVisibility(View.VISIBLE);
            replyInput.setText(commentToEdit.getBody());
            commentPhotoLayout.setVisibility(View.GONE);
            addCommentPhotoBtn.setVisibility(View.GONE);
        }
        replyInput.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, including cancellation, so later stops no longer count as
        // picking.
        isPickingPhoto = false;

        if (requestCode != REQ_CODE_IMAGE_PICKER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (getContext() == null || photoUploadHelper == null) {
            return;
        }
        // This fragment is the listener, so upload results arrive through onUploadPhotoSucceeded
        // or onUploadPhotoFailed.
        photoUploadHelper.uploadPhotoFromIntent(getContext(), data, jalvovelTaskExecutor, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted storage permission for this request code opens the chooser; a denial or
        // an empty result array does nothing.
        if (requestCode == REQ_CODE_WRITE_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (photoPickerHelper != null && getActivity() != null) {
                photoPickerHelper.startPhotoPickerChooser(this, REQ_CODE_IMAGE_PICKER);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning from the image viewer restarts the fragment, which ends the viewing state.
        isViewingCommentPhoto = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // No draft is kept when there is no parent, when editing, or after a successful reply
        // whose draft was already cleared.
        if (getContext() == null || commentParent == null || commentToEdit != null || isSaveSuccessful) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so a draft without a photo and an input
        // without a photo count as unchanged; for example, draft body "hi" against input "hi!"
        // gives true.
        boolean hasContentUpdated = !TextUtils.equals(commentBodyFromDraft, replyInput.getText().toString()) || !TextUtils.equals(commentPhotoUrlFromDraft, commentPhotoUrl);
        // The draft is always written here; the toast appears only for real changes made outside
        // the picker and viewer round trips.
        persistAsDraft(hasContentUpdated && !isPickingPhoto && !isViewingCommentPhoto);
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.reply_post_author_image)
    public void onAuthorImageClicked() {
        if (commentParent != null) {
            // Appends a mention of the parent's author, so text "Thanks " becomes "Thanks @" plus
            // the author name, then moves the cursor to the end.
            replyInput.setText(replyInput.getText().toString() + String.format("@%s", commentParent.getAuthor().getName()));
            replyInput.setSelection(replyInput.getText().length());
        }
    }

    @OnClick(R.id.reply_add_comment_photo_button)
    public void onAddCommentPhoto() {
        if (getActivity() != null && photoPickerHelper != null) {
            // Both request codes are passed so the helper can start either the permission request
            // or the chooser; a granted permission continues in onRequestPermissionsResult.
            photoPickerHelper.openPhotoPickerOrRequestPermission(this, REQ_CODE_WRITE_STORAGE_PERMISSION, REQ_CODE_IMAGE_PICKER);
        }
    }

    @OnClick(R.id.reply_comment_photo)
    public void onCommentPhotoClicked() {
        if (commentPhotoUrl != null && getContext() != null) {
            // Marked before leaving, so the onStop caused by opening the viewer doesn't show the
            // draft toast.
            isViewingCommentPhoto = true;
            ImageViewerActivity.start(getContext(), commentPhotoUrl);
        }
    }

    @OnClick(R.id.reply_remove_comment_photo)
    public void onRemoveCommentPhoto() {
        if (getContext() != null) {
            // Only the attachment is dropped here; the stored draft loses the URL at the next
            // onStop.
            commentPhotoUrl = null;
            addCommentPhotoBtn.setVisibility(View.VISIBLE);
            commentPhotoLayout.setVisibility(View.GONE);
            commentPhoto.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.image_placeholder));
        }
    }

    @OnClick(R.id.reply_button)
    public void onReply() {
        // Repeated taps are ignored while a task runs; onReplySucceeded or onReplyFailed resets
        // the flag.
        if (isInProgress) {
            return;
        }
        isInProgress = true;
        replyBtn.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        String commentBody = StringUtils.trimNewline(replyInput.getText().toString());
        // The photo goes after a blank line as a markdown image, so text "Nice" with photo URL u
        // becomes "Nice\n\n![](u)".
        if (commentPhotoUrl != null) {
            commentBody = commentBody + "\n\n" + String.format("![](%s)", commentPhotoUrl);
        }
        // Signed with the posting-role credential of the logged-in account; the task reports back
        // to this fragment through a weak reference.
        steemTaskExecutor.execute(new NewCommentTask(this, steem.getCredential().forRole(SteemCrypto.Role.POSTING), steem.getLoggedInAccount(), commentBody, commentParent));
    }

    @OnClick(R.id.reply_save_button)
    public void onSave() {
        if (isInProgress) {
            return;
        }
        isInProgress = true;
        saveBtn.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // An edit sends the raw input, with no trimming and no photo, as a copy of the original
        // comment with only its body replaced.
        steemTaskExecutor.execute(new EditCommentTask(this, steem.getCredential().forRole(SteemCrypto.Role.POSTING), commentToEdit.toBuilder().body(replyInput.getText().toString()).build()));
    }

    public void onReplySucceeded(@NonNull Post newComment) {
        isInProgress = false;
        replyBtn.setEnabled(true);
        progressBar.setVisibility(View.GONE);

        // Callbacks can arrive after the fragment is detached; in that case the result is dropped
        // and the draft stays.
        if (getActivity() != null) {
            if (newComment.getParent() != null) {
                // Keyed by the new comment's parent id, which matches the commentParent id the
                // draft was saved under.
                clearDraft(getActivity(), newComment.getParent().getId());
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_COMMENT, Parcels.wrap(newComment));
            getActivity().setResult(Activity.RESULT_OK, intent);
            // Must be set before finish so onStop skips rewriting the draft that was just cleared.
            isSaveSuccessful = true;
            getActivity().finish();
        }
    }

    public void onReplyFailed(@NonNull String errorMessage) {
        isInProgress = false;
        replyBtn.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        if (getContext() != null) {
            UIUtils.showShortToast(getContext(), errorMessage);
        }
    }

    /**
     * No isSaveSuccessful is needed here, because onStop already skips drafts in edit mode.
     */
    public void onSaveSucceeded(@NonNull Post editedComment) {
        isInProgress = false;
        saveBtn.setEnabled(true);
        progressBar.setVisibility(View.GONE);

        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_COMMENT, Parcels.wrap(editedComment));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public void onSaveFailed(@NonNull String errorMessage) {
        isInProgress = false;
        saveBtn.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        if (getContext() != null) {
            UIUtils.showShortToast(getContext(), errorMessage);
        }
    }

    /**
     * Stores the text alone, or text, splitter and URL when a photo is attached; for example, "hi"
     * with URL u is stored as "hi" + splitter + "u". The write is asynchronous through apply.
     */
    private void persistAsDraft(boolean showToast) {
        if (getContext() == null) {
            return;
        }
        String commentBody = replyInput.getText().toString();
        if (!TextUtils.isEmpty(commentPhotoUrl)) {
            commentBody = commentBody + COMMENT_DRAFT_SPLITTER + commentPhotoUrl;
        }
        getContext().getSharedPreferences(PREF_NAME_COMMENT_DRAFTS, Context.MODE_PRIVATE)
                .edit()
                .putString(commentParent.getId(), commentBody)
                .apply();
        // Only an announced save moves the comparison baseline, so a silent write is still
        // reported on a later stop if the content differs from the baseline.
        if (showToast) {
            commentBodyFromDraft = replyInput.getText().toString();
            commentPhotoUrlFromDraft = commentPhotoUrl;
            UIUtils.showShortToast(getContext(), R.string.comment_saved_as_draft);
        }
    }

    @NonNull
    private static String loadDraft(@NonNull Context context, @NonNull String postId) {
        // A missing entry, including one cleared with a null value, falls back to the empty
        // default, which parses to an empty body and no photo.
        return JavaUtils.ensureNonNull(context.getSharedPreferences(PREF_NAME_COMMENT_DRAFTS, Context.MODE_PRIVATE).getString(postId, ""));
    }

    @NonNull
    private static String parseCommentBodyFromDraft(@NonNull String draft) {
        // With no splitter the whole draft is text, so "hi" gives "hi".
        if (!draft.contains(COMMENT_DRAFT_SPLITTER)) {
            return draft;
        }
        // A photo-only draft "" + splitter + "u" splits to ["", "u"] and gives an empty body,
        // because String.split keeps leading empty strings and drops only trailing ones.
        String[] split = draft.split(COMMENT_DRAFT_SPLITTER);
        return split.length > 0 ? split[0] : "";
    }

    @Nullable
    private static String parseCommentPhotoUrlFromDraft(@NonNull String draft) {
        if (!draft.contains(COMMENT_DRAFT_SPLITTER)) {
            return null;
        }
        String[] split = draft.split(COMMENT_DRAFT_SPLITTER);
        // The URL is the second piece, so "hi" + splitter + "u" gives "u".
        return split.length < 2 ? null : split[1];
    }

    private static void clearDraft(@NonNull Context context, @NonNull String postId) {
        // Putting a null value removes the key from the preferences.
        context.getSharedPreferences(PREF_NAME_COMMENT_DRAFTS, Context.MODE_PRIVATE).edit().putString(postId, null).apply();
    }

    @Override
    public void onUploadPhotoSucceeded(@NonNull Jalvovel.ImageInfo imageInfo) {
        // Replaces any photo attached before; the draft picks up the new URL at the next onStop.
        commentPhotoUrl = imageInfo.getImageUrl();
        GlideApp.with(commentPhoto).load(imageInfo.getImageUrl()).placeholder(R.drawable.image_placeholder).into(commentPhoto);
        addCommentPhotoBtn.setVisibility(View.GONE);
        commentPhotoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadPhotoFailed(@NonNull String errorMessage) {
        if (getContext() != null) {
            UIUtils.showShortToast(getContext(), errorMessage);
        }
    }

    /**
     * Static, so the task holds no strong link to the fragment; the weak reference lets a closed
     * screen be collected, and its callbacks are then skipped.
     */
    private static class NewCommentTask extends SteemTask<Post> {
        private final WeakReference<ReplyFragment> replyFragmentWeakReference;
        private final SteemCredential credential;
        private final Account author;
        private final String body;
        private final Post post;

        private NewCommentTask(@NonNull ReplyFragment replyFragment, @NonNull SteemCredential credential, @NonNull Account author, @NonNull String body, @NonNull Post post) {
            super(replyFragment.getContext());
            this.author = author;
            this.body = body;
            this.credential = credential;
            this.post = post;
            this.replyFragmentWeakReference = new WeakReference<>(replyFragment);
        }

        @Override
        protected Post run() throws JalvovelException {
            // Posts body as a reply to post, with author as the commenting account.
            return getSteem().comment(credential, author, body, post);
        }

        @Override
        protected void onSucceeded(@NonNull Post result) {
            if (replyFragmentWeakReference.get() != null) {
                replyFragmentWeakReference.get().onReplySucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (replyFragmentWeakReference.get() != null) {
                replyFragmentWeakReference.get().onReplyFailed(exception.getMessage());
            }
        }
    }

    /**
     * Same pattern as NewCommentTask, but it submits an edit of an existing comment and reports to
     * the save callbacks.
     */
    private static class EditCommentTask extends SteemTask<Post> {
        private final WeakReference<ReplyFragment> replyFragmentWeakReference;
        private final SteemCredential credential;
        private final Post comment;

        private EditCommentTask(@NonNull ReplyFragment replyFragment, @NonNull SteemCredential credential, @NonNull Post comment) {
            super(replyFragment.getContext());
            this.credential = credential;
            this.comment = comment;
            this.replyFragmentWeakReference = new WeakReference<>(replyFragment);
        }

        @Override
        protected Post run() throws JalvovelException {
            return getSteem().editComment(credential, comment);
        }

        @Override
        protected void onSucceeded(@NonNull Post result) {
            if (replyFragmentWeakReference.get() != null) {
                replyFragmentWeakReference.get().onSaveSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (replyFragmentWeakReference.get() != null) {
                replyFragmentWeakReference.get().onSaveFailed(exception.getMessage());
            }
        }
    }
}
