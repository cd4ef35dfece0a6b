/*
 * Shows explore groups as tabs above a ViewPager, one page per group, and remembers the active
 * tab. newInstance puts the groups into the arguments, and onCreateView binds the views and calls
 * setupTabs. setupTabs builds the pager adapter, creates one tab per page, links tabs and pager in
 * both directions, and then picks a start tab. activeTab is shared state: onCreate restores it,
 * tab selection updates it and onSaveInstanceState writes it out. selectInitialTab falls back to a
 * time-of-day choice only while activeTab is still negative.
 */
package de.lantevo.ui.fragments.explore;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.adapters.pager.CategoriesPagerAdapter;
import de.lantevo.ui.fragments.explore.model.ExploreGroup;
import de.lantevo.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ExploreFragment extends Fragment {

    private static final String EXTRA_EXPLORE_GROUPS = "EXTRA_EXPLORE_GROUPS";
    private static final String EXTRA_ACTIVE_TAB = "EXTRA_ACTIVE_TAB";

    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    /**
     * -1 means no tab has been chosen yet; selectInitialTab then picks one from the current time.
     */
    int activeTab = -1;

    public ExploreFragment() {
    }

    public static ExploreFragment newInstance(ArrayList<ExploreGroup> exploreGroups) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_EXPLORE_GROUPS, exploreGroups);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores the tab; a fresh instance keeps -1.
        if (savedInstanceState != null) {
            activeTab = savedInstanceState.getInt(EXTRA_ACTIVE_TAB);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        View rootView = getView();
        if (rootView != null) {
            View rootFrameLayout = rootView.findViewById(R.id.llRoot);
            ViewUtils.unbindDrawables(rootFrameLayout);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_ACTIVE_TAB, activeTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_explore, container, false);
        ButterKnife.bind(this, rootView);
        setupTabs(getArguments().<ExploreGroup>getParcelableArrayList(EXTRA_EXPLORE_GROUPS));
        return rootView;
    }

    private void setupTabs(final ArrayList<ExploreGroup> exploreGroupArrayList) {
        // Also returns early when binding left the tab layout or pager null; no tabs or adapter
        // are set in that case.
        if (exploreGroupArrayList == null || exploreGroupArrayList.isEmpty() || mTabLayout == null || mPager == null) {
            return;
        }

        CategoriesPagerAdapter topTabsPagerAdapter = new CategoriesPagerAdapter(getChildFragmentManager(), exploreGroupArrayList);

        // Tabs come from the adapter's count and titles, so tab i always matches page i.
        for (int i = 0; i < topTabsPagerAdapter.getCount(); i++) {
            CharSequence tabItem = topTabsPagerAdapter.getPageTitle(i);
            TabLayout.Tab tab = mTabLayout.newTab().setText(tabItem);
            mTabLayout.addTab(tab, i);
        }
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Keeps every group page alive, so switching tabs does not rebuild pages; for example, 4
        // groups give a limit of 4.
        mPager.setOffscreenPageLimit(exploreGroupArrayList.size());
        mPager.setAdapter(topTabsPagerAdapter);
        // Pager swipes move the tab selection through this listener, and the tab listener below
        // moves the pager, which keeps both in step.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This stored position is what onSaveInstanceState later saves.
                activeTab = tab.getPosition();
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs after both listeners are attached, so a page change made there reaches the tabs as
        // well.
        selectInitialTab(exploreGroupArrayList);
    }

    private void selectInitialTab(ArrayList<ExploreGroup> exploreGroupArrayList) {
        // Without a saved tab, pick the group whose time window contains the current time of day
        if (activeTab < 0) {
            // Falls back to the first tab when no group's window contains the current time.
            activeTab = 0;
            Calendar now = Calendar.getInstance();
            // Minutes since midnight; for example, 14:30 gives 14 * 60 + 30 = 870.
            int currentHourAndMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            for (ExploreGroup group : exploreGroupArrayList) {
                // Both bounds are inclusive, e.g. 300 to 659 covers 5:00 to 10:59. The first
                // matching group wins.
                if (currentHourAndMinute >= group.getStartMinutes() && currentHourAndMinute <= group.getEndMinutes()) {
                    activeTab = exploreGroupArrayList.indexOf(group);
                    break;
                }
            }
        }

        if (mPager != null) {
            mPager.setCurrentItem(activeTab);
        }
    }
}
