/*
 * Fills the basic profile header from an Account: name, location, about text, website, follow-back
 * label, avatar, cover image and a resource-credit ring, then sets up the follow, message and
 * claim-reward buttons. onBind writes the text and images first, then passes button handling to
 * two sync methods. Those methods decide visibility by whether the profile is the viewer's own,
 * and use setButtonStyle to switch each button between a colored enabled look and a grey disabled
 * one. Every click runs through ClickAction with the analytics Tracker and an event label, and the
 * actual work is delegated to ProfileFragment.
 */
package io.jalvovel.android.ui.profile;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.Tracker;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.shared.InfoDialogFragment;
import io.jalvovel.android.utils.UIUtils;

/**
 * Holds the views bound by id from the profile_header_basics layout. The fields are
 * package-visible so the binding class in this package can assign and clear them.
 */
class ProfileHeaderBasicsViewHolder extends BaseViewHolder {
    @BindView(R.id.profile_header_account_picture)
    ImageView accountPicture;
    @BindView(R.id.profile_header_account_background)
    ImageView accountCoverPhoto;
    @BindView(R.id.profile_header_account_rc_bar)
    CircularProgressBar accountRCBar;
    @BindView(R.id.profile_header_account_name)
    TextView accountName;
    @BindView(R.id.profile_header_account_location)
    TextView accountLocation;
    @BindView(R.id.profile_header_follow_btn)
    Button followButton;
    @BindView(R.id.profile_header_claim_reward_btn)
    Button claimRewardButton;
    @BindView(R.id.profile_header_send_message_btn)
    Button sendMessageButton;
    @BindView(R.id.profile_header_account_about)
    TextView accountAbout;
    @BindView(R.id.profile_header_account_website)
    TextView accountWebsite;
    @BindView(R.id.profile_header_account_follow_back_label)
    TextView followBackLabel;

    /**
     * Builds the holder around the view that UIUtils.createView makes for the
     * profile_header_basics layout in group. Because the constructor is private, this is the only
     * way to create one from outside the class.
     */
    @NonNull
    static ProfileHeaderBasicsViewHolder create(@NonNull ViewGroup group) {
        return new ProfileHeaderBasicsViewHolder(UIUtils.createView(group, R.layout.profile_header_basics));
    }

    private ProfileHeaderBasicsViewHolder(View v) {
        super(v);
    }

    /**
     * isOwnProfile decides which buttons appear. The two read-only flags only grey out the follow
     * and claim buttons and leave them without listeners. The message button ignores both flags.
     */
    void onBind(@NonNull ProfileFragment fragment,
                @NonNull Tracker tracker,
                @NonNull Account account,
                boolean isOwnProfile,
                boolean isFollowReadOnly,
                boolean isClaimReadOnly) {

        accountName.setText(account.getDisplayName());
        // A missing location shows the unknown placeholder text. Missing about and website values
        // hide their views entirely instead.
        if (account.getLocation() == null) {
            accountLocation.setText(R.string.unknown);
        } else {
            accountLocation.setText(account.getLocation());
        }
        if (account.getAbout() != null) {
            accountAbout.setVisibility(View.VISIBLE);
            accountAbout.setText(account.getAbout());
        } else {
            accountAbout.setVisibility(View.GONE);
        }
        if (account.getWebsite() != null) {
            accountWebsite.setVisibility(View.VISIBLE);
            accountWebsite.setText(account.getWebsite());
        } else {
            accountWebsite.setVisibility(View.GONE);
        }
        followBackLabel.setVisibility(account.isFollowingBack() ? View.VISIBLE : View.GONE);

        // The avatar is cropped to a circle, and the avatar drawable shows as a placeholder while
        // it loads.
        GlideApp.with(accountPicture)
                .load(account.getImageUrl())
                .placeholder(R.drawable.ic_avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(accountPicture);

        // The cover image is requested only when a URL exists.
        if (account.getCoverImageUrl() != null) {
            GlideApp.with(accountCoverPhoto)
                    .load(account.getCoverImageUrl())
                    .into(accountCoverPhoto);
        }

        if (account.getRcInfo() != null) {
            final Account.RCInfo rcInfo = account.getRcInfo();
            // The float cast forces floating-point division. For example, current 300 and max 1200
            // give 0.25, so the ring is set to 25.
            float percentage = rcInfo.getCurrentRC() / ((float) rcInfo.getMaxRC());
            accountRCBar.setProgress(percentage * 100);

            // The dialog text is built once, at bind time. It includes max credit, current credit
            // with its percentage, the recovery time derived from the fraction, and how many
            // comments and votes the current credit covers. The %d conversion requires
            // getRCPercentage to return an integral type, or String.format throws.
            final String title = fragment.getString(R.string.profile_rc_info_title);
            final String msg = fragment.getString(R.string.profile_rc_info_body,
                    SteemUtils.formatResourceCredit(rcInfo.getMaxRC()),
                    String.format("%s (%d%%)", SteemUtils.formatResourceCredit(rcInfo.getCurrentRC()), rcInfo.getRCPercentage()),
                    SteemUtils.getRecoverTimeString(itemView.getContext(), percentage),
                    rcInfo.getCurrentRC() / rcInfo.getCommentCost(),
                    rcInfo.getCurrentRC() / rcInfo.getVoteCost());
            // Tapping the avatar logs the view_rc_info event and shows the prebuilt title and
            // message in an info dialog on the fragment's child fragment manager.
            accountPicture.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> InfoDialogFragment.show(fragment.getChildFragmentManager(), title, msg), "profile/view_rc_info")
                    .perform());
        }

