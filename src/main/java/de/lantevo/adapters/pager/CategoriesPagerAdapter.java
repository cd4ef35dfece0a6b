/*
 * Pages through groups of explore categories, with one tab per group titled by the group's name.
 * Each page is a CategoriesFragment built from that group's category list.
 */
package de.lantevo.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.lantevo.ui.fragments.explore.CategoriesFragment;
import de.lantevo.ui.fragments.explore.model.ExploreGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<ExploreGroup> categories;
    private HashMap<Integer, CategoriesFragment> fragments;

    public CategoriesPagerAdapter(FragmentManager fm, ArrayList<ExploreGroup> categories) {
        super(fm);
        // A null list is swapped for an empty one, so getCount returns 0 and no page or title is
        // ever requested.
        this.categories = categories == null ? new ArrayList<ExploreGroup>() : categories;
        fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int index) {
        return getFragment(index);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    /**
     * Returns the fragment stored for this index if there is one, otherwise a new fragment for
     * that group's categories; the new fragment is not added to the map here.
     */
    public Fragment getFragment(int index) {
        CategoriesFragment fragment = fragments.get(index);
        return fragment == null ? CategoriesFragment.newInstance(categories.get(index).getCategories()) : fragment;
    }
}
