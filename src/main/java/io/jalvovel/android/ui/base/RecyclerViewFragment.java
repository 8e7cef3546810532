/*
 * Base fragment built from one shared layout holding a RecyclerView inside a SwipeRefreshLayout.
 * onCreateView inflates and binds both views. onViewCreated turns pull-to-refresh on only when a
 * subclass's enablePullToRefresh returns true, then routes each pull to onRefresh. onTaskFailed
 * stops the spinner and shows a toast.
 */
package io.jalvovel.android.ui.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.utils.UIUtils;

public class RecyclerViewFragment extends Fragment implements ScrollableToTop {

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        // Binding must happen here, before onViewCreated reads swipeRefreshLayout.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (enablePullToRefresh()) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    protected void onTaskFailed(@NonNull String errorMessage) {
        // Returns early once the fragment has no Context, since the toast needs one.
        if (getContext() == null) return;
        swipeRefreshLayout.setRefreshing(false);
        UIUtils.showShortToast(getContext(), errorMessage);
    }

    @Override
    public void scrollToTop() {
        // Does nothing before the views are bound or while no layout manager is set.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;

        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
    }

    protected boolean enablePullToRefresh() {
        return false;
    }

    protected void onRefresh() {

    }
}
