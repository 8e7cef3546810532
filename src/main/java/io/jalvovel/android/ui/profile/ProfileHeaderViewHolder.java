/*
 * Holds references to the views of a profile header: picture, account name, balance, power,
 * follower and following counts with their layouts, and a follow panel with follow and unfollow
 * buttons, a progress bar and a placeholder. It has no logic of its own, and
 * ProfileHeaderViewHolder_ViewBinding assigns and clears these fields.
 */
package io.jalvovel.android.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class ProfileHeaderViewHolder extends BaseViewHolder {

    @BindView(R.id.profile_picture)
    ImageView profilePicture;

    @BindView(R.id.profile_header_account_name)
    TextView accountName;

    @BindView(R.id.profile_header_account_balance)
    TextView accountBalance;

    @BindView(R.id.profile_header_account_steem_power)
    TextView steemPower;

    @BindView(R.id.profile_header_account_follower_count)
    TextView followerCount;

    @BindView(R.id.profile_header_account_following_count)
    TextView followingCount;

    @BindView(R.id.profile_header_follow_action_panel)
    LinearLayout followActionPanel;

    /**
     * Typed as a plain View, so its lookup checks only that the id exists, not the view's class.
     */
    @BindView(R.id.profile_header_follow_action_panel_placeholder)
    View followActionPanelPlaceholder;

    @BindView(R.id.profile_header_follow_btn)
    TextView followBtn;

    @BindView(R.id.profile_header_unfollow_btn)
    TextView unfollowBtn;

    @BindView(R.id.profile_header_follow_progress)
    ProgressBar followProgress;

    @BindView(R.id.profile_header_follower_layout)
    LinearLayout followerLayout;

    @BindView(R.id.profile_header_following_layout)
    LinearLayout followingLayout;



    ProfileHeaderViewHolder(View itemView) {
        super(itemView);
    }

}
