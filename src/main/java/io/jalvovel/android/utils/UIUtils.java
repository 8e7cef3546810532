/*
 * Provides stateless static helpers that the UI layer calls for common view chores and for moving
 * between screens. Most methods build an explicit Intent for one screen, put extras under fixed
 * string keys, and start it from a Context, an Activity or a Fragment; model objects are wrapped
 * with Parceler. The key strings must match whatever the receiving screen reads. Login gating runs
 * through startLoginActivity: when the caller reports that no user is logged in, the login screen
 * opens instead of the target. Voting happens in two stages: voteOrLogin shows a dialog, then the
 * caller passes that dialog's result Intent to a voteAfter method, and both paths end in vote,
 * which queues a VoteTask.
 */
package io.jalvovel.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCrypto;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailActivity;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailFragment;
import io.jalvovel.android.ui.chat.detail.ConversationDetailActivity;
import io.jalvovel.android.ui.feed.TagFeedActivity;
import io.jalvovel.android.ui.login.LoginActivity;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;
import io.jalvovel.android.ui.post_detail.conversation.ConversationActivity;
import io.jalvovel.android.ui.post_detail.voter.VoterListActivity;
import io.jalvovel.android.ui.post_edit.PostEditActivity;
import io.jalvovel.android.ui.post_preview.PostPreviewActivity;
import io.jalvovel.android.ui.profile.ProfileActivity;
import io.jalvovel.android.ui.profile.follower.FollowListActivity;
import io.jalvovel.android.ui.publish.PublishActivity;
import io.jalvovel.android.ui.publish.rich_edit.PublishRichEditActivity;
import io.jalvovel.android.ui.redeem.detail.RedeemDetailActivity;
import io.jalvovel.android.ui.reply.ReplyActivity;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.shared.post_list.ResteemTask;
import io.jalvovel.android.ui.shared.post_list.VoteTask;
import io.jalvovel.android.ui.shared.web_view.WebViewActivity;
import io.jalvovel.android.ui.sliding_vote.RemoveVoteConfirmationDialogFragment;
import io.jalvovel.android.ui.sliding_vote.SlidingVoteDialogFragment;
import io.player.exoplayer.PlayerActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

/**
 * Declares no fields and no constructor, and every member is static, so any caller can use it
 * without an instance.
 */
public class UIUtils {

    @NonNull
    public static View createView(@NonNull ViewGroup parent, @LayoutRes int layout) {
        // Uses the parent's context so the inflated view picks up the parent's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot lets the parent supply layout params without adding the
        // view, so the caller decides when and where it is attached.
        return inflater.inflate(layout, parent, false);
    }

