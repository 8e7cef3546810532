/*
 * Binds the info row's remaining-amount TextView by id and releases it again on unbind.
 */
package io.jalvovel.android.ui.redeem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class RedeemInfoViewHolder_ViewBinding implements Unbinder {
  private RedeemInfoViewHolder target;

  @UiThread
  public RedeemInfoViewHolder_ViewBinding(RedeemInfoViewHolder target, View source) {
    this.target = target;

    // The view must exist and be a TextView, or the lookup fails with a message naming the field.
    target.remainingUpvoteAmount = Utils.findRequiredViewAsType(source, R.id.redeem_info_remaining_upvote_amount, "field 'remainingUpvoteAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemInfoViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remainingUpvoteAmount = null;
  }
}
