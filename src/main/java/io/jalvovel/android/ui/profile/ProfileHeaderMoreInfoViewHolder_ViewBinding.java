/*
 * Connects the eleven view fields of ProfileHeaderMoreInfoViewHolder, covering the two cards and
 * nine text views, to their views under the given root, and later releases them. Each lookup uses
 * Butter Knife's findRequiredViewAsType, which throws an exception naming the field when a view is
 * absent or of the wrong type. unbind nulls those fields and the target reference.
 */
package io.jalvovel.android.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class ProfileHeaderMoreInfoViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value is how a repeated unbind is
   * detected.
   */
  private ProfileHeaderMoreInfoViewHolder target;

  @UiThread
  public ProfileHeaderMoreInfoViewHolder_ViewBinding(ProfileHeaderMoreInfoViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the field in the error message if its lookup fails, which points to
    // the layout view that is missing or mistyped.
    target.assetsCard = Utils.findRequiredViewAsType(source, R.id.profile_header_account_assets_card, "field 'assetsCard'", LinearLayout.class);
    target.followInfoCard = Utils.findRequiredViewAsType(source, R.id.profile_header_account_follow_info_card, "field 'followInfoCard'", LinearLayout.class);
    target.accountBalance = Utils.findRequiredViewAsType(source, R.id.profile_header_account_balance, "field 'accountBalance'", TextView.class);
    target.steemPower = Utils.findRequiredViewAsType(source, R.id.profile_header_account_steem_power, "field 'steemPower'", TextView.class);
    target.steemDollar = Utils.findRequiredViewAsType(source, R.id.profile_header_account_steem_dollar, "field 'steemDollar'", TextView.class);
    target.steemReward = Utils.findRequiredViewAsType(source, R.id.profile_header_account_steem_reward, "field 'steemReward'", TextView.class);
    target.steemPowerReward = Utils.findRequiredViewAsType(source, R.id.profile_header_account_steem_power_reward, "field 'steemPowerReward'", TextView.class);
    target.steemDollarReward = Utils.findRequiredViewAsType(source, R.id.profile_header_account_steem_dollar_reward, "field 'steemDollarReward'", TextView.class);
    target.followerCount = Utils.findRequiredViewAsType(source, R.id.profile_header_account_follower_count, "field 'followerCount'", TextView.class);
    target.followingCount = Utils.findRequiredViewAsType(source, R.id.profile_header_account_following_count, "field 'followingCount'", TextView.class);
    target.jalvovelPointBalance = Utils.findRequiredViewAsType(source, R.id.profile_header_jalvovel_point_balance, "field 'jalvovelPointBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileHeaderMoreInfoViewHolder target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the eleven fields assigned in the constructor is nulled here, so this holder no
    // longer references the header's views.
    target.assetsCard = null;
    target.followInfoCard = null;
    target.accountBalance = null;
    target.steemPower = null;
    target.steemDollar = null;
    target.steemReward = null;
    target.steemPowerReward = null;
    target.steemDollarReward = null;
    target.followerCount = null;
    target.followingCount = null;
    target.jalvovelPointBalance = null;
  }
}
