/*
 * Fills the secondary profile header: wallet balances, follower and following counts, and a points
 * balance, plus pending reward amounts that show only on the viewer's own profile. onBind writes
 * every value and wires click listeners that go through ClickAction with the analytics Tracker.
 * The counts open the follower or following list directly, and the assets card shows a coming-soon
 * toast. The follow info card opens a dialog, built by onFollowInfoCardClicked, that asks which of
 * the two lists to open.
 */
package io.jalvovel.android.ui.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.UIUtils;

/**
 * The view fields are package-visible so the binding class in this package can set and clear them.
 */
class ProfileHeaderMoreInfoViewHolder extends BaseViewHolder {
    @BindView(R.id.profile_header_account_assets_card)
    LinearLayout assetsCard;
    @BindView(R.id.profile_header_account_follow_info_card)
    LinearLayout followInfoCard;
    @BindView(R.id.profile_header_account_balance)
    TextView accountBalance;
    @BindView(R.id.profile_header_account_steem_power)
    TextView steemPower;
    @BindView(R.id.profile_header_account_steem_dollar)
    TextView steemDollar;
    @BindView(R.id.profile_header_account_steem_reward)
    TextView steemReward;
    @BindView(R.id.profile_header_account_steem_power_reward)
    TextView steemPowerReward;
    @BindView(R.id.profile_header_account_steem_dollar_reward)
    TextView steemDollarReward;
    @BindView(R.id.profile_header_account_follower_count)
    TextView followerCount;
    @BindView(R.id.profile_header_account_following_count)
    TextView followingCount;
    @BindView(R.id.profile_header_jalvovel_point_balance)
    TextView jalvovelPointBalance;

    @NonNull
    static ProfileHeaderMoreInfoViewHolder create(@NonNull ViewGroup group) {
        return new ProfileHeaderMoreInfoViewHolder(UIUtils.createView(group, R.layout.profile_header_more_info));
    }

    private ProfileHeaderMoreInfoViewHolder(View v) {
        super(v);
    }

    /**
     * isOwnProfile controls only the reward labels. Balances, counts and listeners are set the
     * same way for any profile.
     */
    void onBind(@NonNull Tracker tracker,
                @NonNull Account account,
                boolean isOwnProfile) {

        // The three balances share three-decimal formatting. The counts and points balance below
        // are shown as plain String.valueOf text.
        accountBalance.setText(SteemUtils.formatThreeDecimal(JavaUtils.ensureNonNull(account.getSteem())));
        steemPower.setText(SteemUtils.formatThreeDecimal(JavaUtils.ensureNonNull(account.getSteemPower())));
        steemDollar.setText(SteemUtils.formatThreeDecimal(JavaUtils.ensureNonNull(account.getSteemDollar())));
        followerCount.setText(String.valueOf(account.getFollowerCount()));
        followingCount.setText(String.valueOf(account.getFollowingCount()));
        jalvovelPointBalance.setText(String.valueOf(account.getJalvovelPointBalance()));

        // The boolean passed to startFollowListActivity picks the list: true means followers and
        // false means following, matching the dialog below.
        followerCount.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> UIUtils.startFollowListActivity(v.getContext(), account.getName(), true), "profile->follower_list")
                .perform());
        followingCount.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> UIUtils.startFollowListActivity(v.getContext(), account.getName(), false), "profile->follow_list")
                .perform());
        assetsCard.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> UIUtils.showShortToast(v.getContext(), R.string.coming_soon), "profile/click_assets_card")
                .perform());
        // The follow info card offers the same two lists through a choice dialog instead of
        // opening one directly.
        followInfoCard.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> onFollowInfoCardClicked(v.getContext(), account.getName()), "profile/click_follow_info_card")
                .perform());

        // All three reward labels start hidden. Each one ends visible only when its own reward
        // check passes on this call, and never on another user's profile.
        steemReward.setVisibility(View.GONE);
        steemPowerReward.setVisibility(View.GONE);
        steemDollarReward.setVisibility(View.GONE);
        if (isOwnProfile) {
            if (account.hasSteemReward()) {
                steemReward.setVisibility(View.VISIBLE);
                // Rewards are formatted with a leading plus sign, so they read as amounts to be
                // added.
                steemReward.setText(SteemUtils.formatThreeDecimalWithPlusSign(account.getRewardSteem()));
            }
            if (account.hasSteemPowerReward()) {
                steemPowerReward.setVisibility(View.VISIBLE);
                steemPowerReward.setText(SteemUtils.formatThreeDecimalWithPlusSign(account.getRewardSteemPower()));
            }
            if (account.hasSteemDollarReward()) {
                steemDollarReward.setVisibility(View.VISIBLE);
                steemDollarReward.setText(SteemUtils.formatThreeDecimalWithPlusSign(account.getRewardSteemDollar()));
            }
        }
    }

    /**
     * Shows a single-choice dialog with Followers at index 0 and Following at index 1, with
     * Followers preselected. The item listener is null, so tapping an item only moves the check;
     * nothing opens until the positive button is pressed.
     */
    private void onFollowInfoCardClicked(@NonNull Context context, @NonNull String username) {
        String[] followArray = new String[]{context.getString(R.string.profile_header_followers), context.getString(R.string.profile_header_following)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.profile_header_follow_info_card_prompt_title)
                .setSingleChoiceItems(followArray, 0, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // The checked position is read only on confirm. Position 0 opens followers,
                    // and any other value (here only 1) opens following. Closing the dialog any
                    // other way opens nothing.
                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    if (selectedPosition == 0) {
                        UIUtils.startFollowListActivity(context, username, true);
                    } else {
                        UIUtils.startFollowListActivity(context, username, false);
                    }
                })
                .show();
    }
}
