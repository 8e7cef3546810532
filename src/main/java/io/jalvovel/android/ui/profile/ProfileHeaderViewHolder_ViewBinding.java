/*
 * Connects a ProfileHeaderViewHolder to the views of its layout. The constructor looks up the view
 * for each of the thirteen annotated fields by id inside source and assigns it, and unbind later
 * sets all thirteen back to null. The ids here must match both the header layout and the holder's
 * @BindView ids.
 */
package io.jalvovel.android.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class ProfileHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so it also tells whether the bindings are still live.
   */
  private ProfileHeaderViewHolder target;

  @UiThread
  public ProfileHeaderViewHolder_ViewBinding(ProfileHeaderViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, so one absent view fails
    // the whole binding at construction time.
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePicture'", ImageView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.profile_header_account_name, "field 'accountName'", TextView.class);
    target.accountBalance = Utils.findRequiredViewAsType(source, R.id.profile_header_account_balance, "field 'accountBalance'", TextView.class);
    target.steemPower = Utils.findRequiredViewAsType(source, R.id.profile_header_account_steem_power, "field 'steemPower'", TextView.class);
    target.followerCount = Utils.findRequiredViewAsType(source, R.id.profile_header_account_follower_count, "field 'followerCount'", TextView.class);
    target.followingCount = Utils.findRequiredViewAsType(source, R.id.profile_header_account_following_count, "field 'followingCount'", TextView.class);
    target.followActionPanel = Utils.findRequiredViewAsType(source, R.id.profile_header_follow_action_panel, "field 'followActionPanel'", LinearLayout.class);
    // The only field bound without a type check, since the holder declares it as View.
    target.followActionPanelPlaceholder = Utils.findRequiredView(source, R.id.profile_header_follow_action_panel_placeholder, "field 'followActionPanelPlaceholder'");
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.profile_header_follow_btn, "field 'followBtn'", TextView.class);
    target.unfollowBtn = Utils.findRequiredViewAsType(source, R.id.profile_header_unfollow_btn, "field 'unfollowBtn'", TextView.class);
    target.followProgress = Utils.findRequiredViewAsType(source, R.id.profile_header_follow_progress, "field 'followProgress'", ProgressBar.class);
    target.followerLayout = Utils.findRequiredViewAsType(source, R.id.profile_header_follower_layout, "field 'followerLayout'", LinearLayout.class);
    target.followingLayout = Utils.findRequiredViewAsType(source, R.id.profile_header_following_layout, "field 'followingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and clearing the field first means a repeated unbind throws
    // IllegalStateException instead of running again.
    ProfileHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each view reference means the holder no longer keeps the views reachable through
    // these fields.
    target.profilePicture = null;
    target.accountName = null;
    target.accountBalance = null;
    target.steemPower = null;
    target.followerCount = null;
    target.followingCount = null;
    target.followActionPanel = null;
    target.followActionPanelPlaceholder = null;
    target.followBtn = null;
    target.unfollowBtn = null;
    target.followProgress = null;
    target.followerLayout = null;
    target.followingLayout = null;
  }
}
