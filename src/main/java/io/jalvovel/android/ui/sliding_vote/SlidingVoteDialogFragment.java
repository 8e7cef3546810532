/*
 * Shows a dialog where the user picks a vote weight with a slider and sends the choice back to a
 * target fragment. show packs the inputs into the fragment arguments, and onCreateDialog reads
 * them and fills the labels. It also wires the slider so each move updates the shown amount,
 * percentage, curation estimate and the percent field. Weights use a scale where 10000 is full
 * weight. The positive button returns percent, negated for a downvote, with the post in an Intent
 * through onActivityResult. The last confirmed slider position is kept in shared preferences and
 * applied again the next time the dialog opens.
 */
package io.jalvovel.android.ui.sliding_vote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import icepick.Icepick;
import icepick.State;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.UIUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import org.parceler.Parcels;

public class SlidingVoteDialogFragment extends DialogFragment {
    private static final String TAG = SlidingVoteDialogFragment.class.getName();

    /**
     * Full weight on the scale shared by percent and the voting power; 10000 shows as 100.00% in
     * the labels.
     */
    private static final int STEEM_100_PERCENT = 10000;

    private static final String KEY_POST = "post";
    private static final String KEY_VOTING_VALUE = "voting_value";
    private static final String KEY_VOTING_POWER = "voting_power";
    private static final String KEY_VOTING_POWER_LAST_UPDATED_AT = "voting_power_last_updated_at";
    private static final String KEY_VOTING_SLIDER_MAX = "voting_slider_max";
    private static final String KEY_IS_FOR_DOWNVOTE = "is_for_downvote";
    private static final String KEY_REQ_CODE = "req_code";
    private static final String KEY_VOTING_PERCENT = "voting_percent";

    /**
     * Private preferences file and key that hold the slider progress from the last confirmed vote.
     */
    private static final String PREF_VOTING = "voting";
    private static final String PREF_KEY_VOTING_BAR_PROGRESS = "voting_bar_progress";

    @BindView(R.id.dialog_sliding_vote_voting_value)
    TextView votingValueText;
    @BindView(R.id.dialog_sliding_vote_slider)
    AppCompatSeekBar slider;
    @BindView(R.id.dialog_sliding_vote_voting_percent)
    TextView votingPercentText;
    @BindView(R.id.dialog_sliding_vote_voting_power)
    TextView votingPowerText;
    @BindView(R.id.dialog_sliding_vote_full_in)
    TextView fullInText;
    @BindView(R.id.dialog_sliding_vote_curation_reward)
    TextView curationRewardText;
    @BindView(R.id.dialog_sliding_vote_downvote_warning_label)
    TextView downvoteWarningLabel;

    /**
     * Chosen weight on the 10000 scale, kept across recreation by Icepick and read when the
     * positive button is pressed.
     */
    @State
    int percent;

