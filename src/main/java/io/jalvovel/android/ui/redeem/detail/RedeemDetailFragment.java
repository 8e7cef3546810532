/*
 * Shows one redeem: its status, its point count and the post it targets, and lets the user ask for
 * help or retry a failed redeem. onViewCreated injects the dependencies, reads the Redeem object
 * and/or its id from the arguments, and calls onRefresh. onRefresh draws any cached redeem at once
 * and then starts a LoadRedeemTask on the executor to fetch a fresh copy by id. The tasks report
 * back through weak references to the fragment; a successful load replaces the stored redeem and
 * redraws it through showRedeem. For a failed redeem, the help button opens
 * RedeemEstimateDialogFragment; an OK result reaching onActivityResult starts a RetryRedeemTask,
 * and its success triggers another refresh.
 */
package io.jalvovel.android.ui.redeem.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel.Redeem;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.redeem.RedeemEstimateDialogFragment;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.parceler.Parcels;

public class RedeemDetailFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Argument keys: either or both may be supplied; when a Redeem object is present, its id takes
     * precedence over KEY_REDEEM_ID.
     */
    public static final String KEY_REDEEM = "redeem";
    public static final String KEY_REDEEM_ID = "redeem_id";

    /**
     * Passed to the estimate dialog and matched in onActivityResult so that only that dialog's
     * result triggers a retry.
     */
    private static final int REQ_CODE_REDEEM_ESTIMATE_DIALOG = 100;

    /**
     * Injected in onViewCreated, not at construction, so steem and jalvovelTaskExecutor are null
     * until then.
     */
    @Inject
    Steem steem;

    @Inject
    JalvovelTaskExecutor jalvovelTaskExecutor;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.redeem_detail_points_label)
    TextView pointsLabel;

    @BindView(R.id.redeem_detail_point_amount)
    TextView pointAmount;

    @BindView(R.id.redeem_detail_upvote_value)
    TextView upvoteValue;

    @BindView(R.id.redeem_detail_upvote_value_label)
    TextView upvoteValueLabel;

    @BindView(R.id.redeem_detail_post_title)
    TextView postTitle;

    @BindView(R.id.redeem_detail_post_created_at)
    TextView postCreatedAt;

    @BindView(R.id.redeem_detail_post_image)
    ImageView postImage;

    @BindView(R.id.redeem_detail_post_layout)
    RelativeLayout postLayout;

    @BindView(R.id.redeem_detail_pending_help_text)
    TextView upvotePendingHelpText;

    @BindView(R.id.redeem_detail_pending_help_btn)
    TextView upvotePendingHelpBtn;

    @BindView(R.id.redeem_detail_upvote_value_card)
    CardView upvoteValueCard;

    @BindView(R.id.redeem_detail_failed_help_text)
    TextView redeemFailedHelpText;

    @BindView(R.id.redeem_detail_failed_help_btn)
    TextView redeemFailedHelpBtn;

    /**
     * Latest known redeem, replaced on each successful load; redeemId is the fallback id, used
     * only while redeem is still null.
     */
    private Redeem redeem;
    private String redeemId;

    /**
     * The bundle becomes the fragment's arguments and is read in onViewCreated under KEY_REDEEM
     * and KEY_REDEEM_ID.
     */
    static RedeemDetailFragment newInstance(@NonNull Bundle bundle) {
        RedeemDetailFragment fragment = new RedeemDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_detail, container, false);
        // Fills the @BindView fields and click handlers; onViewCreated and showRedeem depend on
        // these being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without an activity or arguments, nothing is injected or loaded, and the view stays as
        // inflated.
        if (getActivity() == null || getArguments() == null) {
            return;
        }

        // Must run before the steem.isLoggedIn() check just below, which uses the injected field.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // When logged out, the arguments are not read, no listener is attached and no load starts.
        if (!steem.isLoggedIn()) {
            return;
        }

        redeem = Parcels.unwrap(getArguments().getParcelable(KEY_REDEEM));
        redeemId = getArguments().getString(KEY_REDEEM_ID);

        // Pull-to-refresh stays disabled until showRedeem sees a PENDING or FAILED status; the
        // first load is started by calling onRefresh directly rather than by a swipe.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled dialog, is ignored.
        if (requestCode == REQ_CODE_REDEEM_ESTIMATE_DIALOG && resultCode == Activity.RESULT_OK) {
            int pointsUsed = RedeemEstimateDialogFragment.parsePointsUsedFromResultIntent(data);
            // Prefers the loaded redeem's id over the argument id; if neither exists, no retry is
            // sent.
            String id = redeem != null ? redeem.getId() : redeemId;
            if (id != null) {
                // The retry carries the point count picked in the dialog and the device's time
                // zone offset string.
                jalvovelTaskExecutor.execute(new RetryRedeemTask(this,
                        id,
                        pointsUsed,
                        DateUtils.getTimeZoneOffsetString()));
            }
        }
    }

    /**
     * A null context means the fragment has detached, so the result is dropped and the views are
     * not touched.
     */
    public void onLoadRedeemSucceeded(@NonNull Redeem redeem) {
        if (getContext() == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        this.redeem = redeem;
        showRedeem(getContext(), this.redeem);
    }

    public void onLoadRedeemFailed(@NonNull String message) {
        if (getContext() == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        UIUtils.showShortToast(getContext(), message);
    }

    /**
     * Reloads after a successful retry so that the redeem's new status is fetched and drawn.
     */
    public void onRetryRedeemSucceeded() {
        if (getContext() == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        onRefresh();
    }

    public void onRetryRedeemFailed(@NonNull String message) {
        if (getContext() == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        UIUtils.showShortToast(getContext(), message);
    }

    @Override
    public void onRefresh() {
        if (getContext() == null) {
            return;
        }

        if (redeem != null) {
            showRedeem(getContext(), redeem);
            jalvovelTaskExecutor.execute(new LoadRedeemTask(this, redeem.getId()));
        } else if (redeemId != null) {
            jalvovelTaskExecutor.execute(new LoadRedeemTask(this, redeemId));
        }
    }

    @OnClick(R.id.redeem_detail_pending_help_btn)
    void onPendingHelpClicked() {
        // Needs a loaded redeem with a post, because the email subject embeds that post's URL.
        if (getContext() != null && redeem != null && redeem.getPost() != null) {
            UIUtils.startEmailActivity(getContext(),
                    getString(R.string.email_jalvovel),
                    "support@app.example",
                    getString(R.string.redeem_upvote_help_email_title, redeem.getPost().getSteemitUrl()));
        }
    }

    @OnClick(R.id.redeem_detail_failed_help_btn)
    void onFailedHelpClicked() {
        // All five checks must pass: the dialog needs a fragment manager and the logged-in
        // account's name, and the redeem supplies the point count to show.
        if (getContext() != null
                && getFragmentManager() != null
                && steem.getLoggedInAccount() != null
                && redeem != null
                && redeem.getPost() != null) {
            // The fragment itself is passed as the result target together with
            // REQ_CODE_REDEEM_ESTIMATE_DIALOG; that is how the OK result arrives in
            // onActivityResult.
            RedeemEstimateDialogFragment.show(getFragmentManager(),
                    this,
                    steem.getLoggedInAccount().getName(),
                    redeem.getPointToUse(),
                    true,
                    REQ_CODE_REDEEM_ESTIMATE_DIALOG);
        }
    }

    /**
     * Sets the labels, value and visibility for each of the three statuses, then fills the point
     * count and post section; any other status leaves the status-dependent views as they were.
     */
    private void showRedeem(@NonNull Context context, @NonNull Redeem redeem) {
        // PENDING shows the estimated upvote value, the pending help views and pull-to-refresh, so
        // the user can poll for a status change.
        if (redeem.getStatus() == Redeem.Status.PENDING) {
            swipeRefreshLayout.setEnabled(true);
            pointsLabel.setText(R.string.redeem_detail_points_label_pending);
            upvoteValueLabel.setText(R.string.redeem_detail_upvote_value_label_pending);
            upvoteValue.setText(SteemUtils.formatSBDWithDollarSign(JavaUtils.ensureNonNull(redeem.getEstimatedUpvoteValue())));
            upvotePendingHelpText.setVisibility(View.VISIBLE);
            upvotePendingHelpBtn.setVisibility(View.VISIBLE);
            upvoteValueCard.setVisibility(View.VISIBLE);
            redeemFailedHelpText.setVisibility(View.GONE);
            redeemFailedHelpBtn.setVisibility(View.GONE);
        } else if (redeem.getStatus() == Redeem.Status.COMPLETE) {
            // COMPLETE shows the actual upvote value and hides both help sections, with
            // pull-to-refresh off.
            swipeRefreshLayout.setEnabled(false);
            pointsLabel.setText(R.string.redeem_detail_points_label_complete);
            upvoteValueLabel.setText(R.string.redeem_detail_upvote_value_label_complete);
            upvoteValue.setText(SteemUtils.formatSBDWithDollarSign(JavaUtils.ensureNonNull(redeem.getUpvoteValue())));
            upvotePendingHelpText.setVisibility(View.GONE);
            upvotePendingHelpBtn.setVisibility(View.GONE);
            upvoteValueCard.setVisibility(View.VISIBLE);
            redeemFailedHelpText.setVisibility(View.GONE);
            redeemFailedHelpBtn.setVisibility(View.GONE);
        } else if (redeem.getStatus() == Redeem.Status.FAILED) {
            // FAILED hides the value card entirely, so upvoteValue and its label are left with
            // whatever they held before.
            swipeRefreshLayout.setEnabled(true);
            pointsLabel.setText(R.string.redeem_detail_points_label_failed);
            upvoteValueCard.setVisibility(View.GONE);
            upvotePendingHelpText.setVisibility(View.GONE);
            upvotePendingHelpBtn.setVisibility(View.GONE);
            redeemFailedHelpText.setVisibility(View.VISIBLE);
            redeemFailedHelpBtn.setVisibility(View.VISIBLE);
        }
        // The first count picks the plural form and the second fills its placeholder; for example,
        // 1 selects the singular string and 25 the plural string with 25 inserted.
        pointAmount.setText(getResources().getQuantityString(R.plurals.point_amount, redeem.getPointToUse(), redeem.getPointToUse()));

        // The post views are only updated when a post is present; otherwise they keep their
        // earlier contents.
        if (redeem.getPost() != null) {
            postTitle.setText(redeem.getPost().getTitle());
            // The time shown is the redeem's createdAt, not the post's.
            postCreatedAt.setText(DateUtils.dateToStringRelative(context, redeem.getCreatedAt()));
            postLayout.setOnClickListener((v) ->
                    UIUtils.startPostDetailActivity(v.getContext(), redeem.getPost()));

            String imageUrl = redeem.getPost().getImageUrl();
            if (imageUrl == null) {
                postImage.setVisibility(View.GONE);
            } else {
                postImage.setVisibility(View.VISIBLE);
                // Glide bound to the fragment ties the image load to the fragment's lifecycle.
                GlideApp.with(this).load(imageUrl).into(postImage);
            }
        }
    }

    /**
     * A static nested class holding only a weak reference, so a task still in progress does not
     * keep a departed fragment alive.
     */
    private static class RetryRedeemTask extends JalvovelTask<Boolean> {

        private final WeakReference<RedeemDetailFragment> redeemDetailFragmentWeakReference;
        private final String redeemId;
        private final int pointsToUse;
        private final String timezoneOffset;

        private RetryRedeemTask(@NonNull RedeemDetailFragment redeemDetailFragment,
                @NonNull String redeemId,
                int pointsToUse,
                @NonNull String timezoneOffset) {
            // The fragment's context is captured when the task is created, which happens in
            // onActivityResult.
            super(redeemDetailFragment.getContext());
            redeemDetailFragmentWeakReference = new WeakReference<>(redeemDetailFragment);
            this.redeemId = redeemId;
            this.pointsToUse = pointsToUse;
            this.timezoneOffset = timezoneOffset;
        }

        @Override
        protected Boolean run() throws JalvovelException {
            return getJalvovel().retryRedeem(redeemId, pointsToUse, timezoneOffset);
        }

        @Override
        protected void onSucceeded(@NonNull Boolean result) {
            // If the fragment has been collected, the outcome is dropped; the Boolean result
            // itself is never inspected.
            if (redeemDetailFragmentWeakReference.get() != null) {
                redeemDetailFragmentWeakReference.get().onRetryRedeemSucceeded();
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (redeemDetailFragmentWeakReference.get() != null) {
                redeemDetailFragmentWeakReference.get().onRetryRedeemFailed(exception.getMessage());
            }
        }
    }

    /**
     * Fetches a redeem by id and hands it to the fragment, holding the same weak-reference
     * arrangement as RetryRedeemTask.
     */
    private static class LoadRedeemTask extends JalvovelTask<Redeem> {

        private final WeakReference<RedeemDetailFragment> redeemDetailFragmentWeakReference;
        private final String redeemId;

        private LoadRedeemTask(@NonNull RedeemDetailFragment redeemDetailFragment,
                @NonNull String redeemId) {
            super(redeemDetailFragment.getContext());
            redeemDetailFragmentWeakReference = new WeakReference<>(redeemDetailFragment);
            this.redeemId = redeemId;
        }

        @Override
        protected Redeem run() throws JalvovelException {
            return getJalvovel().getRedeem(redeemId);
        }

        @Override
        protected void onSucceeded(@NonNull Redeem redeem) {
            // The fetched Redeem becomes the fragment's stored redeem through
            // onLoadRedeemSucceeded.
            if (redeemDetailFragmentWeakReference.get() != null) {
                redeemDetailFragmentWeakReference.get().onLoadRedeemSucceeded(redeem);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (redeemDetailFragmentWeakReference.get() != null) {
                redeemDetailFragmentWeakReference.get().onLoadRedeemFailed(exception.getMessage());
            }
        }
    }
}
