/*
 * Feeds a paged redeem list that starts with an info header at position 0, followed by one row per
 * redeem. When there are no redeems and no loading indicator, it shows a single empty-state row
 * instead. setInfo replaces the whole data set and appendRedeem adds a page. Each stores the
 * page's next link and sets the loading state through the base class, which also refreshes the
 * list. Count and type checks read getShowLoading, so the loading state decides whether the empty
 * row appears.
 */
package io.jalvovel.android.ui.redeem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.shared.InvalidViewHolder;
import io.jalvovel.android.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

public class RedeemAdapter extends InfiniteAdapter {

    /**
     * Any other view type falls through to InvalidViewHolder.
     */
    private static final int VIEW_TYPE_REDEEM_INFO = 0;
    private static final int VIEW_TYPE_REDEEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    private Jalvovel.RedeemInfo redeemInfo;
    private List<Jalvovel.Redeem> redeems;

    /**
     * Null until the first setInfo or appendRedeem stores a page's next link.
     */
    private String nextTimestamp;

    RedeemAdapter(@NonNull OnLoadMoreListener listener, @NonNull Jalvovel.RedeemInfo redeemInfo, @NonNull List<Jalvovel.Redeem> redeems) {
        super(listener);
        this.redeemInfo = redeemInfo;
        this.redeems = redeems;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_REDEEM_INFO) {
            return RedeemInfoViewHolder.create(parent);
        } else if (viewType == VIEW_TYPE_REDEEM) {
            return RedeemViewHolder.create(parent);
        } else if (viewType == VIEW_TYPE_EMPTY) {
            return RedeemEmptyViewHolder.create(parent);
        } else {
            return InvalidViewHolder.create(parent);
        }
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // The view type is worked out again from the position, so this cast must match what
        // getViewType returned.
        int viewType = getViewType(position);
        if (viewType == VIEW_TYPE_REDEEM_INFO) {
            RedeemInfoViewHolder redeemInfoViewHolder = (RedeemInfoViewHolder) viewHolder;
            redeemInfoViewHolder.onBind(redeemInfo);
        } else if (viewType == VIEW_TYPE_REDEEM) {
            RedeemViewHolder redeemViewHolder = (RedeemViewHolder) viewHolder;
            // The header takes position 0, so position 3 binds redeems.get(2).
            redeemViewHolder.onBind(redeems.get(position - 1));
        }
    }

    @Override
    protected int getCount() {
        // Two rows (header plus empty row) when nothing is loaded and nothing is pending.
        // Otherwise it is size plus one: zero redeems while loading gives 1, five redeems gives 6.
        if (redeems.size() == 0 && !getShowLoading()) {
            return 2;
        }
        return redeems.size() + 1;
    }

    @Override
    protected int getViewType(int position) {
        // Uses the same condition as getCount, so the empty row can only be at position 1.
        if (position == 1 && redeems.size() == 0 && !getShowLoading()) {
            return VIEW_TYPE_EMPTY;
        }
        return position == 0 ? VIEW_TYPE_REDEEM_INFO : VIEW_TYPE_REDEEM;
    }

    @Nullable
    public String getNextTimestamp() {
        return nextTimestamp;
    }

    public void setInfo(@NonNull Jalvovel.RedeemInfo redeemInfo, @NonNull Pagination<Jalvovel.Redeem> redeemsPagination) {
        this.redeemInfo = redeemInfo;
        // Copies the page data into a new list instead of keeping the page's own list.
        this.redeems = new ArrayList<>(JavaUtils.ensureNonNullList(redeemsPagination.getData()));
        this.nextTimestamp = redeemsPagination.getNextLink();
        // If hasNext is true the loading state stays on, which also keeps the empty row hidden.
        setShowLoadingAndInvalidate(redeemsPagination.hasNext());
    }

    public void appendRedeem(@NonNull Pagination<Jalvovel.Redeem> redeemsPagination) {
        // Builds a new list of the old and new items, then swaps it in as a whole.
        List<Jalvovel.Redeem> data = new ArrayList<>(JavaUtils.ensureNonNullList(this.redeems));
        data.addAll(JavaUtils.ensureNonNullList(redeemsPagination.getData()));
        this.redeems = data;
        this.nextTimestamp = redeemsPagination.getNextLink();
        setShowLoadingAndInvalidate(redeemsPagination.hasNext());
    }
}
