/*
 * Lets a logged-in user edit an existing post. The post arrives parcelled in the arguments under
 * KEY_POST; its title, body and tags fill the inputs, and its identity fields are kept as saved
 * state. Save hands the current text to EditPostTask on the injected executor, and the task
 * reports back through onEditSucceeded or onEditFailed, both of which hide the progress bar. On
 * success the updated post goes back to the caller as an activity result, which
 * parsePostFromResultIntent reads. Preview builds an unsaved Post from the inputs and opens the
 * preview screen.
 */
package io.jalvovel.android.ui.post_edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import icepick.Icepick;
import icepick.State;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

/**
 * The fragment which contains the contents of the post editing activity.
 *
 */
public class PostEditFragment extends Fragment {

    /**
     * The same extra key holds the incoming post in the arguments and the edited post in the
     * result intent.
     */
    public static final String KEY_POST = "post";

    @NonNull
    static PostEditFragment newInstance(@NonNull Bundle args) {
        PostEditFragment fragment = new PostEditFragment();
        // The bundle is used as the arguments as-is, so it must carry the parcelled post under
        // KEY_POST for onViewCreated to fill the form.
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static Post parsePostFromResultIntent(@NonNull Intent resultIntent) {
        // Reverses the wrapping done in onEditSucceeded, so it only makes sense on a RESULT_OK
        // intent from this screen.
        return Parcels.unwrap(resultIntent.getParcelableExtra(KEY_POST));
    }

    @Inject Steem steem;
    @Inject SteemTaskExecutor steemTaskExecutor;

    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.post_edit_title_input) EditText titleInput;
    @BindView(R.id.post_edit_body_input) EditText bodyInput;
    @BindView(R.id.post_edit_tags_input) EditText tagsInput;
    @BindView(R.id.post_edit_tags_input_hint) TextView tagsInputHint;
    @BindView(R.id.post_edit_progress_bar) ProgressBar progressBar;

