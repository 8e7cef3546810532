/*
 * Connects SponsorFragment's annotated fields to views found in an inflated layout, and clears
 * them again on unbind. A binding is tied to one fragment until unbind releases it.
 */
package io.jalvovel.android.ui.sponsor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class SponsorFragment_ViewBinding implements Unbinder {
  private SponsorFragment target;

  @UiThread
  public SponsorFragment_ViewBinding(SponsorFragment target, View source) {
    this.target = target;

    // Each lookup needs the view to exist with the stated type, so a layout missing one of these
    // ids fails here at bind time rather than later.
    target.sponsorButton = Utils.findRequiredViewAsType(source, R.id.sponsor_btn, "field 'sponsorButton'", CircularProgressButton.class);
    target.sponsorPriceSeekBar = Utils.findRequiredViewAsType(source, R.id.sponsor_price_seek_bar, "field 'sponsorPriceSeekBar'", SeekBar.class);
    target.sponsorPrice = Utils.findRequiredViewAsType(source, R.id.sponsor_price, "field 'sponsorPrice'", TextView.class);
    target.sponsorMessage = Utils.findRequiredViewAsType(source, R.id.sponsor_message_input, "field 'sponsorMessage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SponsorFragment target = this.target;
    // A second unbind is rejected, because the target reference is dropped by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sponsorButton = null;
    target.sponsorPriceSeekBar = null;
    target.sponsorPrice = null;
    target.sponsorMessage = null;
  }
}
