/*
 * Connects each view field of ProfileHeaderBasicsViewHolder to its view under the given root, and
 * later releases them. The constructor looks up every id with Butter Knife's
 * findRequiredViewAsType, which throws an exception naming the field when a view is missing or has
 * the wrong type. unbind nulls the same fields and the target reference, so the holder stops
 * pointing at the views.
 */
package io.jalvovel.android.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.jalvovel.android.R;

public class ProfileHeaderBasicsViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run. unbind checks this value to reject a second call.
   */
  private ProfileHeaderBasicsViewHolder target;

  @UiThread
  public ProfileHeaderBasicsViewHolder_ViewBinding(ProfileHeaderBasicsViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the field in the error message if its lookup fails.
    target.accountPicture = Utils.findRequiredViewAsType(source, R.id.profile_header_account_picture, "field 'accountPicture'", ImageView.class);
    target.accountCoverPhoto = Utils.findRequiredViewAsType(source, R.id.profile_header_account_background, "field 'accountCoverPhoto'", ImageView.class);
    target.accountRCBar = Utils.findRequiredViewAsType(source, R.id.profile_header_account_rc_bar, "field 'accountRCBar'", CircularProgressBar.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.profile_header_account_name, "field 'accountName'", TextView.class);
    target.accountLocation = Utils.findRequiredViewAsType(source, R.id.profile_header_account_location, "field 'accountLocation'", TextView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.profile_header_follow_btn, "field 'followButton'", Button.class);
    target.claimRewardButton = Utils.findRequiredViewAsType(source, R.id.profile_header_claim_reward_btn, "field 'claimRewardButton'", Button.class);
    target.sendMessageButton = Utils.findRequiredViewAsType(source, R.id.profile_header_send_message_btn, "field 'sendMessageButton'", Button.class);
    target.accountAbout = Utils.findRequiredViewAsType(source, R.id.profile_header_account_about, "field 'accountAbout'", TextView.class);
    target.accountWebsite = Utils.findRequiredViewAsType(source, R.id.profile_header_account_website, "field 'accountWebsite'", TextView.class);
    target.followBackLabel = Utils.findRequiredViewAsType(source, R.id.profile_header_account_follow_back_label, "field 'followBackLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileHeaderBasicsViewHolder target = this.target;
    // A second unbind throws instead of passing silently, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so this holder no longer references
    // any of the header's views.
    target.accountPicture = null;
    target.accountCoverPhoto = null;
    target.accountRCBar = null;
    target.accountName = null;
    target.accountLocation = null;
    target.followButton = null;
    target.claimRewardButton = null;
    target.sendMessageButton = null;
    target.accountAbout = null;
    target.accountWebsite = null;
    target.followBackLabel = null;
  }
}