        // Both sync steps set button visibility on every call, so the profile type fully decides
        // which buttons show.
        syncClaimRewardButtonState(fragment, tracker, account, isOwnProfile, isClaimReadOnly);
        syncFollowAndSendMessageButtonState(fragment, tracker, account, isOwnProfile, isFollowReadOnly);
    }

    private void syncFollowAndSendMessageButtonState(@NonNull ProfileFragment fragment,
                                                     @NonNull Tracker tracker,
                                                     @NonNull Account account,
                                                     boolean isOwnProfile,
                                                     boolean isReadOnly) {
        // On the viewer's own profile, follow and message both hide and no listeners are set.
        if (isOwnProfile) {
            followButton.setVisibility(View.GONE);
            sendMessageButton.setVisibility(View.GONE);
            return;
        }

        followButton.setVisibility(View.VISIBLE);
        sendMessageButton.setVisibility(View.VISIBLE);
        // The label reads Unfollow when the viewer already follows this account, and Follow
        // otherwise.
        followButton.setText(account.isFollowing() ? R.string.profile_header_unfollow : R.string.profile_header_follow);
        if (!isReadOnly) {
            setButtonStyle(followButton, R.color.colorPrimary, true);
            // The event label is fixed here at bind time. The lambda, by contrast, reads
            // account.isFollowing() when the click happens.
            String trackingEventAction = account.isFollowing() ? "profile/unfollow" : "profile/follow";
            followButton.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> fragment.follow(account.getName(), account.isFollowing()), trackingEventAction)
                    .perform());
        } else {
            setButtonStyle(followButton, R.color.colorPrimary, false);
        }

        // Messaging stays enabled on other profiles, whatever isReadOnly says.
        setButtonStyle(sendMessageButton, R.color.colorPrimary, true);
        sendMessageButton.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> fragment.startConversation(account), "profile/start_direct_conversation")
                .perform());
    }

    private void syncClaimRewardButtonState(@NonNull ProfileFragment fragment,
                                            @NonNull Tracker tracker,
                                            @NonNull Account account,
                                            boolean isOwnProfile,
                                            boolean isReadOnly) {
        // Claiming applies only to the viewer's own account, so on other profiles the button
        // hides.
        if (!isOwnProfile) {
            claimRewardButton.setVisibility(View.GONE);
            return;
        }

        claimRewardButton.setVisibility(View.VISIBLE);
        // The button stays visible but disabled when there is nothing to claim or when claims are
        // read-only. It is enabled, with the claim listener attached, only when hasReward is true
        // and isReadOnly is false.
        if (!account.hasReward()) {
            setButtonStyle(claimRewardButton, R.color.green, false);
        } else {
            if (!isReadOnly) {
                setButtonStyle(claimRewardButton, R.color.green, true);
                claimRewardButton.setOnClickListener(v -> new ClickAction(tracker, v, v2 -> fragment.claimReward(account), "profile/claim_reward")
                        .perform());
            } else {
                setButtonStyle(claimRewardButton, R.color.green, false);
            }
        }
    }

    /**
     * Enabled buttons get white text over a tint from the given color resource. Disabled buttons
     * ignore color and use the shared disabled text and background colors, so one call can switch
     * a button either way.
     */
    private void setButtonStyle(@NonNull Button button, @ColorRes int color, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.white));
            ViewCompat.setBackgroundTintList(button, ContextCompat.getColorStateList(button.getContext(), color));
        } else {
            button.setEnabled(false);
            button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.text_button_disabled));
            ViewCompat.setBackgroundTintList(button, ContextCompat.getColorStateList(button.getContext(), R.color.bg_button_disabled));
        }
    }
}
