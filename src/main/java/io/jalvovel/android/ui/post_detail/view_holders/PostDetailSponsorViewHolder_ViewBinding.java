/*
 * Connects a PostDetailSponsorViewHolder to its layout: the constructor looks up seven child views
 * of the source view by resource id and stores them in the holder's fields, and unbind sets those
 * fields back to null. Between the two calls the binding keeps the holder in its own target field,
 * and that field decides whether unbind may still run.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostDetailSponsorViewHolder_ViewBinding implements Unbinder {
    private PostDetailSponsorViewHolder target;

    @UiThread
    public PostDetailSponsorViewHolder_ViewBinding(PostDetailSponsorViewHolder target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call looks the id up under source and casts the view to the
        // given class. The quoted field name labels the error raised when the view is absent or of
        // another type.
        target.name = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_name, "field 'name'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_img, "field 'image'", ImageView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_message, "field 'message'", TextView.class);
        target.sponsorBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_btn, "field 'sponsorBtn'", TextView.class);
        target.sponsorLayoutForNewSponsor = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_layout_for_new_sponsor, "field 'sponsorLayoutForNewSponsor'", LinearLayout.class);
        target.sponsorBtnForNewSponsor = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_btn_for_new_sponsor, "field 'sponsorBtnForNewSponsor'", TextView.class);
        // bottomDivider is bound with findRequiredView, which takes no class argument, so any View
        // is accepted here.
        target.bottomDivider = Utils.findRequiredView(source, R.id.post_detail_divider_bottom, "field 'bottomDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PostDetailSponsorViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the holder's fields leaves this binding holding no reference to
        // the holder.
        this.target = null;

        target.name = null;
        target.image = null;
        target.message = null;
        target.sponsorBtn = null;
        target.sponsorLayoutForNewSponsor = null;
        target.sponsorBtnForNewSponsor = null;
        target.bottomDivider = null;
    }
}
