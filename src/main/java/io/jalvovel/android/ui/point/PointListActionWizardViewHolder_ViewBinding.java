/*
 * Connects PointListActionWizardViewHolder's ten view fields to views in an inflated row, and
 * later clears them. The constructor looks up each field by its resource id in the source view and
 * requires the view to exist and to have the field's type. A layout missing one of these ids, or
 * using another widget type, therefore fails at binding. unbind detaches the holder and sets every
 * field back to null, and it can run only once per binding.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PointListActionWizardViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind. unbind uses it to detect a second call.
   */
  private PointListActionWizardViewHolder target;

  @UiThread
  public PointListActionWizardViewHolder_ViewBinding(PointListActionWizardViewHolder target,
      View source) {
    this.target = target;

    // The quoted name identifies the field in the error raised when its view is missing or has the
    // wrong type.
    target.checkIn = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_check_in, "field 'checkIn'", LinearLayout.class);
    target.checkedIn = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_checked_in, "field 'checkedIn'", LinearLayout.class);
    target.timeUntilTomorrow = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_checked_in_time_until_tomorrow, "field 'timeUntilTomorrow'", TextView.class);
    target.writeAPost = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_write_a_post, "field 'writeAPost'", LinearLayout.class);
    target.upvote = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_upvote, "field 'upvote'", LinearLayout.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_comment, "field 'comment'", LinearLayout.class);
    target.checkInSubtitle = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_check_in_subtitle, "field 'checkInSubtitle'", TextView.class);
    target.writeAPostSubtitle = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_write_a_post_subtitle, "field 'writeAPostSubtitle'", TextView.class);
    target.commentSubtitle = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_comment_subtitle, "field 'commentSubtitle'", TextView.class);
    target.upvoteSubtitle = Utils.findRequiredViewAsType(source, R.id.point_list_item_action_wizard_upvote_subtitle, "field 'upvoteSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointListActionWizardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call throws instead of repeating the work.
    this.target = null;

    // Dropping these view references lets the row's views be collected while the holder object is
    // still referenced.
    target.checkIn = null;
    target.checkedIn = null;
    target.timeUntilTomorrow = null;
    target.writeAPost = null;
    target.upvote = null;
    target.comment = null;
    target.checkInSubtitle = null;
    target.writeAPostSubtitle = null;
    target.commentSubtitle = null;
    target.upvoteSubtitle = null;
  }
}
