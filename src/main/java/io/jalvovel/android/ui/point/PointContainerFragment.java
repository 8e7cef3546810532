/*
 * Shows a three-tab pager of point screens and lets a parent scroll the visible tab back to its
 * top. onCreateView inflates the pager layout and binds the views. onViewCreated then attaches the
 * adapter and links the tabs to the pager, so the two must run in that order. scrollToTop asks the
 * adapter for the live child fragment on the current page and passes the call on only when that
 * fragment is a list screen.
 */
package io.jalvovel.android.ui.point;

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
import io.jalvovel.android.ui.leaderboard.LeaderboardFragment;
import io.jalvovel.android.ui.redeem.RedeemFragment;

public class PointContainerFragment extends Fragment implements ScrollableToTop {

    @Nullable
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Nullable
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Created in onViewCreated. scrollToTop dereferences it, so it can be used only after the view
     * has been created.
     */
    private ViewPagerAdapter adapter;

    public PointContainerFragment() {
    }

    @NonNull
    public static PointContainerFragment newInstance() {
        return new PointContainerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_view_pager, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // With three pages, a limit of two keeps every page alive from any position. On page 0,
        // pages 1 and 2 are both within two steps, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        //noinspection ConstantConditions
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void scrollToTop() {
        final Fragment fragment = adapter.getCurrentFragment();
        // Tabs that are not list screens are ignored, and so is a page whose fragment is not
        // attached yet.
        if (fragment != null && fragment instanceof RecyclerViewFragment) {
            ((RecyclerViewFragment)fragment).scrollToTop();
        }
    }

    /**
     * Pages are created through the child fragment manager, so they belong to this fragment and
     * not to the activity.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private final String[] pointTabTitles;

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Titles are read once from a string array. It must hold at least three entries, one
            // per page, or getPageTitle throws for the missing index.
            pointTabTitles = getResources().getStringArray(R.array.point_tab_titles);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 yields the leaderboard. This position-to-screen order
            // must match the type checks in getCurrentFragment.
            if (position == 0) {
                return PointFragment.newInstance();
            } else if (position == 1) {
                return RedeemFragment.newInstance();
            } else {
                return LeaderboardFragment.newInstance();
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pointTabTitles[position];
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Finds the live fragment for the selected page by matching its type to the page index,
         * without keeping references. Example: with current item 1 it returns the first attached
         * RedeemFragment, and if none is attached it returns null.
         */
        @Nullable
        Fragment getCurrentFragment() {
            final int currentItem = viewPager.getCurrentItem();
            for (final Fragment fragment: getChildFragmentManager().getFragments()) {
                if (currentItem == 0 && fragment instanceof PointFragment) {
                    return fragment;
                } else if (currentItem == 1 && fragment instanceof RedeemFragment) {
                    return fragment;
                } else if (currentItem == 2 && fragment instanceof LeaderboardFragment) {
                    return fragment;
                }
            }
            return null;
        }
    }

}
