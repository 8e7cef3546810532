/*
 * Shows a post preview in a recycler list. It unwraps the Parceler-wrapped post stored under
 * KEY_POST in its arguments, injects the analytics tracker, then installs a linear layout manager
 * and the preview adapter. If the arguments, the hosting activity or the post is missing, it
 * returns early and no adapter is set.
 */
package io.jalvovel.android.ui.post_preview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.JalvovelUtils;

import javax.inject.Inject;

import org.parceler.Parcels;

public class PostPreviewFragment extends RecyclerViewFragment {
    /**
     * Callers must store the post under this key, wrapped with Parcels, in the arguments bundle
     * passed to newInstance.
     */
    public static final String KEY_POST = "post";

    @Inject
    Tracker tracker;

    @NonNull
    static PostPreviewFragment newInstance(@NonNull Bundle args) {
        PostPreviewFragment postPreviewFragment = new PostPreviewFragment();
        postPreviewFragment.setArguments(args);
        return postPreviewFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null || getActivity() == null) {
            return;
        }
        Post post = Parcels.unwrap(getArguments().getParcelable(KEY_POST));
        if (post == null) {
            return;
        }
        // Injection must run before the adapter is built, because tracker stays null until then
        // and the adapter keeps the reference it is given.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new PostPreviewAdapter(post, tracker));
    }
}
