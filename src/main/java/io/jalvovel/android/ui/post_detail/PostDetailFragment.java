/*
 * Shows one post with its comment thread and lets the user reply, edit or delete comments, vote,
 * favorite, resteem, share and copy the post's URL. On first creation the post from the arguments
 * is stored in the view model with its body and children removed, so the adapter first shows a
 * bare header. Two background tasks then load the full post and the comments and return them
 * through weak references into the view model, and its post observer decides how the adapter
 * updates. Screens and dialogs are started for a result with distinct request codes, and
 * onActivityResult turns each result into an adapter update or a new task. Steem operations go
 * through steemTaskExecutor, while favoriting goes through jalvovelTaskExecutor.
 */
package io.jalvovel.android.ui.post_detail;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemCrypto;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.ui.post_detail.conversation.ConversationFragment;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailActionPanelViewHolder;
import io.jalvovel.android.ui.post_edit.PostEditFragment;
import io.jalvovel.android.ui.reply.ReplyFragment;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.sliding_vote.RemoveVoteConfirmationDialogFragment;
import io.jalvovel.android.ui.sliding_vote.SlidingVoteDialogFragment;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

/**
 * Implements CommentList so the adapter and the shared vote and delete tasks can call back into
 * this fragment without depending on its concrete type.
 */
public class PostDetailFragment extends Fragment implements CommentList {


  public static final int REQ_CODE_CONVERSATION_ACTIVITY = 105;

  /**
   * Each request code has its own value because onActivityResult tells results apart only by
   * requestCode, and acts only on RESULT_OK.
   */
  private static final int REQ_CODE_REPLY_ACTIVITY = 100;
  private static final int REQ_CODE_EDIT_COMMENT_ACTIVITY = 101;
  private static final int REQ_CODE_EDIT_POST_ACTIVITY = 102;
  /**
   * The two dialog codes are handed to UIUtils.voteOrLogin in vote(), and those dialogs report
   * back through onActivityResult.
   */
  public static final int REQ_CODE_SLIDING_VOTE_DIALOG = 103;
  public static final int REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG = 104;

  private static final int REQ_CODE_DELETE_COMMENT_CONFIRMATION_DIALOG = 106;

  /**
   * KEY_POST holds a Parceler-wrapped Post. KEY_COMMENT_TO_HIGHLIGHT optionally holds a wrapped
   * comment that is passed to the adapter once the full post arrives.
   */
  public static final String KEY_POST = "post";
  public static final String KEY_COMMENT_TO_HIGHLIGHT = "comment_to_highlight";

  /**
   * A boolean argument. It is reset to false after the snackbar is shown, so a recreated fragment
   * with the same arguments does not show it again.
   */
  public static final String KEY_FROM_PUBLISH = "from_publish";

