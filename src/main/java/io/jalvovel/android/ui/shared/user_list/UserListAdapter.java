/*
 * Feeds a paged list of accounts to an InfiniteAdapter. It keeps one Pagination holding every
 * account loaded so far plus the cursor for the next page. Set replaces that list and append grows
 * it, and each call takes the cursor from the page just received. Binding marks the final row once
 * no further page exists, so its divider can be hidden.
 */
package io.jalvovel.android.ui.shared.user_list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserListAdapter extends InfiniteAdapter {

    /**
     * Starts empty so that count and binding work before the first page arrives.
     */
    @NonNull
    private Pagination<Account> users = Pagination.<Account>builder()
            .data(Collections.emptyList())
            .build();

    public UserListAdapter(@NonNull final OnLoadMoreListener listener) {
        super(listener);
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateItemViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return UserListViewHolder.create(parent);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull final BaseViewHolder holder, int position) {
        // True only for the last loaded row when no next page exists; with three accounts and no
        // next page, position 2 is the last item.
        final boolean isLastItem = !users.hasNext() && position == users.getData().size() - 1;

        ((UserListViewHolder) holder).onBind(users.getData().get(position), isLastItem);
    }

    @Override
    protected int getCount() {
        return users.getData().size();
    }

    @Override
    protected int getViewType(final int position) {
        // Every row uses one view type.
        return 0;
    }

    public void setAccountsAndInvalidate(@NonNull final Pagination<Account> users) {
        // reset users
        this.users = Pagination.<Account>builder()
                .data(new ArrayList<>())
                .nextLink(null)
                .nextPage(0)
                .build();

        // append accounts
        appendAccountsAndInvalidate(users);
    }

    public void appendAccountsAndInvalidate(@NonNull final Pagination<Account> users) {
        // Copies the current accounts into a fresh list before adding, so the Pagination being
        // replaced is not modified.
        final List<Account> usersData = new ArrayList<>(this.users.getData());
        usersData.addAll(users.getData());

        this.users = Pagination.<Account>builder()
                .data(usersData)
                .nextLink(users.getNextLink())
                .nextPage(users.getNextPage())
                .build();


        // The incoming page's hasNext decides whether the loading row stays.
        if (users.hasNext()) {
            notifyDataSetChanged();
        } else {
            // Hide loading item
            setShowLoadingAndInvalidate(false);
        }
    }

    public int getNextPage() {
        return users.getNextPage();
    }

    @Nullable
    public String getNextLink() {
        return users.getNextLink();
    }

    @NonNull
    protected Pagination<Account> getUsers() {
        return users;
    }
}
