/*
 * Shows trending tags in a list and returns the picked one to the hosting activity. onViewCreated
 * injects the task executor and installs an adapter with an empty list, and injection must happen
 * before any onLoadMore call uses the executor. onLoadMore runs LoadTagsTask off the fragment; on
 * success the task reorders the tags and passes them to onLoadTagsSucceeded, which puts them in
 * the adapter. A row click calls onTagClicked, which sets RESULT_OK with the tag under KEY_TAG and
 * finishes the activity.
 */
package io.jalvovel.android.ui.tag_picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class TagPickerFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {

    /**
     * Filled by the app component's inject call in onViewCreated; it stays null before that.
     */
    @Inject
    SteemTaskExecutor steemTaskExecutor;

    /**
     * Same key for the argument bundle built in newInstance and for the result Intent extra.
     */
    public static final String KEY_TAG = "tag";

    private TagPickerAdapter adapter;

    /**
     * Reads no state of the instance it is called on; it builds a fresh fragment whose arguments
     * hold the tag.
     */
    @NonNull
    public TagPickerFragment newInstance(@NonNull final String tag) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_TAG, tag);
        final TagPickerFragment fragment = new TagPickerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When detached, it returns before injection and adapter setup, leaving adapter null;
        // onLoadTagsSucceeded checks for that.
        if (getActivity() == null) {
            return;
        }

        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // The fragment is passed twice: as the target of tag clicks and as the load-more listener.
        adapter = new TagPickerAdapter(Collections.<String>emptyList(), this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // Each call submits a new task to the injected executor.
        steemTaskExecutor.execute(new LoadTagsTask(this));
    }

    /**
     * The tag may be "" for the all row. Nothing happens when the fragment is no longer attached
     * to an activity.
     */
    public void onTagClicked(@NonNull String tag) {
        if (getActivity() != null) {
            final Intent data = new Intent();
            data.putExtra(KEY_TAG, tag);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Static, holding the fragment only weakly, so a pending load does not keep a closed fragment
     * alive; each callback checks that the fragment still exists.
     */
    private static class LoadTagsTask extends SteemTask<List<String>> {
        private final WeakReference<TagPickerFragment> fragmentWeakReference;

        private LoadTagsTask(@NonNull TagPickerFragment fragment) {
            super(fragment.getContext());
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<String> run() throws JalvovelException {
            // Runs on the executor and returns the trending tag names from the Steem client
            // obtained through getSteem().
            return getSteem().getTrendingTags();
        }

        @Override
        protected void onSucceeded(@NonNull List<String> result) {
            if (fragmentWeakReference.get() != null) {
                // Copied into a new ArrayList so the inserts and removes below work on a list of
                // its own.
                List<String> tags = new ArrayList<>(result);
                if (UIUtils.isSystemLanguageChinese()) {
                    // remove() drops only the first "cn". For ["a","cn","b"] this yields
                    // ["cn","","jalvovel","a","b"].
                    tags.remove("cn");
                    // Move cn tag to first
                    tags.add(0, "cn");
                    tags.add(1, "");
                    tags.add(2, "jalvovel");
                } else {
                    // Non-Chinese example: ["a","b"] becomes ["","jalvovel","a","b"], with the
                    // empty "all" entry first.
                    tags.add(0, "");
                    tags.add(1, "jalvovel");
                }
                // indexOf finds the first "jalvovel", the one inserted above, so "dtube" lands
                // right after it. Example: ["","jalvovel","a","dtube"] becomes
                // ["","jalvovel","dtube","a"].
                if (tags.contains("dtube")) {
                    tags.remove("dtube");
                    tags.add(tags.indexOf("jalvovel") + 1, "dtube");
                }
                fragmentWeakReference.get().onLoadTagsSucceeded(tags);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException error) {
            if (fragmentWeakReference.get() != null) {
                // Only the message of the failure is handed to the base fragment's onTaskFailed.
                fragmentWeakReference.get().onTaskFailed(error.getMessage());
            }
        }
    }

    /**
     * Ignored when onViewCreated never built an adapter.
     */
    public void onLoadTagsSucceeded(@NonNull List<String> tags) {
        if (adapter != null) {
            adapter.setTags(tags);
        }
    }
}
