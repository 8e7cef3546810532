/*
 * Shows a dialog where the user picks how many points to redeem and sees the estimated upvote
 * value for that amount, then hands the choice back to the fragment that opened it. Callers open
 * it with show, which packs the arguments into a Bundle and sets the target fragment;
 * onCreateDialog reads them, starts LoadRedeemInfoTask and shows a loading layout until the
 * balance and limits arrive. Each slider release starts a LoadEstimatedPointTask, and both tasks
 * report back through the public onLoad callbacks, which update the views and the shared
 * estimatedUpvoteValue field. The positive button sends the slider position and the last estimate
 * to the target's onActivityResult, and the caller decodes that Intent with the two parse methods.
 */
package io.jalvovel.android.ui.redeem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.shared.InfoDialogFragment;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import javax.inject.Inject;

public class RedeemEstimateDialogFragment extends DialogFragment {

    /**
     * Argument key for the request code that the positive button passes back as the
     * onActivityResult request code.
     */
    private static final String KEY_REQ_CODE = "req_code";

    private static final String KEY_LOGGED_IN_ACCOUNT = "logged_in_account";
    /**
     * Serves both as the argument key for the requested points and as the result Intent extra for
     * the chosen points.
     */
    private static final String KEY_POINT_TO_USE = "point_to_use";
    private static final String KEY_FOR_RETRY = "for_retry";
    /**
     * Used only as a result Intent extra, holding the estimate that was shown when the positive
     * button was pressed.
     */
    private static final String KEY_ESTIMATED_UPVOTE_VALUE = "estimated_upvote_value";

    private static final String TAG = RedeemEstimateDialogFragment.class.getName();

    @BindView(R.id.dialog_redeem_estimate_upvote_value)
    TextView estimatedUpvoteValueText;

    @BindView(R.id.dialog_redeem_estimate_upvote_value_progress_bar)
    ProgressBar estimatedUpvoteValueProgressBar;

    @BindView(R.id.dialog_redeem_point)
    TextView pointsToUseText;

    @BindView(R.id.dialog_redeem_slider)
    SeekBar slider;

    @BindView(R.id.dialog_redeem_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.dialog_redeem_progress_bar_layout)
    FrameLayout progressBarLayout;

    @BindView(R.id.dialog_redeem_point_balance)
    TextView pointBalanceText;

    @BindView(R.id.dialog_redeem_max_points)
    TextView maxPoints;

    @BindView(R.id.dialog_redeem_helper_text)
    TextView redeemHelperText;

    /**
     * Last estimate shown, set by onLoadRedeemInfoSucceeded and onLoadEstimatedPointSucceeded; it
     * stays null until one of them runs, so the result Intent can carry null.
     */
    private BigDecimal estimatedUpvoteValue;
    /**
     * Only the most recent slider estimate request is kept, so that the next slider release can
     * cancel it.
     */
    private JalvovelTask<BigDecimal> loadEstimatedPointTask;

    @Inject
    JalvovelTaskExecutor jalvovelTaskExecutor;

    /**
     * Makes targetFragment the result receiver under reqCode; reqCode is also stored in the
     * arguments because the positive button reads it from there.
     */
    public static void show(@NonNull FragmentManager fragmentManager, @NonNull Fragment targetFragment,
                            String loggedInAccount, int pointsToUse, boolean forRetry, int reqCode) {
        RedeemEstimateDialogFragment dialogFragment = newInstance(loggedInAccount, pointsToUse, forRetry, reqCode);
        dialogFragment.setTargetFragment(targetFragment, reqCode);
        dialogFragment.show(fragmentManager, TAG);
    }

