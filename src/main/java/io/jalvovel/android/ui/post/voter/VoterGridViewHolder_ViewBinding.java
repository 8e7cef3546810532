/*
 * Links a VoterGridViewHolder to the views in its inflated layout, assigning each bound field in
 * the constructor and clearing them all again in unbind.
 */
package io.jalvovel.android.ui.post.voter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.jalvovel.android.R;

public class VoterGridViewHolder_ViewBinding implements Unbinder {
  private VoterGridViewHolder target;

  @UiThread
  public VoterGridViewHolder_ViewBinding(VoterGridViewHolder target, View source) {
    // Each lookup throws when the id is absent from source or the view has another type, so the
    // layout and these fields must stay in step.
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.voter_grid_item_img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.voter_grid_item_name, "field 'name'", TextView.class);
    target.votingPowerProgressbar = Utils.findRequiredViewAsType(source, R.id.voter_grid_item_voting_power_progress_bar, "field 'votingPowerProgressbar'", CircularProgressBar.class);
    target.votingValue = Utils.findRequiredViewAsType(source, R.id.voter_grid_item_voting_value, "field 'votingValue'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.voter_grid_item_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields, so a second unbind call hits the null check and throws.
    // Nulling the fields drops the holder's references to the views.
    VoterGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.votingPowerProgressbar = null;
    target.votingValue = null;
    target.layout = null;
  }
}