    /**
     * These identity fields are filled from the argument post and restored by Icepick. The first
     * four are passed to the edit task unchanged, so only the title, body and tags change, while
     * createdAt feeds the preview.
     */
    @State String parentPermlink;
    @State String author;
    @State String permlink;
    @State String metadataJSONStr;
    @State Date createdAt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any views exist; with a null bundle the fields stay null until onViewCreated
        // fills them.
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the save and preview items never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_edit, container, false);
        // Binds the annotated views, which stay null until this runs; unbinding through the
        // returned Unbinder would null them again.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each early return leaves the form empty and the progress bar as laid out. This first
        // return also skips the injection below, so steem and steemTaskExecutor stay null.
        if (getArguments() == null || getActivity() == null) {
            return;
        }

        // steem and steemTaskExecutor are injected here rather than in onCreate, so they are only
        // set once a view has been created.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        if (!steem.isLoggedIn()) {
            return;
        }

        Post post = Parcels.unwrap(getArguments().getParcelable(KEY_POST));

        // A post without a parent has no parentPermlink to edit under, so it is not loaded.
        if (post == null || post.getParent() == null) {
            return;
        }

        // Runs on every view creation, so values restored by Icepick are overwritten again from
        // the argument post, and the inputs are refilled.
        parentPermlink = post.getParent().getPermlink();
        permlink = post.getPermlink();
        author = post.getAuthor().getName();
        metadataJSONStr = post.getMetadataJSONStr();
        createdAt = post.getCreatedAt();

        titleInput.setText(post.getTitle());
        bodyInput.setText(post.getBody());

        // Tags are joined with a space separator into one string, the same text that is split back
        // into a list on save and preview.
        String tagsString = StringUtils.implode(" ", post.getTags());
        tagsInput.setText(tagsString);

        // setText above has already fired onTagsInputChanged through the bound text watcher.
        // Forcing the hint visible here means it shows even when the tag list is empty.
        tagsInputHint.setVisibility(View.VISIBLE);

        // Hidden once the form is filled; save shows it again until the task reports back.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_post_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_save_post) {
            // Shown before the task is queued; onEditSucceeded or onEditFailed hides it again.
            progressBar.setVisibility(View.VISIBLE);

            // The input text is read at click time, so edits made while the task is pending are
            // not sent. The split tags are copied into a new ArrayList.
            steemTaskExecutor.execute(new EditPostTask(
                    this,
                    parentPermlink,
                    author,
                    permlink,
                    titleInput.getText().toString(),
                    bodyInput.getText().toString(),
                    new ArrayList<>(SteemUtils.tagsStringToSetList(tagsInput.getText().toString())),
                    metadataJSONStr
            ));

            return true;
        } else if (item.getItemId() == R.id.menu_item_preview_post) {
            // Starting the preview needs a context; without one the click is still consumed.
            if (getContext() != null) {
                ArrayList<String> tagsSetList = new ArrayList<>(SteemUtils.tagsStringToSetList(tagsInput.getText().toString()));

                // Uses the logged-in account as the author and the saved createdAt. It sets no
                // permlink or parent, and nothing is sent to Steem.
                Post post = Post.builder()
                        .author(steem.getLoggedInAccount())
                        .title(titleInput.getText().toString())
                        .body(bodyInput.getText().toString())
                        .tags(tagsSetList)
                        .createdAt(createdAt)
                        .build();

                UIUtils.startPostPreviewActivity(getContext(), post);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnTextChanged(value = R.id.post_edit_tags_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTagsInputChanged(CharSequence input) {
        // Empty tag text hides the hint, and the first typed character shows it again.
        tagsInputHint.setVisibility(TextUtils.isEmpty(input) ? View.GONE : View.VISIBLE);
    }

    void onEditSucceeded(@NonNull Post post) {
        // The task can finish after the fragment has left its activity; in that case there is
        // nowhere to send a result and the result is dropped.
        if (getActivity() == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);

        Intent intent = new Intent();
        // Wrapped with Parceler, which is the form parsePostFromResultIntent unwraps.
        intent.putExtra(KEY_POST, Parcels.wrap(post));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    void onEditFailed(@NonNull String errorMessage) {
        // Without a context no toast can be shown, so the failure is dropped.
        if (getContext() == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        UIUtils.showShortToast(getContext(), errorMessage);
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending edit does not keep a destroyed
     * fragment alive. Callbacks are skipped once the fragment has been collected.
     */
    private static class EditPostTask extends SteemTask<Post> {

        private final WeakReference<PostEditFragment> postEditFragmentWeakReference;

        private final String parentPermlink;
        private final String author;
        private final String permlink;
        private final String title;
        private final String body;
        private final List<String> tags;
        private final String metadataJSONStr;

        private EditPostTask(
                @NonNull PostEditFragment postEditFragment,
                @NonNull String parentPermlink,
                @NonNull String author,
                @NonNull String permlink,
                @NonNull String title,
                @NonNull String body,
                @NonNull List<String> tags,
                @NonNull String metadataJSONStr
        ) {
            // The context is captured when the save item is clicked, since that is when the task
            // is built.
            super(postEditFragment.getContext());
            this.postEditFragmentWeakReference = new WeakReference<>(postEditFragment);

            this.parentPermlink = parentPermlink;
            this.author = author;
            this.permlink = permlink;
            this.title = title;
            this.body = body;
            this.tags = tags;
            this.metadataJSONStr = metadataJSONStr;
        }

        @Override
        protected Post run() throws JalvovelException {
            // getSteem comes from SteemTask. The post it returns becomes the result passed to
            // onSucceeded.
            return getSteem().editPost(
                    parentPermlink,
                    author,
                    permlink,
                    title, body,
                    tags,
                    metadataJSONStr
            );
        }

        @Override
        protected void onSucceeded(@NonNull Post result) {
            // If the fragment has already been collected, the edited post is not delivered
            // anywhere.
            if (postEditFragmentWeakReference.get() != null) {
                postEditFragmentWeakReference.get().onEditSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (postEditFragmentWeakReference.get() != null) {
                // Only the exception's message reaches the user, shown as a short toast.
                postEditFragmentWeakReference.get().onEditFailed(e.getMessage());
            }
        }
    }

}