  /**
   * Views bound by ButterKnife in onCreateView; they exist only between view creation and
   * destruction.
   */
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.post_detail_layout)
  CoordinatorLayout postDetailLayout;

  @BindView(R.id.post_detail_action_panel)
  FlexboxLayout actionPanelLayout;

  /**
   * Filled by the injection call in onViewCreated, so they are null before that call. That call is
   * skipped when the arguments are null.
   */
  @Inject
  Steem steem;
  @Inject
  SteemTaskExecutor steemTaskExecutor;
  @Inject
  JalvovelTaskExecutor jalvovelTaskExecutor;
  @Inject
  Tracker tracker;

  /**
   * The view model is kept across configuration changes by ViewModelProviders. The adapter is
   * rebuilt in every onViewCreated and reads its state back from the view model's cached post.
   */
  private PostDetailViewModel viewModel;
  private PostDetailAdapter adapter;

  /**
   * Arguments may be null. In that case onViewCreated sets up no adapter and starts no loading, so
   * the screen stays empty.
   */
  @NonNull
  public static PostDetailFragment newInstance(@Nullable Bundle args) {
    PostDetailFragment fragment = new PostDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Wraps the post with Parceler under KEY_POST, which is the form onViewCreated unwraps.
   */
  @NonNull
  public static PostDetailFragment newInstance(@NonNull Post post) {
    Bundle args = new Bundle();
    args.putParcelable(KEY_POST, Parcels.wrap(post));
    PostDetailFragment fragment = new PostDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without this, onCreateOptionsMenu is never called and the reply, edit and favorite actions
    // do not appear.
    setHasOptionsMenu(true);

    viewModel = ViewModelProviders.of(this).get(PostDetailViewModel.class);
    // Registered before the view exists. Each new post value is matched against the adapter's
    // current state, and only the first matching branch runs.
    viewModel.getPost().observe(this, post -> {
      // Values that arrive before onViewCreated has built the adapter, or after the activity is
      // gone, are dropped.
      if (post == null || adapter == null || getActivity() == null) {
        return;
      }

      // Both body and children are null only for the stripped post set in onViewCreated, so the
      // adapter shows just the header.
      if (post.getBody() == null && post.getChildren() == null) {
        adapter.setRawPost(post);
      } else if (adapter.isRawPost()) {
        adapter.setPost(post, viewModel.getCommentToHighlight(), viewModel.getFirstLevelCommentToHighlight());
        getActivity().invalidateOptionsMenu();
      } else if (adapter.getIsFavorited() != post.isFavorited()) {
        adapter.updateIsFavorited(post.isFavorited());
        getActivity().invalidateOptionsMenu();
        UIUtils.showShortToast(getActivity(), post.isFavorited() ? R.string.post_detail_favorite_successful : R.string.post_detail_unfavorite_successful);
      } else if (!TextUtils.equals(adapter.getPostTitle(), post.getTitle()) || !TextUtils.equals(adapter.getPostBody(), post.getBody()) || !adapter.getPostTags().equals(post.getTags())) {
        adapter.updatePost(post.getTitle(), post.getBody(), post.getTags());
      }

    });
  }

  @NonNull
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_post_detail, container, false);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Everything below needs both a host activity and arguments; if either is missing, the view
    // stays unconfigured.
    if (getActivity() != null && getArguments() != null) {
      if (getArguments().getBoolean(KEY_FROM_PUBLISH, false)) {
        UIUtils.showLongSnackbar(view, R.string.publish_celebration_message);
        getArguments().putBoolean(KEY_FROM_PUBLISH, false);
      }

      // Must run before steem, the executors or the tracker are used below.
      JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

      // A missing post ends setup here, before the toolbar, the adapter or any loading is set up.
      Post post = Parcels.unwrap(getArguments().getParcelable(KEY_POST));
      if (post == null) {
        return;
      }

      ((SingleFragmentActivity) getActivity()).setSupportActionBar(toolbar);
      // The host must be a SingleFragmentActivity or the cast throws. The action bar is non-null
      // because a toolbar was just installed as it.
      ActionBar actionBar = ((SingleFragmentActivity) getActivity()).getSupportActionBar();
      //noinspection ConstantConditions
      actionBar.setDisplayHomeAsUpEnabled(true);

      // The view model still holds a post after a configuration change, so that post is reused and
      // nothing is reloaded. Otherwise the body and children are removed so the observer treats
      // the post as raw.
      boolean hasCachedPost = viewModel.getPost().getValue() != null;
      post = hasCachedPost ? viewModel.getPost().getValue() : post.toBuilder().body(null).children(null).build();

      // The action panel is laid out outside the list, so the bottom padding equal to its measured
      // height keeps the last rows from sitting under it.
      adapter = new PostDetailAdapter(this, new PostDetailActionPanelViewHolder(actionPanelLayout), tracker);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      recyclerView.setAdapter(adapter);
      recyclerView.setPadding(0, 0, 0, UIUtils.getMeasuredHeight(actionPanelLayout));

      // Only on first creation. The highlight is stored before the raw post so it is ready when
      // the loaded post reaches the observer. The two tasks run independently, and their results
      // can arrive in either order.
      if (!hasCachedPost) {
        viewModel.setCommentToHighlight(Parcels.unwrap(getArguments().getParcelable(KEY_COMMENT_TO_HIGHLIGHT)));
        viewModel.setRawPost(post);
        steemTaskExecutor.execute(new LoadPostTask(this, post.getAuthor().getName(), post.getPermlink()));
        // The viewer name is read now and is null when nobody is logged in.
        steemTaskExecutor.execute(new LoadCommentsTask(this, post.getAuthor().getName(), post.getPermlink(), steem.getLoggedInAccount() != null ? steem.getLoggedInAccount().getName() : null));
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQ_CODE_REPLY_ACTIVITY && resultCode == Activity.RESULT_OK) {
      // A new reply is inserted into the thread in place, without reloading the comments.
      Post comment = ReplyFragment.parseCommentFromResultIntent(data);
      adapter.insertComment(comment);
    } else if (requestCode == REQ_CODE_EDIT_COMMENT_ACTIVITY && resultCode == Activity.RESULT_OK) {
      Post comment = ReplyFragment.parseCommentFromResultIntent(data);
      adapter.updateCommentBody(comment);
    } else if (requestCode == REQ_CODE_SLIDING_VOTE_DIALOG && resultCode == Activity.RESULT_OK) {
      Post post = SlidingVoteDialogFragment.parsePostFromResultIntent(data);
      int votingWeight = SlidingVoteDialogFragment.parseVotingWeightFromResultIntent(data);
      // A positive weight is an upvote, and any other value, including 0, maps to DOWNVOTE. For
      // example, 50 is an UPVOTE and -30 is a DOWNVOTE.
      PostList.VoteOperation voteOperation = votingWeight > 0 ? PostList.VoteOperation.UPVOTE : PostList.VoteOperation.DOWNVOTE;
      executeVoteTask(post, voteOperation, votingWeight);
    } else if (requestCode == REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG && resultCode == Activity.RESULT_OK) {
      Post post = RemoveVoteConfirmationDialogFragment.parsePostFromResultIntent(data);
      boolean forDownvote = RemoveVoteConfirmationDialogFragment.parseIsForDownvoteFromResultIntent(data);
      PostList.VoteOperation voteOperation = forDownvote ? PostList.VoteOperation.REMOVE_DOWNVOTE : PostList.VoteOperation.REMOVE_UPVOTE;
      // Removing a vote is sent as a vote with weight 0; the operation tells the adapter which
      // vote state to clear.
      executeVoteTask(post, voteOperation, 0);
    } else if (requestCode == REQ_CODE_EDIT_POST_ACTIVITY && resultCode == Activity.RESULT_OK) {
      Post post = PostEditFragment.parsePostFromResultIntent(data);
      // Goes through the view model so the observer's last branch refreshes the title, body and
      // tags.
      viewModel.setEditedPost(post);
    } else if (requestCode == REQ_CODE_CONVERSATION_ACTIVITY && resultCode == Activity.RESULT_OK) {
      Post rootComment = ConversationFragment.parseUpdatedRootCommentFromResultIntent(data);
      adapter.updateConversationRootComment(rootComment);
    } else if (requestCode == REQ_CODE_DELETE_COMMENT_CONFIRMATION_DIALOG && resultCode == Activity.RESULT_OK) {
      Post comment = DeleteCommentConfirmationDialogFragment.extraCommentFromResultIntent(data);
      // The adapter is marked before the task starts. DeleteCommentTask later calls
      // onDeleteCommentSucceeded or onDeleteCommentFailed through CommentList.
      onDeleteCommentStart(comment);
      steemTaskExecutor.execute(new DeleteCommentTask(getContext(), this, comment));
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // No menu until a post is present; the observer calls invalidateOptionsMenu to rebuild it
    // later.
    if (adapter == null || viewModel.getPost().getValue() == null) {
      return;
    }

    Post post = viewModel.getPost().getValue();
    // Editing is offered only when the payout has not happened yet, the body is not empty and the
    // logged-in user is the author.
    if (post.isHasCashedOut() || post.isBodyEmpty() || !steem.isSelf(post.getAuthor())) {
      inflater.inflate(R.menu.menu_post_detail_without_edit, menu);
    } else {
      inflater.inflate(R.menu.menu_post_detail_with_edit, menu);
    }

    if (getContext() == null) {
      return;
    }

    // The favorite item must exist in both menu resources. Its icon and title show the current
    // state, so a favorited post offers "unfavorite".
    MenuItem favoriteItem = menu.findItem(R.id.menu_item_favorite_post);
    favoriteItem.setIcon(post.isFavorited() ?
        ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_white_24dp) :
        ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_border_white_24dp));
    favoriteItem.setTitle(post.isFavorited() ? getString(R.string.unfavorite) : getString(R.string.favorite));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Without a post, every item falls through to the default handling.
    if (viewModel.getPost().getValue() == null) {
      return super.onOptionsItemSelected(item);
    }

    Post post = viewModel.getPost().getValue();
    switch (item.getItemId()) {
      // Each action is wrapped in a ClickAction given the tracker, the recycler view and a label,
      // then performed at once; the case returns true to consume the selection.
      case R.id.menu_item_reply_post:
        //noinspection Convert2MethodRef
        new ClickAction(tracker, recyclerView,
            v -> this.reply(post),
            "post_detail/menu/reply_post")
            .perform();
        return true;

      // Opens the edit screen for a result; the edited post comes back under
      // REQ_CODE_EDIT_POST_ACTIVITY.
      case R.id.menu_item_edit_post:
        //noinspection Convert2MethodRef
        new ClickAction(tracker, recyclerView, v -> {
          if (getActivity() != null) {
            UIUtils.startPostEditActivityForResult(this, post, REQ_CODE_EDIT_POST_ACTIVITY);
          }
        }, "post_detail/menu/edit_post")
            .perform();
        return true;

      case R.id.menu_item_view_post_in_browser:
        new ClickAction(tracker, recyclerView,
            v -> UIUtils.startWebViewActivity(v.getContext(), post.getSteemitUrl()),
            "post_detail/menu/view_post_in_browser")
            .perform();
        return true;

      case R.id.menu_item_favorite_post:
        //noinspection Convert2MethodRef
        new ClickAction(tracker, recyclerView, v -> this.favorite(), "post_detail/menu/favorite_post").perform();
        return true;

      case R.id.menu_item_share_post:
        //noinspection Convert2MethodRef
        new ClickAction(tracker, recyclerView, v -> this.share(post), "post_detail/menu/share_post").perform();
        return true;

      case R.id.menu_item_copy_url:
        //noinspection Convert2MethodRef
        new ClickAction(tracker, recyclerView, v -> this.copyUrl(post.getSteemitUrl()), "post_detail/menu/copy_post_url").perform();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Puts the URL on the clipboard as plain text. The toast appears only when the clipboard service
   * was obtained.
   */
  private void copyUrl(@NonNull String url) {
    if (getContext() == null) {
      return;
    }

    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null) {
      ClipData clip = ClipData.newPlainText("label", url);
      clipboard.setPrimaryClip(clip);
      UIUtils.showShortToast(getContext(), R.string.article_link_copied);
    }

  }

  /**
   * Shared error path for the tasks. Without a context the message is dropped silently.
   */
  private void onTaskFailed(@NonNull String errorMessage) {
    if (getContext() != null) {
      UIUtils.showShortToast(getContext(), errorMessage);
    }
  }

  /**
   * Children are removed because comments reach the view model separately through setComments. The
   * body stays set, which moves the observer out of the raw state.
   */
  public void onLoadPostSucceeded(@NonNull Post post) {
    if (getActivity() == null) {
      return;
    }

    Post postWithoutChildren = post.toBuilder().children(null).build();
    viewModel.setPost(postWithoutChildren);
  }

  /**
   * Stored in the view model so the comments survive a configuration change.
   */
  public void onLoadCommentsSucceeded(@NonNull List<Post> comments) {
    viewModel.setComments(comments);
  }

  @Override
  public void reply(@NonNull Post post) {
    UIUtils.startReplyActivityForResult(post, this, REQ_CODE_REPLY_ACTIVITY, steem.isLoggedIn());
  }

  @Override
  public void editComment(@NonNull Post comment) {
    UIUtils.startEditCommentActivityForResult(comment, this, REQ_CODE_EDIT_COMMENT_ACTIVITY, steem.isLoggedIn());
  }

  /**
   * Opens a confirmation dialog targeted at this fragment. Confirming returns under
   * REQ_CODE_DELETE_COMMENT_CONFIRMATION_DIALOG, where the deletion actually starts.
   */
  @Override
  public void deleteComment(@NonNull Post comment) {
    if (getFragmentManager() == null) {
      return;
    }

    DeleteCommentConfirmationDialogFragment.show(getFragmentManager(), this, comment, REQ_CODE_DELETE_COMMENT_CONFIRMATION_DIALOG);
  }

  @Override
  public void onDeleteCommentStart(@NonNull Post comment) {
    adapter.onDeleteCommentStart(comment);
  }

  @Override
  public void onDeleteCommentSucceeded(@NonNull Post comment) {
    adapter.onDeleteCommentSucceeded(comment);
  }

  @Override
  public void onDeleteCommentFailed(@NonNull String errorMessage, @NonNull Post comment) {
    // Without a context, neither the toast nor the adapter rollback runs.
    if (getContext() == null) {
      return;
    }

    onTaskFailed(errorMessage);
    adapter.onDeleteCommentFailed(comment);
  }

  @Override
  public void vote(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation) {
    // Either sends the user to log in or opens the sliding-vote or remove-vote dialog with the
    // matching request code.
    UIUtils.voteOrLogin(this, steem, post, voteOperation, REQ_CODE_SLIDING_VOTE_DIALOG, REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG);
  }

  @Override
  public void onVoteStarted(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation) {
    adapter.onVoteStarted(post.getId(), voteOperation);
  }

  @Override
  public void onVoteSucceeded(@NonNull String postId, @NonNull Vote vote, @NonNull PostList.VoteOperation voteOperation) {
    adapter.onVoteSucceeded(postId, vote, voteOperation);
  }

  @Override
  public void onVoteFailed(@NonNull String postId, @NonNull PostList.VoteOperation voteOperation, @NonNull String errorMessage) {
    // The adapter is rolled back before the error toast is shown.
    adapter.onVoteFailed(postId, voteOperation);
    onTaskFailed(errorMessage);
  }

  /**
   * Favorites or unfavorites the post through the Jalvovel service. The fragment is held weakly,
   * so a destroyed fragment is not kept alive and its callbacks are skipped.
   */
  private static class FavoriteTask extends JalvovelTask<Boolean> {
    private final WeakReference<PostDetailFragment> postDetailFragmentWeakReference;
    private final String account;
    private final String author;
    private final String permlink;
    /**
     * True means remove the favorite. favorite() passes the post's current favorited state here,
     * so the task always flips that state.
     */
    private final boolean unfavorite;

    private FavoriteTask(@NonNull PostDetailFragment postDetailFragment, @NonNull String account, @NonNull String author, @NonNull String permlink, boolean unfavorite) {
      super(postDetailFragment.getContext());
      postDetailFragmentWeakReference = new WeakReference<>(postDetailFragment);
      this.account = account;
      this.author = author;
      this.permlink = permlink;
      this.unfavorite = unfavorite;
    }

    @Override
    protected Boolean run() throws JalvovelException {
      return unfavorite ? getJalvovel().unfavorite(account, author, permlink) : getJalvovel().favorite(account, author, permlink);
    }

    @Override
    protected void onSucceeded(@NonNull Boolean result) {
      if (postDetailFragmentWeakReference.get() != null) {
        // The Boolean result is not read; any success reports the new state through the flag.
        postDetailFragmentWeakReference.get().onFavoriteSucceeded(unfavorite);
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException error) {
      if (postDetailFragmentWeakReference.get() != null) {
        postDetailFragmentWeakReference.get().onTaskFailed(error.getMessage());
      }
    }
  }

  /**
   * Sets the new flag in the view model. For example, unfavorite true stores false, which makes
   * the observer update the menu and show the unfavorite toast.
   */
  public void onFavoriteSucceeded(boolean unfavorite) {
    viewModel.setPostIsFavorited(!unfavorite);
  }

  /**
   * Logged-out users are sent to login. For a logged-in user, a favorited post (true) becomes a
   * task with unfavorite true.
   */
  private void favorite() {
    if (steem.isLoggedIn()) {
      if (viewModel.getPost().getValue() == null) {
        return;
      }
      jalvovelTaskExecutor.execute(new FavoriteTask(this, steem.getLoggedInAccount().getName(), viewModel.getPost().getValue().getAuthor().getName(), viewModel.getPost().getValue().getPermlink(), viewModel.getPost().getValue().isFavorited()));
    } else if (getContext() != null) {
      UIUtils.startLoginActivity(getContext());
    }
  }

  /**
   * Sends the post URL as plain text through the system chooser.
   */
  public void share(@NonNull Post post) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, post.getSteemitUrl());
    startActivity(Intent.createChooser(intent, getString(R.string.share)));
  }

  /**
   * An already resteemed post only shows a snackbar. Otherwise a logged-in user must confirm, and
   * a logged-out user is sent to login.
   */
  public void resteem(@NonNull Post post) {
    if (getContext() == null) {
      return;
    }

    if (post.isResteemed()) {
      UIUtils.showShortSnackbar(postDetailLayout, R.string.resteemed_already);
    } else if (steem.isLoggedIn()) {
      //noinspection ConstantConditions
      new AlertDialog.Builder(getContext())
          .setTitle(R.string.resteem_confirm_dialog_title)
          .setMessage(R.string.resteem_confirm_dialog_message)
          .setPositiveButton(R.string.resteem_confirm_dialog_yes, (dialogInterface, i) -> {
            // The adapter shows progress first; ResteemTask then calls onResteemSucceeded or
            // onResteemFailed.
            onResteemStarted();
            steemTaskExecutor.execute(new ResteemTask(this, steem.getCredential(), steem.getLoggedInAccount().getName(), post));
          })
          .setNegativeButton(R.string.resteem_confirm_dialog_no, null)
          .show();
    } else {
      UIUtils.startLoginActivity(getContext());
    }
  }

  public void onResteemStarted() {
    adapter.onResteemStarted();
  }

  public void onResteemSucceeded() {
    adapter.onResteemSucceeded();
  }

  public void onResteemFailed(@NonNull String message) {
    adapter.onResteemFailed();
    onTaskFailed(message);
  }

  /**
   * Null when nobody is logged in.
   */
  @Nullable
  public Account getLoggedInAccount() {
    return steem.getLoggedInAccount();
  }

  /**
   * Loads the full post. The viewer name is read from the login state when the task runs, not when
   * it is created.
   */
  private static class LoadPostTask extends SteemTask<Post> {
    private final WeakReference<PostDetailFragment> postDetailFragmentWeakReference;
    private final String author;
    private final String permlink;

    LoadPostTask(@NonNull PostDetailFragment postDetailFragment, @NonNull String author, @NonNull String permlink) {
      super(postDetailFragment.getContext());
      this.postDetailFragmentWeakReference = new WeakReference<>(postDetailFragment);
      this.author = author;
      this.permlink = permlink;
    }

    @Override
    protected Post run() throws JalvovelException {
      return getSteem().getPost(author, permlink, getSteem().isLoggedIn() ? getSteem().getLoggedInAccount().getName() : null);
    }

    @Override
    protected void onSucceeded(@NonNull Post post) {
      if (postDetailFragmentWeakReference.get() != null) {
        postDetailFragmentWeakReference.get().onLoadPostSucceeded(post);
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException error) {
      if (postDetailFragmentWeakReference.get() != null) {
        postDetailFragmentWeakReference.get().onTaskFailed(error.getMessage());
      }
    }
  }

  /**
   * Loads the comments for the viewer name captured when the task was built; that name is null
   * when logged out.
   */
  private static class LoadCommentsTask extends SteemTask<List<Post>> {
    private final WeakReference<PostDetailFragment> postDetailFragmentWeakReference;
    private final String author;
    private final String permlink;
    private final String viewer;

    private LoadCommentsTask(@NonNull PostDetailFragment postDetailFragment, @NonNull String author, @NonNull String permlink, @Nullable String viewer) {
      super(postDetailFragment.getContext());
      postDetailFragmentWeakReference = new WeakReference<>(postDetailFragment);
      this.author = author;
      this.permlink = permlink;
      this.viewer = viewer;
    }

    @Override
    protected List<Post> run() throws JalvovelException {
      return getSteem().getPostComments(author, permlink, viewer);
    }

    @Override
    protected void onSucceeded(@NonNull List<Post> comments) {
      if (postDetailFragmentWeakReference.get() != null) {
        postDetailFragmentWeakReference.get().onLoadCommentsSucceeded(comments);
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException error) {
      if (postDetailFragmentWeakReference.get() != null) {
        postDetailFragmentWeakReference.get().onTaskFailed(error.getMessage());
      }
    }
  }

  /**
   * Resteems the post using the given credential and account. Failure arrives only as an
   * exception, so a run that returns always yields true.
   */
  private static class ResteemTask extends SteemTask<Boolean> {
    private final WeakReference<PostDetailFragment> postDetailFragmentWeakReference;
    private final SteemCredential credential;
    private final String account;
    private final Post post;

    private ResteemTask(@NonNull PostDetailFragment postDetailFragment, @NonNull SteemCredential credential, @NonNull String account, @NonNull Post post) {
      super(postDetailFragment.getContext());
      postDetailFragmentWeakReference = new WeakReference<>(postDetailFragment);
      this.credential = credential;
      this.account = account;
      this.post = post;
    }

    @Override
    protected Boolean run() throws JalvovelException {
      getSteem().resteem(credential, account, post);
      return true;
    }

    @Override
    protected void onSucceeded(@NonNull Boolean result) {
      if (postDetailFragmentWeakReference.get() != null) {
        postDetailFragmentWeakReference.get().onResteemSucceeded();
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException error) {
      if (postDetailFragmentWeakReference.get() != null) {
        postDetailFragmentWeakReference.get().onResteemFailed(error.getMessage());
      }
    }
  }

  /**
   * Public and tied only to CommentList, so any comment list can run a deletion and get the
   * success or failure callback with the same comment.
   */
  public static class DeleteCommentTask extends SteemTask<Boolean> {
    private final WeakReference<CommentList> commentListWeakReference;
    private final Post comment;

    public DeleteCommentTask(@Nullable Context context, @NonNull CommentList commentList, @NonNull Post comment) {
      super(context);
      this.commentListWeakReference = new WeakReference<>(commentList);
      this.comment = comment;
    }

    @Override
    protected Boolean run() throws JalvovelException {
      return getSteem().deleteComment(comment);
    }

    @Override
    protected void onSucceeded(@NonNull Boolean result) {
      if (commentListWeakReference.get() != null) {
        commentListWeakReference.get().onDeleteCommentSucceeded(comment);
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException error) {
      if (commentListWeakReference.get() != null) {
        commentListWeakReference.get().onDeleteCommentFailed(error.getMessage(), comment);
      }
    }
  }

  /**
   * Casts or removes a vote. The weight goes to the network call, and voteOperation is passed back
   * unchanged in both callbacks so the adapter knows which state to update.
   */
  public static class VoteTask extends SteemTask<Vote> {
    private final WeakReference<CommentList> commentListWeakReference;
    private final SteemCredential credential;
    private final String voter;
    private final Post post;
    private final int votingWeight;
    private PostList.VoteOperation voteOperation;

    public VoteTask(@Nullable Context context, @NonNull CommentList commentList, @NonNull SteemCredential credential, @NonNull String voter, @NonNull Post post, @NonNull PostList.VoteOperation voteOperation, int votingWeight) {
      super(context);
      this.commentListWeakReference = new WeakReference<>(commentList);
      this.credential = credential;
      this.voter = voter;
      this.post = post;
      this.voteOperation = voteOperation;
      this.votingWeight = votingWeight;
    }

    @Override
    protected Vote run() throws JalvovelException {
      return getSteem().vote(credential, voter, post, votingWeight);
    }

    @Override
    protected void onSucceeded(@NonNull Vote result) {
      if (commentListWeakReference.get() != null) {
        commentListWeakReference.get().onVoteSucceeded(post.getId(), result, voteOperation);
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException error) {
      if (commentListWeakReference.get() != null) {
        commentListWeakReference.get().onVoteFailed(post.getId(), voteOperation, error.getMessage());
      }
    }
  }

  /**
   * The adapter is marked before the task starts. The logged-in account is dereferenced, so this
   * may only run when a user is logged in; the credential is narrowed to the posting role.
   */
  private void executeVoteTask(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation, int votingWeight) {
    onVoteStarted(post, voteOperation);
    steemTaskExecutor.execute(new VoteTask(getContext(), this, steem.getCredential().forRole(SteemCrypto.Role.POSTING), steem.getLoggedInAccount().getName(), post, voteOperation, votingWeight));
  }
}
