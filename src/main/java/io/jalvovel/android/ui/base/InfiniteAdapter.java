/*
 * Adds one loading row after a subclass's items while showLoading is true. The subclass supplies
 * the item count, view types, creation and binding of real items. This class sends the extra last
 * position to a loading layout and asks the listener to load more each time that row is bound.
 */
package io.jalvovel.android.ui.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.jalvovel.android.R;

public abstract class InfiniteAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final OnLoadMoreListener loadMoreListener;

    private boolean showLoading;

    /**
     * Reserved view type for the loading row; a subclass's getViewType must never return
     * Integer.MAX_VALUE, or that item would get the loading layout and trigger onLoadMore.
     */
    private static final int TYPE_LOADING = Integer.MAX_VALUE;

    public InfiniteAdapter(@NonNull OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        this.showLoading = true;
    }

    @NonNull
    @Override
    public final BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loading, parent, false);
            return new BaseViewHolder(view);
        }

        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOADING) {
            // Runs on every bind of the loading row, so reaching the end of the list, or a rebind
            // after notifyDataSetChanged, requests more data.
            loadMoreListener.onLoadMore();
            return;
        }

        onBindItemViewHolder(holder, position);
    }

    @Override
    public final int getItemCount() {
        return showLoading ? getCount() + 1 : getCount();
    }

    @Override
    public final int getItemViewType(int position) {
        if (showLoading) {
            // The loading row is always the last position: with 10 items and showLoading,
            // getItemCount is 11 and position 10 maps to TYPE_LOADING.
            return position == getItemCount() - 1 ? TYPE_LOADING : getViewType(position);
        } else {
            return getViewType(position);
        }
    }

    public void setShowLoadingAndInvalidate(boolean showLoading) {
        this.showLoading = showLoading;
        // The whole list is refreshed because flipping the flag changes the row count by one.
        notifyDataSetChanged();
    }

    protected boolean getShowLoading() {
        return showLoading;
    }

    protected abstract int getCount();

    protected abstract int getViewType(int position);

    protected abstract void onBindItemViewHolder(@NonNull BaseViewHolder holder, int position);

    @NonNull
    protected abstract BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType);



    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
