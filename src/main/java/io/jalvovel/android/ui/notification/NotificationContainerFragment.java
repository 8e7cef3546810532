/*
 * Hosts four notification lists as swipeable tabs: the first shows every notification and the
 * others filter by mention, comment and transfer. The inner pager adapter builds each tab's
 * NotificationFragment. It finds the fragment on screen by matching its type against the current
 * tab, and scrollToTop and scrollToTopAndRefresh forward their action to it. Fields are bound in
 * onCreateView and the adapter is created in onViewCreated, so both actions expect the view to
 * exist.
 */
package io.jalvovel.android.ui.notification;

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
import io.jalvovel.android.models.Notification;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.base.ScrollableToTop;

import java.util.List;

public class NotificationContainerFragment extends Fragment implements ScrollableToTop {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private ViewPagerAdapter adapter;

    // =====================================
    // Factory
    // =====================================

    @NonNull
    public static NotificationContainerFragment newInstance() {
        return new NotificationContainerFragment();
    }

    // =====================================
    // Lifecycle
    // =====================================

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view itself; ButterKnife then fills viewPager and tabLayout.
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // A limit of 3 keeps up to three pages on each side of the current one alive, which with
        // four tabs means no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void scrollToTop() {
        Fragment fragment = adapter.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        // Only list fragments can scroll; any other child is left alone.
        if (fragment instanceof RecyclerViewFragment) {
            ((RecyclerViewFragment) fragment).scrollToTop();
        }
    }

    //==========================================
    // Action
    //==========================================

    public void scrollToTopAndRefresh() {
        // Switches to the all-notifications tab first, so the fragment found next is the one for
        // tab 0.
        viewPager.setCurrentItem(0);
        Fragment fragment = adapter.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof NotificationFragment) {
            ((NotificationFragment) fragment).scrollToTopAndRefresh();
        }
    }

    //==========================================
    // Adapter
    //==========================================

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Read when the adapter is built in onViewCreated; the array needs at least four entries
         * because getPageTitle indexes it by tab position.
         */
        private final String[] notificationTabTitles = getResources().getStringArray(R.array.notification_tab_titles);

        // Types of the tabs after the first one, which shows all notifications
        private final Notification.Type[] types = new Notification.Type[] {
                Notification.Type.MENTION,
                Notification.Type.COMMENT,
                Notification.Type.TRANSFER
        };

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                // A null type gives the unfiltered list; tab i for i ≥ 1 uses types[i - 1], so tab
                // 2 shows comments.
                return NotificationFragment.newInstance(null);
            }
            return NotificationFragment.newInstance(types[i - 1]);
        }

        @Override
        public int getCount() {
            // Fixed at four: the unfiltered tab plus the three entries in types.
            return 4;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int i) {
            return notificationTabTitles[i];
        }

        @Nullable
        Fragment getCurrentFragment() {
            // Returns null while the child fragment manager holds no fragments.
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (childFragments == null || childFragments.size() == 0) {
                return null;
            }
            // Tab 0 returns the first child. Other tabs match by type, so current item 3 looks for
            // the TRANSFER fragment. If no fragment matches, the first child is returned.
            if (viewPager.getCurrentItem() == 0) {
                return childFragments.get(0);
            }
            Notification.Type type = types[viewPager.getCurrentItem() - 1];
            for (Fragment fragment : childFragments) {
                if (fragment instanceof NotificationFragment) {
                    if (((NotificationFragment) fragment).getType() == type) {
                        return fragment;
                    }
                }
            }
            return childFragments.get(0);
        }
    }
}