    /**
     * Packs every input into the arguments Bundle so the dialog can rebuild its state after
     * recreation. The post is wrapped with Parceler, and the request code is also stored here for
     * use by the positive button.
     */
    @NonNull
    private static SlidingVoteDialogFragment newInstance(
            @NonNull Post post,
            @NonNull BigDecimal votingValue,
            int votingPower,
            @NonNull Date votingPowerLastUpdatedAt,
            int votingSliderMax,
            boolean forDownvote,
            int reqCode) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_POST, Parcels.wrap(post));
        bundle.putSerializable(KEY_VOTING_VALUE, votingValue);
        bundle.putSerializable(KEY_VOTING_POWER, votingPower);
        bundle.putSerializable(KEY_VOTING_POWER_LAST_UPDATED_AT, votingPowerLastUpdatedAt);
        bundle.putInt(KEY_VOTING_SLIDER_MAX, votingSliderMax);
        bundle.putBoolean(KEY_IS_FOR_DOWNVOTE, forDownvote);
        bundle.putInt(KEY_REQ_CODE, reqCode);

        SlidingVoteDialogFragment dialog = new SlidingVoteDialogFragment();
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Creates the dialog, registers targetFragment to receive the result under
     * targetFragmentReqCode, and shows it under TAG.
     */
    public static void show(
            @NonNull FragmentManager fm,
            @NonNull Fragment targetFragment,
            @NonNull Post post,
            @NonNull BigDecimal votingValue,
            int votingPower,
            @NonNull Date votingPowerLastUpdatedAt,
            int votingSliderMax,
            boolean forDownvote,
            int targetFragmentReqCode) {

        SlidingVoteDialogFragment dialog = newInstance(
                post,
                votingValue,
                votingPower,
                votingPowerLastUpdatedAt,
                votingSliderMax,
                forDownvote,
                targetFragmentReqCode);
        dialog.setTargetFragment(targetFragment, targetFragmentReqCode);
        UIUtils.showDialogFragment(dialog, fm, TAG);
    }

    /**
     * Reads back the post that the positive button put into the result Intent.
     */
    @NonNull
    public static Post parsePostFromResultIntent(@NonNull Intent data) {
        return Parcels.unwrap(data.getParcelableExtra(KEY_POST));
    }

    /**
     * Returns the signed weight from the result: 10000 when the extra is absent, and a negative
     * value for a downvote.
     */
    public static int parseVotingWeightFromResultIntent(@NonNull Intent data) {
        return data.getIntExtra(KEY_VOTING_PERCENT, STEEM_100_PERCENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores percent written in onSaveInstanceState.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the context or any required argument is missing, the base dialog is returned instead
        // of the vote layout.
        if (getContext() == null
                || getArguments() == null
                || getArguments().getParcelable(KEY_POST) == null
                || getArguments().getSerializable(KEY_VOTING_VALUE) == null
                || getArguments().getSerializable(KEY_VOTING_POWER_LAST_UPDATED_AT) == null) {

            return super.onCreateDialog(savedInstanceState);
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sliding_vote, null);
        // Binds the annotated view fields to the inflated layout; the slider listener and the
        // button handler below use these fields.
        ButterKnife.bind(this, view);

        final Post post = Parcels.unwrap(getArguments().getParcelable(KEY_POST));
        if (post == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        final boolean isForDownvote = getArguments().getBoolean(KEY_IS_FOR_DOWNVOTE, false);
        downvoteWarningLabel.setVisibility(isForDownvote ? View.VISIBLE : View.GONE);

        final BigDecimal votingValue = JavaUtils.ensureNonNull((BigDecimal) getArguments().getSerializable(KEY_VOTING_VALUE));
        votingValueText.setText(SteemUtils.formatSBDWithDollarSign(votingValue, isForDownvote));
        // The slider starts at its maximum, so the first percentage label reads 100.00%.
        votingPercentText.setText(String.format("%s%%", "100.00"));

        if (isForDownvote) {
            curationRewardText.setVisibility(View.GONE);
        } else {
            curationRewardText.setVisibility(View.VISIBLE);
            curationRewardText.setText(getCurationRewardString(votingValue, post.getCreatedAt()));
        }

        // update 'voting_power' first
        int votingPower = SteemUtils.getCurrentVotingPower(getArguments().getInt(KEY_VOTING_POWER), JavaUtils.ensureNonNull((Date) getArguments().getSerializable(KEY_VOTING_POWER_LAST_UPDATED_AT)));
        // Turns the 10000 scale into a percentage with two decimals, rounded down; for example,
        // 9876 gives 98.76.
        String percentageText = new BigDecimal(votingPower)
                .multiply(new BigDecimal(100))
                .divide(new BigDecimal(STEEM_100_PERCENT), 2, RoundingMode.FLOOR)
                .toString();
        votingPowerText.setText(getString(R.string.sliding_vote_dialog_voting_power, percentageText));

        // At full power there is nothing to recover, so the recovery-time label is hidden.
        if (votingPower == STEEM_100_PERCENT) {
            fullInText.setVisibility(View.GONE);
        } else {
            fullInText.setVisibility(View.VISIBLE);
            // Fraction of full power, for example 0.9876 for 9876, used to estimate the time until
            // power is full again.
            float percentage = votingPower * 1.0f / STEEM_100_PERCENT;
            String fullInString = SteemUtils.getRecoverTimeString(getContext(), percentage);
            fullInText.setText(getString(R.string.sliding_vote_dialog_full_in, fullInString));
        }

        final int votingSliderMax = getArguments().getInt(KEY_VOTING_SLIDER_MAX, 0);
        slider.setMax(votingSliderMax);
        // This runs before the listener is attached, so it does not reach onProgressChanged; that
        // is why percent is set explicitly below.
        slider.setProgress(votingSliderMax);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the weight above zero. setProgress calls this listener again with 1, and
                // that call performs the update.
                if (progress < 1) {
                    seekBar.setProgress(1);
                    return;
                }

                // With votingSliderMax 100 and progress 50, the label shows 50.00 and the amount
                // is votingValue times 0.50. The ratio for the amount is floored to two decimals
                // first, so progress 1 of 3 uses 0.33.
                BigDecimal sliderViewPercent = new BigDecimal(progress * 100).divide(new BigDecimal(votingSliderMax), 2, RoundingMode.FLOOR);
                BigDecimal votingAmount = JavaUtils.ensureNonNull(votingValue).multiply(new BigDecimal(progress).divide(new BigDecimal(votingSliderMax), 2, RoundingMode.FLOOR));
                votingValueText.setText(SteemUtils.formatSBDWithDollarSign(votingAmount, isForDownvote));
                votingPercentText.setText(String.format("%s%%", sliderViewPercent));
                if (!isForDownvote) {
                    curationRewardText.setText(getCurationRewardString(votingAmount, post.getCreatedAt()));
                }

                // Integer arithmetic rounds down: progress 50 of 100 gives 5000, and 1 of 3 gives
                // 3333.
                percent = progress * STEEM_100_PERCENT / votingSliderMax;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Full weight is the starting value. It stays when no draft is applied, or when the draft
        // equals the current position, because an unchanged progress fires no callback.
        percent = STEEM_100_PERCENT;

        // 0 is the default when nothing was saved. A saved value is capped at the current maximum,
        // and applying it fires the listener, which recomputes percent and the labels.
        int progress = loadVotingBarProgressFromDraft(getContext());
        if (progress != 0) {
            slider.setProgress(Math.min(progress, votingSliderMax));
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(isForDownvote ? R.string.sliding_vote_dialog_title_downvote : R.string.sliding_vote_dialog_title_upvote)
                .setView(view)
                .setPositiveButton(isForDownvote ? R.string.downvote : R.string.upvote, (dialogInterface, i) -> {
                    // Without a target fragment there is no receiver, so nothing is sent or
                    // persisted.
                    if (getTargetFragment() == null) {
                        return;
                    }

                    Intent data = new Intent();
                    data.putExtra(KEY_POST, Parcels.wrap(post));
                    // A downvote is sent as the negated weight; for example, 5000 becomes -5000.
                    data.putExtra(KEY_VOTING_PERCENT, isForDownvote ? 0 - percent : percent);

                    // persist voting bar progress
                    persistVotingBarProgress(getContext(), slider.getProgress());

                    // The request code stored in the arguments matches the one given to
                    // setTargetFragment in show.
                    int reqCode = getArguments().getInt(KEY_REQ_CODE, 0);
                    getTargetFragment().onActivityResult(reqCode, Activity.RESULT_OK, data);
                })
                .setNegativeButton(R.string.never_mind, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    private static int loadVotingBarProgressFromDraft(@NonNull Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_VOTING, Context.MODE_PRIVATE);
        // Returns 0 when no vote was ever confirmed, which the caller treats as no draft.
        return pref.getInt(PREF_KEY_VOTING_BAR_PROGRESS, 0);
    }

    private static void persistVotingBarProgress(@NonNull Context ctx, int progress) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_VOTING, Context.MODE_PRIVATE);
        // apply writes in the background, so the click handler does not wait on storage.
        pref.edit().putInt(PREF_KEY_VOTING_BAR_PROGRESS, progress).apply();
    }

    /**
     * Estimates the curation reward from the vote amount and the post's age, then formats it into
     * the dialog's curation string. For example, a value of 2.000 gives a quarter of 0.500. At 300
     * seconds after creation the reward is 0.500 × 300 / 900 = 0.166, and from 900 seconds on it
     * stays at 0.500.
     */
    @NonNull
    private String getCurationRewardString(@NonNull BigDecimal votingValue, @NonNull Date createdAt) {
        // Age of the post in whole seconds at the time of the call.
        int secondsPassed = (int) ((Calendar.getInstance().getTimeInMillis() - createdAt.getTime()) / 1000);
        // curation reward is calculated on 1/4, reversely calculate the value we get if voted immediately
        BigDecimal votingValueFullPercentage = votingValue.divide(new BigDecimal(4), 3, RoundingMode.FLOOR);
        // voting time > 15 min curation is still "15 * 60"
        BigDecimal curationReward = secondsPassed < 15 * 60 ?
                votingValueFullPercentage.multiply(new BigDecimal(secondsPassed)).divide(new BigDecimal(15 * 60), 3, RoundingMode.FLOOR) :
                votingValueFullPercentage;
        return getString(R.string.sliding_vote_dialog_curation_reward, SteemUtils.formatSBDWithDollarSign(curationReward));
    }
}
