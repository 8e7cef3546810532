/*
 * Connects a PostDetailTagsViewHolder to its layout by storing the FlexboxLayout with id
 * post_detail_tag_container in the holder's tagsContainer field, and nulls that field again in
 * unbind.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import io.jalvovel.android.R;

public class PostDetailTagsViewHolder_ViewBinding implements Unbinder {
    private PostDetailTagsViewHolder target;

    @UiThread
    public PostDetailTagsViewHolder_ViewBinding(PostDetailTagsViewHolder target, View source) {
        this.target = target;

        // The lookup fails if the id is missing under source or if the view there is not a
        // FlexboxLayout.
        target.tagsContainer = Utils.findRequiredViewAsType(source, R.id.post_detail_tag_container, "field 'tagsContainer'", FlexboxLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostDetailTagsViewHolder target = this.target;
        // target is nulled on the first call, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tagsContainer = null;
    }
}
