/*
 * Hosts the home screen's three tabs in a ViewPager linked to a TabLayout. The inner adapter
 * builds the feed, discovery and favorites pages and takes their titles from a string array.
 * scrollToTop forwards to whichever page is visible. That page is found by scanning the child
 * fragments and matching their type and feed parameters against the current pager position.
 */
package io.jalvovel.android.ui.home;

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
import io.jalvovel.android.ui.feed.FeedFragment;
import io.jalvovel.android.ui.feed.FeedParam;

import java.util.List;

public class HomeFragment extends Fragment implements ScrollableToTop {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private ViewPagerAdapter adapter;

    public HomeFragment() {}

    @NonNull
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        // ButterKnife fills viewPager and tabLayout here, before onViewCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The child fragment manager makes the pages nested fragments of this one.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // With three pages, a limit of two keeps every page alive whichever tab is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.spacing_medium_small));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void scrollToTop() {
        Fragment fragment = adapter.getCurrentFragment();
        // Only pages that are RecyclerViewFragments can scroll; any other page is left alone.
        if (fragment != null && fragment instanceof RecyclerViewFragment) {
            ((RecyclerViewFragment) fragment).scrollToTop();
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are indexed by position, so the array needs at least PAGE_COUNT entries.
         */
        private final String tabTitles[] = getResources().getStringArray(R.array.home_tab_titles);
        private static final int PAGE_COUNT = 3;

        private ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // The position mapping is 0 for feed, 1 for discovery and 2 for favorites, and
            // getCurrentFragment relies on the same mapping.
            if (position == 0) {
                return FeedFragment.newInstanceForFeed();
            } else if (position == 1) {
                return DiscoveryFragment.newInstance();
            } else {
                return FeedFragment.newInstanceForFavorites();
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Nullable
        Fragment getCurrentFragment() {
            int position = viewPager.getCurrentItem();
            // The search walks every child fragment rather than indexing by position. For example,
            // at position 2 it skips the discovery page and the feed page and returns the
            // favorites FeedFragment.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (position == 1 && fragment instanceof DiscoveryFragment) {
                    return fragment;
                }
                if (fragment instanceof FeedFragment) {
                    FeedParam feedParam = ((FeedFragment) fragment).getFeedParam();
                    // A FeedFragment with no FeedParam stops the search with null, even if a later
                    // fragment would match.
                    if (feedParam == null) {
                        return null;
                    }
                    if (feedParam.isForFavorites() && position == 2) {
                        return fragment;
                    }
                    if (feedParam.isForFeed() && position == 0) {
                        return fragment;
                    }
                }
            }
            return null;
        }
    }
}
