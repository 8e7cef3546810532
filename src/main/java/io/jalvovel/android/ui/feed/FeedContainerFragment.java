/*
 * Fragment that shows a tabbed ViewPager of FeedFragments, one per entry of the feed_types string
 * array, all sharing a tag stored in its arguments under KEY_TAG. newInstance stores the first
 * tag, and onViewCreated builds the pager only when arguments exist. setTag rewrites the stored
 * tag so pages created later read the new value, and pushes it to the FeedFragments already added.
 * scrollToTop asks the adapter for the page matching the selected tab and passes the call on when
 * that page is a RecyclerViewFragment.
 */
package io.jalvovel.android.ui.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.base.ScrollableToTop;

import java.util.List;

public class FeedContainerFragment extends Fragment implements ScrollableToTop {
    /**
     * Argument key under which the shared tag is stored, read by getItem when each page is
     * created.
     */
    public static final String KEY_TAG = "tag";

    @BindView(R.id.tab_layout) TabLayout tabLayout;
    @BindView(R.id.view_pager) ViewPager viewPager;

    private ViewPagerAdapter adapter;

    public FeedContainerFragment() {
    }

    @NonNull
    public static FeedContainerFragment newInstance(@NonNull String tag) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAG, tag);
        FeedContainerFragment fragment = new FeedContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments there is no tag to pass to the pages, so the pager is left without an
        // adapter.
        if (getArguments() == null) {
            return;
        }
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs keeps their state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.spacing_medium_small));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setTag(@NonNull String tag) {
        if (getArguments() == null) {
            return;
        }

        // The arguments are updated first, so getItem passes the new tag to any page the pager
        // creates later.
        getArguments().putString(KEY_TAG, tag);
        // Only fragments currently added to the child manager receive the new tag directly.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof FeedFragment) {
                ((FeedFragment) fragment).setTag(tag);
            }
        }
    }

    @Override
    public void scrollToTop() {
        Fragment fragment = adapter.getCurrentFragment();
        // Only a RecyclerViewFragment can scroll, so any other page is left alone.
        if (fragment == null || !(fragment instanceof RecyclerViewFragment)) {
            return;
        }
        ((RecyclerViewFragment) fragment).scrollToTop();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both arrays are read by the same position, so index i gives a page's feed type and its
         * tab title; the display array needs at least as many entries.
         */
        private final String[] feedTypes = getResources().getStringArray(R.array.feed_types);
        private final String[] feedTypesForDisplay = getResources().getStringArray(R.array.feed_types_for_display);

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Falls back to an empty tag when the arguments hold none under KEY_TAG.
            return FeedFragment.newInstance(getArguments().getString(KEY_TAG, ""), feedTypes[position]);
        }

        @Override
        public int getCount() {
            return feedTypes.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return feedTypesForDisplay[position];
        }

        @Nullable
        Fragment getCurrentFragment() {
            // The child manager can hold several retained pages, not just the visible one, so the
            // right page must be looked up.
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }

            // Try to find FeedFragment with the same FeedType as the current one.
            String currentFeedType = feedTypes[viewPager.getCurrentItem()];
            for (Fragment fragment : fragmentList) {
                if (!(fragment instanceof FeedFragment)) {
                    continue;
                }
                // A page matches when its getTagFeedType equals the feed type at the pager's
                // current position.
                if (((FeedFragment) fragment).getTagFeedType().equals(currentFeedType)) {
                    return fragment;
                }
            }

            // If we can't find it, return the first one.
            return fragmentList.get(0);
        }
    }
}