    public static void showShortToast(@NonNull Context context, @StringRes int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(@NonNull Context context, @NonNull String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(@NonNull Context context, @StringRes int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Snackbar.make walks up from the given view to find a parent to show in, so the view must
     * already sit in a window hierarchy.
     */
    public static void showLongSnackbar(@NonNull View view, @StringRes int message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showShortSnackbar(@NonNull View view, @StringRes int message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showDialogFragment(@NonNull DialogFragment fragment, @NonNull FragmentManager manager, @NonNull String tag) {
        // Log the IllegalStateException instead of crashing when the dialog can't be shown
        try {
            fragment.show(manager, tag);
        } catch (IllegalStateException exception) {
            // show commits a fragment transaction, which throws once the host has saved its state;
            // in that case the dialog is dropped and nothing retries it.
            Crashlytics.logException(exception);
        }
    }

    /**
     * Hands the link to whichever app handles ACTION_VIEW for the parsed Uri; if no activity
     * matches, the user instead sees the invalid_link message formatted with the raw link.
     */
    public static void openLink(@NonNull Context context, @NonNull String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            showShortToast(context, context.getString(R.string.invalid_link, link));
        }
    }

    public static int getScreenWidthInPixels() {
        // Reads the system-wide display metrics, so no Context is needed and the value is the full
        // screen width in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Measures the view off-screen and returns the height its content wants when it wraps within
     * the screen width, for example before the view has been laid out.
     */
    public static int getMeasuredHeight(@NonNull View view) {
        // AT_MOST lets the view be narrower than the screen but never wider.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getScreenWidthInPixels(), View.MeasureSpec.AT_MOST);
        // With UNSPECIFIED the size argument of 0 is ignored and the view may be as tall as it
        // likes.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // This replaces any measured size the view held before.
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    public static void setTextViewDrawableEnd(@NonNull TextView view, @DrawableRes int drawable) {
        Drawable icon = ContextCompat.getDrawable(view.getContext(), drawable);
        if (icon != null) {
            // Compound drawables are drawn only within their bounds, so the icon's intrinsic size
            // is set explicitly before it is attached.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            // The relative end slot follows the layout direction, so the icon is on the right in
            // left-to-right layouts and on the left in right-to-left ones; the other three slots
            // are cleared. A drawable that fails to load leaves the view unchanged.
            view.setCompoundDrawablesRelative(null, null, icon, null);
        }
    }

    public static void startEmailActivity(@NonNull Context context, @NonNull String title, @NonNull String email, @NonNull String subject) {
        // A mailto Uri with ACTION_SENDTO limits the choices to apps that handle sending email to
        // that address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The title labels the chooser, which is shown even when one app could handle the intent
        // alone.
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void startLoginActivity(@NonNull Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * The caller supplies the login state, so no lookup happens here; when it is false, the given
     * intent is discarded and only the login screen opens.
     */
    public static void startActivityWithLoginGate(@NonNull Context context, @NonNull Intent intent, boolean isLoggedIn) {
        if (isLoggedIn) {
            context.startActivity(intent);
        } else {
            startLoginActivity(context);
        }
    }

    /**
     * When the user is logged out the target never starts, so no result will come back for
     * requestCode.
     */
    public static void startActivityForResultWithLoginGate(@NonNull Activity activity, @NonNull Intent intent, int requestCode, boolean isLoggedIn) {
        if (isLoggedIn) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            startLoginActivity(activity);
        }
    }

    /**
     * Starting from the fragment routes the result to that fragment's onActivityResult. When the
     * user is logged out and the fragment is detached (no activity), nothing happens at all.
     */
    private static void startActivityForResultWithLoginGate(@NonNull Fragment fragment, @NonNull Intent intent, int requestCode, boolean isLoggedIn) {
        if (isLoggedIn) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (fragment.getActivity() != null) {
            startLoginActivity(fragment.getActivity());
        }
    }

    public static void startPublishActivity(@NonNull Context context, boolean isLoggedIn) {
        startActivityWithLoginGate(context, new Intent(context, PublishActivity.class), isLoggedIn);
    }

    public static void startProfileActivity(@NonNull Context context, @NonNull Account user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("account", Parcels.wrap(user));
        context.startActivity(intent);
    }

    /**
     * The text may be null, in which case the extra is stored with a null value.
     */
    public static void startPublishRichEditActivityForResult(@NonNull Fragment fragment, @Nullable String content, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PublishRichEditActivity.class);
        intent.putExtra("text", content);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startReplyActivity(@NonNull Context context, @NonNull Post post, boolean isLoggedIn) {
        Intent intent = new Intent(context, ReplyActivity.class);
        // The post is copied with its children emptied, so the reply tree is not parceled along
        // with it; its active votes are kept, unlike in startReplyActivityForResult.
        intent.putExtra("commentParent", Parcels.wrap(post.toBuilder().children(Collections.emptyList()).build()));
        startActivityWithLoginGate(context, intent, isLoggedIn);
    }

    public static void startReplyActivityForResult(@NonNull Post post, @NonNull Fragment fragment, int requestCode, boolean isLoggedIn) {
        // A detached fragment has no context, and then no screen is opened.
        if (fragment.getContext() != null) {
            Intent intent = new Intent(fragment.getContext(), ReplyActivity.class);
            // Both children and active votes are emptied on the copy before it is parceled.
            intent.putExtra("commentParent", Parcels.wrap(post.toBuilder()
                    .children(Collections.emptyList())
                    .activeVotes(Collections.emptyList())
                    .build()));
            startActivityForResultWithLoginGate(fragment, intent, requestCode, isLoggedIn);
        }
    }

    public static void startEditCommentActivityForResult(@NonNull Post post, @NonNull Fragment fragment, int requestCode, boolean isLoggedIn) {
        if (fragment.getContext() != null) {
            Intent intent = new Intent(fragment.getContext(), ReplyActivity.class);
            // When the comment has a parent, the copy sent carries a parent stripped of children
            // and votes, and otherwise the comment goes as is. Either way the comment's own
            // children and votes are kept.
            intent.putExtra("comment_to_edit", Parcels.wrap(post.getParent() != null ?
                    post.toBuilder().parent(post.getParent().toBuilder()
                            .children(Collections.emptyList())
                            .activeVotes(Collections.emptyList())
                            .build()).build()
                    : post));
            startActivityForResultWithLoginGate(fragment, intent, requestCode, isLoggedIn);
        }
    }


    public static void startTagFeedActivity(@NonNull Context context, @NonNull String tag) {
        Intent intent = new Intent(context, TagFeedActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    public static void startPostDetailActivity(@NonNull Context context, @NonNull Post post) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("post", Parcels.wrap(post));
        context.startActivity(intent);
    }

    public static void startPostDetailActivityWithAnchor(@NonNull Context context, @NonNull Post post, @NonNull Post commentToHighlight) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("post", Parcels.wrap(post));
        // The highlighted comment travels as a separate extra next to the full post.
        intent.putExtra("comment_to_highlight", Parcels.wrap(commentToHighlight));
        context.startActivity(intent);
    }

    public static void startPostEditActivityForResult(@NonNull Fragment fragment, @NonNull Post post, int requestCode) {
        if (fragment.getContext() != null) {
            // The edited post is sent without its votes and replies; only this copy is changed,
            // not the caller's post.
            Post postToEdit = post.toBuilder()
                    .activeVotes(Collections.emptyList())
                    .children(Collections.emptyList())
                    .build();

            Intent intent = new Intent(fragment.getContext(), PostEditActivity.class);
            intent.putExtra("post", Parcels.wrap(postToEdit));
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startPostPreviewActivity(@NonNull Context context, @NonNull Post post) {
        Intent intent = new Intent(context, PostPreviewActivity.class);
        intent.putExtra("post", Parcels.wrap(post));
        context.startActivity(intent);
    }

    public static void startConversationActivityForResult(@NonNull Fragment fragment, @NonNull Post reply, @Nullable Post replyToHighlight, int requestCode) {
        // Both a context and a parent are required; if either is missing, nothing starts and no
        // result will arrive.
        if (fragment.getContext() != null && reply.getParent() != null) {
            // The parent is replaced by a minimal Post holding only its author, permlink and body,
            // so no other parent data is parceled.
            Post rootComment = reply.toBuilder().parent(Post.builder()
                    .author(reply.getParent().getAuthor())
                    .permlink(reply.getParent().getPermlink())
                    .body(reply.getParent().getBody())
                    .build())
                    .build();

            Intent intent = new Intent(fragment.getContext(), ConversationActivity.class);
            intent.putExtra("root_comment", Parcels.wrap(rootComment));
            // The highlight extra is left out entirely rather than stored as null.
            if (replyToHighlight != null) {
                intent.putExtra("comment_to_highlight", Parcels.wrap(replyToHighlight));
            }
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startFollowListActivity(@NonNull Context context, @NonNull String accountName, boolean forFollower) {
        Intent intent = new Intent(context, FollowListActivity.class);
        // Here the key account carries only the account name as a String, whereas the profile
        // screen receives a wrapped Account under the same key.
        intent.putExtra("account", accountName);
        intent.putExtra("for_follower", forFollower);
        context.startActivity(intent);
    }

    public static void startVoterListActivity(@NonNull Context context, @NonNull List<Vote> votes, boolean isForDownvote) {
        Intent intent = new Intent(context, VoterListActivity.class);
        // Parceler wraps the whole list, so every vote in it is serialized into the Intent.
        intent.putExtra("votes", Parcels.wrap(votes));
        intent.putExtra("is_for_downvote", isForDownvote);
        context.startActivity(intent);
    }

    public static void startBettingGameDetailActivity(@NonNull Context context, @NonNull BettingGame game) {
        Intent intent = new Intent(context, BettingGameDetailActivity.class);
        // Bets are stripped by getBettingGameWithoutBets before the game is parceled.
        intent.putExtra("betting_game", Parcels.wrap(BettingGameDetailFragment.getBettingGameWithoutBets(game)));
        context.startActivity(intent);
    }

    public static void startBettingGameDetailActivityForResult(@NonNull Fragment fragment, @NonNull BettingGame game, int requestCode) {
        // The result returns to the fragment's onActivityResult under requestCode.
        Intent intent = new Intent(fragment.getContext(), BettingGameDetailActivity.class);
        intent.putExtra("betting_game", Parcels.wrap(BettingGameDetailFragment.getBettingGameWithoutBets(game)));
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries only the id under redeem_id; the overload below sends the full object under a
     * different key, redeem.
     */
    public static void startRedeemDetailActivity(@NonNull Context context, @NonNull String redeemId) {
        Intent intent = new Intent(context, RedeemDetailActivity.class);
        intent.putExtra("redeem_id", redeemId);
        context.startActivity(intent);
    }

    public static void startRedeemDetailActivity(@NonNull Context context, @NonNull Jalvovel.Redeem redeem) {
        Intent intent = new Intent(context, RedeemDetailActivity.class);
        intent.putExtra("redeem", Parcels.wrap(redeem));
        context.startActivity(intent);
    }

    public static void startWebViewActivity(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startConversationDetailActivityWithLoginGate(@NonNull Context context, @NonNull String userToChatWith, boolean isLoggedIn) {
        // The login check comes first, so the intent is only built for a logged-in user.
        if (!isLoggedIn) {
            startLoginActivity(context);
        } else {
            Intent intent = new Intent(context, ConversationDetailActivity.class);
            intent.putExtra("user_to_chat_with", userToChatWith);
            context.startActivity(intent);
        }
    }

    public static void startConversationDetailActivityWithLoginGate(@NonNull Context context, @NonNull Conversation.ChannelType channelType, @NonNull String channelUrl, boolean isLoggedIn) {
        if (!isLoggedIn) {
            startLoginActivity(context);
        } else {
            Intent intent = new Intent(context, ConversationDetailActivity.class);
            // The channel type is sent in its toString form, so the reading side has to turn that
            // string back into the enum.
            intent.putExtra("channel_type", channelType.toString());
            intent.putExtra("channel_url", channelUrl);
            context.startActivity(intent);
        }
    }

    public static void startVideoPlayerActivity(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Show the Sliding Vote or remove-vote confirmation dialog fragment, or login if user isn't logged in
     */
    public static void voteOrLogin(@NonNull Fragment fragment,
                                   @NonNull Steem steem, @NonNull Post post, @NonNull PostList.VoteOperation operation,
                                   int requestCodeForSlidingVote, int requestCodeForRemoveVote) {
        // A missing FragmentManager also takes this branch, so a logged-in user is sent to login
        // as well when the fragment is not attached. If there is also no context, the method
        // simply returns.
        if (!steem.isLoggedIn() || fragment.getFragmentManager() == null) {
            if (fragment.getContext() != null) {
                startLoginActivity(fragment.getContext());
            }
            return;
        }

        // Remove operations open the confirmation dialog, where the boolean tells it whether a
        // downvote (rather than an upvote) is being removed.
        if (operation.isForRemove()) {
            RemoveVoteConfirmationDialogFragment.show(fragment.getFragmentManager(), fragment, post, operation == PostList.VoteOperation.REMOVE_DOWNVOTE, requestCodeForRemoveVote);
        } else {
            // Any other operation opens the sliding vote dialog with the account's voting value
            // and power, its last fetch time and the slider maximum. The dialog result Intent is
            // later read by voteAfterSlidingVoteConfirmation through the same dialog class's parse
            // methods.
            SlidingVoteDialogFragment.show(
                    fragment.getFragmentManager(), fragment, post,
                    JavaUtils.ensureNonNull(steem.getLoggedInAccount()).getVotingValue(),
                    JavaUtils.ensureNonNull(steem.getLoggedInAccount()).getVotingPower(),
                    JavaUtils.ensureNonNull(JavaUtils.ensureNonNull(steem.getLoggedInAccount()).getLastFetchedAt()),
                    steem.getSlidingVoteMax(),
                    operation == PostList.VoteOperation.DOWNVOTE, requestCodeForSlidingVote);
        }
    }

    public static void vote(@NonNull Steem steem, @NonNull SteemTaskExecutor taskExecutor, @NonNull PostList delegateToAfterVote,
                            @NonNull Post post, PostList.VoteOperation operation, int votingWeight) {
        // When logged out, the method returns without calling the delegate, so no started state is
        // shown.
        if (!steem.isLoggedIn()) {
            return;
        }
        // The delegate is told first, on the calling thread, before the task is queued.
        delegateToAfterVote.onVoteStarted(post.getId(), operation);
        // The task signs with the posting-role key of the stored credential, and it gets the same
        // delegate that was told the vote had started.
        taskExecutor.execute(new VoteTask(delegateToAfterVote, JavaUtils.ensureNonNull(steem.getCredential()).forRole(SteemCrypto.Role.POSTING),
                JavaUtils.ensureNonNull(steem.getLoggedInAccount()).getName(), post, operation, votingWeight));
    }

    public static void voteAfterSlidingVoteConfirmation(@NonNull Steem steem, @NonNull SteemTaskExecutor taskExecutor, @NonNull PostList delegateToAfterVote,
                                                        @NonNull Intent resultIntent) {
        if (!steem.isLoggedIn()) {
            return;
        }
        // Both values come from the result Intent built by SlidingVoteDialogFragment, so this must
        // only receive that dialog's result.
        Post votedPost = SlidingVoteDialogFragment.parsePostFromResultIntent(resultIntent);
        int votedWeight = SlidingVoteDialogFragment.parseVotingWeightFromResultIntent(resultIntent);
        // The sign of the weight selects the operation, and the weight itself is passed through
        // unchanged. For example 5000 gives UPVOTE, while -5000 and 0 both give DOWNVOTE.
        vote(steem, taskExecutor, delegateToAfterVote, votedPost, votedWeight > 0 ? PostList.VoteOperation.UPVOTE : PostList.VoteOperation.DOWNVOTE, votedWeight);
    }

    public static void voteAfterRemoveVoteConfirmation(@NonNull Steem steem, @NonNull SteemTaskExecutor taskExecutor, @NonNull PostList delegateToAfterVote,
                                                       @NonNull Intent resultIntent) {
        if (!steem.isLoggedIn()) {
            return;
        }
        Post votedPost = RemoveVoteConfirmationDialogFragment.parsePostFromResultIntent(resultIntent);
        boolean isForDownvote = RemoveVoteConfirmationDialogFragment.parseIsForDownvoteFromResultIntent(resultIntent);
        // Removing a vote is sent as a vote with weight 0; the flag only picks which remove
        // operation is reported to the delegate.
        vote(steem, taskExecutor, delegateToAfterVote, votedPost,
                isForDownvote ? PostList.VoteOperation.REMOVE_DOWNVOTE : PostList.VoteOperation.REMOVE_UPVOTE, 0);
    }

    public static void resteemOrLogin(@NonNull Context context,
                                      @NonNull Steem steem, @NonNull SteemTaskExecutor taskExecutor, @NonNull PostList delegateToAfterVote, @NonNull Post post) {
        // Login is checked when the dialog is built, while the credential and account name are
        // read only when the positive button is clicked.
        if (steem.isLoggedIn()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.resteem_confirm_dialog_title)
                    .setMessage(R.string.resteem_confirm_dialog_message)
                    .setPositiveButton(R.string.resteem_confirm_dialog_yes, (dialog, which) -> {
                        // The delegate is told the resteem started before the task is queued.
                        delegateToAfterVote.onResteemStarted(post.getId());
                        // Unlike vote, the whole credential is passed, not one narrowed to the
                        // posting role.
                        taskExecutor.execute(new ResteemTask(delegateToAfterVote, JavaUtils.ensureNonNull(steem.getCredential()),
                                JavaUtils.ensureNonNull(steem.getLoggedInAccount()).getName(), post));
                    })
                    .setNegativeButton(R.string.resteem_confirm_dialog_no, null).show();
        } else {
            startLoginActivity(context);
        }
    }

    @NonNull
    public static BaseViewHolder createDumbViewHolder(@NonNull ViewGroup parent, int viewLayoutId) {
        // Inflates without attaching, in the same way as createView.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewLayoutId, parent, false);
        // The empty anonymous body gives a holder with no binding logic, suited to layouts that
        // only need to be shown.
        return new BaseViewHolder(view) {};
    }

    public static void focusAndShowKeyboard(@NonNull EditText editText) {
        // Focus is requested first because the input method attaches to the focused view.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_IMPLICIT marks the request as not explicitly made by the user, and the keyboard
            // may be hidden again by the system on that basis.
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void setToolbarElevation(@NonNull Toolbar toolbar, boolean isElevated) {
        // View elevation exists from Lollipop onward; on older versions the toolbar is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A false flag sets elevation to 0 instead of the toolbar_elevation dimension.
            toolbar.setElevation(isElevated ? toolbar.getResources().getDimension(R.dimen.toolbar_elevation) : 0);
        }
    }

    public static int getStatusBarHeightInPixels(@NonNull Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's own status_bar_height dimension by name at runtime;
        // getIdentifier returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // The result stays 0 when the resource is not found, so callers get no inset rather than
        // an error.
        return statusBarHeight;
    }

    @NonNull
    private static String getSystemLanguage() {
        // The default locale's language name, rendered in that same locale.
        return Locale.getDefault().getDisplayLanguage();
    }

    public static boolean isSystemLanguageChinese() {
        // Compares that self-rendered language name with the fixed Chinese name; a Chinese locale
        // on any region matches only if its display name is exactly this string.
        return "中文".equals(getSystemLanguage());
    }

    public static void applyStrikethrough(@NonNull TextView textView, boolean should) {
        if (should) {
            // OR sets only the strikethrough bit and keeps every other paint flag as it was.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // AND with the inverted bit clears strikethrough alone, and calling it when the bit is
            // already clear changes nothing.
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