    @NonNull
    private static RedeemEstimateDialogFragment newInstance(@NonNull String loggedInAccount,
                                                            int pointsToUse,
                                                            boolean forRetry,
                                                            int reqCode) {
        Bundle args = new Bundle();
        args.putString(KEY_LOGGED_IN_ACCOUNT, loggedInAccount);
        args.putInt(KEY_POINT_TO_USE, pointsToUse);
        args.putBoolean(KEY_FOR_RETRY, forRetry);
        args.putInt(KEY_REQ_CODE, reqCode);
        RedeemEstimateDialogFragment dialogFragment = new RedeemEstimateDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Returns 0 when the extra is absent.
     */
    public static int parsePointsUsedFromResultIntent(@NonNull Intent data) {
        return data.getIntExtra(KEY_POINT_TO_USE, 0);
    }

    @NonNull
    public static BigDecimal parseEstimatedUpvoteValueFromResultIntent(@NonNull Intent data) {
        return JavaUtils.ensureNonNull((BigDecimal) data.getSerializableExtra(KEY_ESTIMATED_UPVOTE_VALUE));
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments or an attached activity, a plain dialog is returned and nothing is
        // injected, bound or loaded.
        if (getArguments() == null || getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        JalvovelUtils.getJalvovelApplication(getActivity())
                .getAppComponent().inject(this);

        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_redeem_estimate, null);
        // Binding must come before any view field is touched; the bound views belong to this
        // inflated layout, which becomes the dialog's content.
        ButterKnife.bind(this, dialogView);

        final int pointsToUse = getArguments().getInt(KEY_POINT_TO_USE, 0);
        final String loggedInAccount = getArguments().getString(KEY_LOGGED_IN_ACCOUNT);
        final boolean forRetry = getArguments().getBoolean(KEY_FOR_RETRY, false);

        // Results arrive through onLoadRedeemInfoSucceeded or onLoadRedeemInfoFailed; until then
        // the lines below show zero placeholders and the loading layout, with the slider hidden.
        jalvovelTaskExecutor.execute(new LoadRedeemInfoTask(this,
                JavaUtils.ensureNonNull(loggedInAccount),
                pointsToUse));

        estimatedUpvoteValueText.setText(SteemUtils.formatSBDWithDollarSign(BigDecimal.ZERO));
        pointsToUseText.setText(getString(R.string.dialog_redeem_points_to_use, 0));
        progressBarLayout.setVisibility(View.VISIBLE);
        slider.setVisibility(View.GONE);
        estimatedUpvoteValueProgressBar.setVisibility(View.GONE);

        pointBalanceText.setText(getString(R.string.dialog_redeem_point_balance, 0));
        maxPoints.setText(getString(R.string.dialog_redeem_max_points, 0));
        redeemHelperText.setText(forRetry ? R.string.dialog_redeem_helper_text_for_retry : R.string.dialog_redeem_helper_text);

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // At least one point must be used
                if (progress < 1) {
                    // Calling setProgress(1) fires this listener again with progress 1, which
                    // takes the else branch and updates the label.
                    seekBar.setProgress(1);
                } else {
                    pointsToUseText.setText(getString(R.string.dialog_redeem_points_to_use, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags, the stale estimate is hidden behind a spinner;
                // onLoadEstimatedPointSucceeded restores it.
                estimatedUpvoteValueText.setVisibility(View.INVISIBLE);
                estimatedUpvoteValueProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The previous request is cancelled if it is still live, and a new one is started
                // for the released position, so releasing at 12 asks for the value of 12 points.
                if (loadEstimatedPointTask != null && !loadEstimatedPointTask.isCancelled()) {
                    loadEstimatedPointTask.cancel(true);
                }
                loadEstimatedPointTask = new LoadEstimatedPointTask(RedeemEstimateDialogFragment.this, seekBar.getProgress());
                jalvovelTaskExecutor.execute(loadEstimatedPointTask);
            }
        });

        int positiveButtonRes = forRetry ? R.string.retry : R.string.choose;

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_redeem_title)
                .setView(dialogView)
                .setPositiveButton(positiveButtonRes, (dialogInterface, i) -> {
                    // The arguments hold the request code and the target receives the result, so
                    // if either is missing nothing is sent.
                    if (getArguments() == null || getTargetFragment() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The slider position, not the original argument, is returned as the chosen
                    // points.
                    intent.putExtra(KEY_POINT_TO_USE, slider.getProgress());
                    intent.putExtra(KEY_ESTIMATED_UPVOTE_VALUE, estimatedUpvoteValue);
                    int reqCode = getArguments().getInt(KEY_REQ_CODE, 0);
                    getTargetFragment().onActivityResult(reqCode, Activity.RESULT_OK, intent);
                })
                .setNegativeButton(R.string.never_mind, null)
                .create();
    }

    /**
     * The slider's max is the smaller of the balance and the accepted maximum, so a balance of 50
     * with a maximum of 30 gives a range of 0 to 30.
     */
    public void onLoadRedeemInfoSucceeded(@NonNull Jalvovel.RedeemInfo redeemInfo, int pointBalance, int defaultPointsToUse) {
        // A detached fragment has no context for getString, so late results are dropped.
        if (getContext() == null) {
            return;
        }
        // When today's redeems equal the daily cap, an info dialog is shown and this dialog is
        // dismissed; the method does not return here, so the views below are still filled.
        if (redeemInfo.getDailyCap() == redeemInfo.getUsedRedeemsToday()) {
            if (getFragmentManager() != null) {
                InfoDialogFragment.show(getFragmentManager(),
                        getString(R.string.dialog_redeem_daily_cap_reached_title),
                        getString(R.string.dialog_redeem_daily_cap_reached_body));
            }
            dismissAllowingStateLoss();
        }
        int maxPoint = Math.min(pointBalance, redeemInfo.getMaxAcceptedPoints());
        slider.setVisibility(View.VISIBLE);
        slider.setMax(maxPoint);
        slider.setProgress(defaultPointsToUse);
        progressBarLayout.setVisibility(View.GONE);
        pointsToUseText.setText(getString(R.string.dialog_redeem_points_to_use, defaultPointsToUse));
        pointBalanceText.setText(getString(R.string.dialog_redeem_point_balance, pointBalance));
        // The label shows the accepted maximum even when the balance makes the slider's max lower.
        maxPoints.setText(getString(R.string.dialog_redeem_max_points, redeemInfo.getMaxAcceptedPoints()));
        // The first estimate is capped by the maximum estimate, so 1.20 estimated against a 0.80
        // maximum shows 0.80.
        estimatedUpvoteValue = JavaUtils.min(JavaUtils.ensureNonNull(redeemInfo.getEstimatedUpvoteValue()),
                JavaUtils.ensureNonNull(redeemInfo.getMaxEstimatedUpvoteValue()));
        estimatedUpvoteValueText.setText(SteemUtils.formatSBDWithDollarSign(estimatedUpvoteValue));
    }

    /**
     * The slider cannot be set up without the limits, so on failure the message is shown and the
     * dialog closes.
     */
    public void onLoadRedeemInfoFailed(@NonNull String message) {
        if (getContext() == null) {
            return;
        }
        UIUtils.showShortToast(getContext(), message);
        dismissAllowingStateLoss();
    }

    public void onLoadEstimatedPointSucceeded(@NonNull BigDecimal estimatedValue) {
        if (getContext() == null) {
            return;
        }
        // Undoes the dragging state set in onStartTrackingTouch and stores the value that the
        // positive button will return.
        estimatedUpvoteValueText.setVisibility(View.VISIBLE);
        estimatedUpvoteValueProgressBar.setVisibility(View.INVISIBLE);
        estimatedUpvoteValue = estimatedValue;
        estimatedUpvoteValueText.setText(SteemUtils.formatSBDWithDollarSign(estimatedValue));
    }

    public void onLoadEstimatedPointFailed(@NonNull String message) {
        if (getContext() == null) {
            return;
        }
        // Shows a zero estimate in place of the spinner, so the stale one is not sent on.
        onLoadEstimatedPointSucceeded(BigDecimal.ZERO);
        UIUtils.showShortToast(getContext(), message);
    }

    /**
     * Fetches the point balance, then the redeem info for the capped point count, and passes both
     * to the fragment. The fragment is held only weakly, so the task does not keep a dismissed
     * dialog reachable.
     */
    private static class LoadRedeemInfoTask extends JalvovelTask<Jalvovel.RedeemInfo> {
        private final WeakReference<RedeemEstimateDialogFragment> redeemEstimateDialogFragmentWeakReference;
        private final String loggedInAccount;
        private final int pointsToUse;
        /**
         * Written in run and read in onSucceeded, so it carries the fetched balance from the first
         * call to the second.
         */
        private int pointBalance;

        private LoadRedeemInfoTask(@NonNull RedeemEstimateDialogFragment redeemEstimateDialogFragment,
                                   @NonNull String loggedInAccount,
                                   int pointsToUse) {
            super(redeemEstimateDialogFragment.getContext());
            this.redeemEstimateDialogFragmentWeakReference = new WeakReference<>(redeemEstimateDialogFragment);
            this.loggedInAccount = loggedInAccount;
            this.pointsToUse = pointsToUse;
        }

        @Override
        protected Jalvovel.RedeemInfo run() throws JalvovelException {
            // The balance must be known before the redeem info is requested because it bounds the
            // points asked for: a balance of 50 with 80 requested asks for 50, and 0 requested
            // asks for the whole balance.
            pointBalance = getJalvovel().getPointInfo(loggedInAccount).getBalance();
            // Requested points are capped at the current balance
            return getJalvovel().getRedeemInfo(loggedInAccount,
                    DateUtils.getTimeZoneOffsetString(),
                    pointsToUse > 0 ? Math.min(pointBalance, pointsToUse) : pointBalance);
        }

        @Override
        protected void onSucceeded(@NonNull Jalvovel.RedeemInfo result) {
            if (redeemEstimateDialogFragmentWeakReference.get() != null) {
                // The default slider position is pointsToUse capped at maxPoint, or maxPoint
                // itself when no points were requested; a balance of 50, a maximum of 30 and 40
                // requested give 30.
                int maxPoint = Math.min(pointBalance, result.getMaxAcceptedPoints());
                redeemEstimateDialogFragmentWeakReference.get().onLoadRedeemInfoSucceeded(result,
                        pointBalance, pointsToUse > 0 ? Math.min(maxPoint, pointsToUse) : maxPoint);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (redeemEstimateDialogFragmentWeakReference.get() != null) {
                redeemEstimateDialogFragmentWeakReference.get().onLoadRedeemInfoFailed(exception.getMessage());
            }
        }
    }

    /**
     * Asks for the upvote value of one slider position and reports it to the fragment, which shows
     * zero and a toast on failure.
     */
    private static class LoadEstimatedPointTask extends JalvovelTask<BigDecimal> {
        private final WeakReference<RedeemEstimateDialogFragment> redeemEstimateDialogFragmentWeakReference;
        private final int pointsToUse;

        private LoadEstimatedPointTask(@NonNull RedeemEstimateDialogFragment redeemEstimateDialogFragment, int pointsToUse) {
            super(redeemEstimateDialogFragment.getContext());
            this.redeemEstimateDialogFragmentWeakReference = new WeakReference<>(redeemEstimateDialogFragment);
            this.pointsToUse = pointsToUse;
        }

        @Override
        protected BigDecimal run() throws JalvovelException {
            return getJalvovel().getRedeemEstimatedUpvoteValue(pointsToUse);
        }

        @Override
        protected void onSucceeded(@NonNull BigDecimal result) {
            if (redeemEstimateDialogFragmentWeakReference.get() != null) {
                redeemEstimateDialogFragmentWeakReference.get().onLoadEstimatedPointSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (redeemEstimateDialogFragmentWeakReference.get() != null) {
                redeemEstimateDialogFragmentWeakReference.get().onLoadEstimatedPointFailed(exception.getMessage());
            }
        }
    }
}
