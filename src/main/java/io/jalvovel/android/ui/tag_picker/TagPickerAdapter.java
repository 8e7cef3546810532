/*
 * Binds a list of tag strings to rows of an InfiniteAdapter list, where each row shows the tag
 * text and reports clicks back to the owning TagPickerFragment. The list reference comes from the
 * constructor and is replaced whole by setTags. The fragment also acts as the load-more listener,
 * so the adapter's requests for more data lead to new lists arriving through setTags.
 */
package io.jalvovel.android.ui.tag_picker;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;

import java.util.List;

public class TagPickerAdapter extends InfiniteAdapter {

    private List<String> tags;
    private final TagPickerFragment tagPickerFragment;

    /**
     * Keeps the given list by reference, so the fragment's empty starting list stays in place
     * until setTags swaps it.
     */
    TagPickerAdapter(@NonNull final List<String> tags, @NonNull final TagPickerFragment tagPickerFragment, @NonNull OnLoadMoreListener onLoadMoreListener) {
        super(onLoadMoreListener);
        this.tags = tags;
        this.tagPickerFragment = tagPickerFragment;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_picker_item, parent, false);
        return new TagPickerViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        final String tag = tags.get(position);
        TagPickerViewHolder tagHolder = (TagPickerViewHolder) holder;
        // An empty or null tag is shown as the all_tag string, but the click still passes the raw
        // tag, so picking that row returns "" (or null) to the caller.
        tagHolder.text.setText(TextUtils.isEmpty(tag) ? holder.itemView.getContext().getString(R.string.all_tag) : tag);
        tagHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagPickerFragment.onTagClicked(tag);
            }
        });
    }

    @Override
    protected int getViewType(int position) {
        // All rows share one layout, so a single view type of 0 is enough.
        return 0;
    }

    @Override
    protected int getCount() {
        return tags.size();
    }

    /**
     * Swaps the list reference without copying, then calls the base hook with false; the row count
     * from getCount follows the new list at once.
     */
    public void setTags(@NonNull List<String> tags) {
        this.tags = tags;
        setShowLoadingAndInvalidate(false);
    }
}
