/*
 * Binds the top row of the points list, which offers four ways to earn points: checking in,
 * publishing a post, upvoting and commenting. create inflates the row layout, and onBind fills the
 * row from a PointInfo. onBind chooses between the check-in button and a checked-in panel with a
 * countdown, shows each action's reward, and wires the taps. Check-in taps go to the supplied
 * listener, post taps open the publishing screen, and upvote and comment taps open an explanatory
 * dialog through the fragment's FragmentManager.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.shared.InfoDialogFragment;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

import java.util.Calendar;

class PointListActionWizardViewHolder extends BaseViewHolder {

    @BindView(R.id.point_list_item_action_wizard_check_in)
    LinearLayout checkIn;

    @BindView(R.id.point_list_item_action_wizard_checked_in)
    LinearLayout checkedIn;

    @BindView(R.id.point_list_item_action_wizard_checked_in_time_until_tomorrow)
    TextView timeUntilTomorrow;

    @BindView(R.id.point_list_item_action_wizard_write_a_post)
    LinearLayout writeAPost;

    @BindView(R.id.point_list_item_action_wizard_upvote)
    LinearLayout upvote;

    @BindView(R.id.point_list_item_action_wizard_comment)
    LinearLayout comment;

    @BindView(R.id.point_list_item_action_wizard_check_in_subtitle)
    TextView checkInSubtitle;

    @BindView(R.id.point_list_item_action_wizard_write_a_post_subtitle)
    TextView writeAPostSubtitle;

    @BindView(R.id.point_list_item_action_wizard_comment_subtitle)
    TextView commentSubtitle;

    @BindView(R.id.point_list_item_action_wizard_upvote_subtitle)
    TextView upvoteSubtitle;

    private PointListActionWizardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @NonNull
    static PointListActionWizardViewHolder create(@NonNull ViewGroup parent) {
        final View view = UIUtils.createView(parent, R.layout.point_list_item_action_wizard);
        return new PointListActionWizardViewHolder(view);
    }

    void onBind(@NonNull final PointFragment pointFragment,
                @NonNull final Jalvovel.PointInfo pointInfo,
                @NonNull final OnCheckInClickListener onCheckInClickListener) {
        // The upvote and comment dialogs need the fragment's FragmentManager. When the fragment
        // has none, the row is left unbound and keeps whatever it showed before.
        if (null == pointFragment.getFragmentManager()) return;

        // A row counts as checked in only when the last check-in date is non-null and falls on
        // today. Otherwise the check-in button is shown.
        if (pointInfo.getLastCheckInDate() != null && DateUtils.isToday(pointInfo.getLastCheckInDate())) {
            checkIn.setVisibility(View.GONE);
            checkedIn.setVisibility(View.VISIBLE);
            // The countdown is computed from the device's current time when the row is bound, and
            // it changes only when the row is bound again.
            final String timeUntilTomorrowString = DateUtils.getTimeStringUntilTomorrow(itemView.getContext(), Calendar.getInstance().getTime());
            timeUntilTomorrow.setText(itemView.getContext().getString(R.string.point_list_item_wizard_time_until_tomorrow, timeUntilTomorrowString));
        } else {
            checkIn.setVisibility(View.VISIBLE);
            checkedIn.setVisibility(View.GONE);
            // The click listener is attached only in this branch, so the checked-in panel has no
            // tap action.
            checkIn.setOnClickListener(view -> onCheckInClickListener.onCheckInClicked());
        }
        // All four subtitles share one reward format string, each filled with the reward for its
        // own action.
        checkInSubtitle.setText(itemView.getContext().getString(R.string.point_list_item_wizard_subtitle_reward, pointInfo.getRewardCheckIn()));

        writeAPost.setOnClickListener(view -> UIUtils.startPublishActivity(view.getContext(), true));
        writeAPostSubtitle.setText(itemView.getContext().getString(R.string.point_list_item_wizard_subtitle_reward, pointInfo.getRewardPublish()));

        // The lambda captures pointInfo, so the dialog shows the upvote reward of the info this
        // row was bound with.
        upvote.setOnClickListener(view -> InfoDialogFragment.show(pointFragment.getFragmentManager(),
                view.getContext().getString(R.string.point_info_dialog_for_upvote_title),
                view.getContext().getString(R.string.point_info_dialog_for_upvote_message, pointInfo.getRewardUpvote())));
        upvoteSubtitle.setText(itemView.getContext().getString(R.string.point_list_item_wizard_subtitle_reward, pointInfo.getRewardUpvote()));

        comment.setOnClickListener(view -> InfoDialogFragment.show(pointFragment.getFragmentManager(),
                view.getContext().getString(R.string.point_info_dialog_for_comment_title),
                view.getContext().getString(R.string.point_info_dialog_for_comment_message, pointInfo.getRewardComment())));
        commentSubtitle.setText(itemView.getContext().getString(R.string.point_list_item_wizard_subtitle_reward, pointInfo.getRewardComment()));
    }

    /**
     * Implemented by PointFragment, which starts a check-in task when notified.
     */
    interface OnCheckInClickListener {
        void onCheckInClicked();
    }
}
