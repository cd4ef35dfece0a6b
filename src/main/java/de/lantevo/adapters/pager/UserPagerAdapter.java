/*
 * Builds the seven tabs of a user profile: info, activities, ratings, photos, check-ins, trophies
 * and favourites. Tab titles come from titleIds, whose order must match the switch cases in
 * getFragment index for index. Each getFragment call creates a new fragment from the same profile
 * and nothing is cached, so the base class's own handling decides which fragments are kept.
 */
package de.lantevo.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.ui.fragments.user.UserActivitiesBaseFragment;
import de.lantevo.ui.fragments.user.UserActivitiesFragment;
import de.lantevo.ui.fragments.user.UserCheckinsFragment;
import de.lantevo.ui.fragments.user.UserFavouritesFragment;
import de.lantevo.ui.fragments.user.UserFotosFragment;
import de.lantevo.ui.fragments.user.UserInfoFragment;
import de.lantevo.ui.fragments.user.UserRatingsFragment;
import de.lantevo.ui.fragments.user.UserTrophiesFragment;

import java.util.Arrays;
import java.util.List;

public class UserPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final UserProfileResponse profile;
    /**
     * Index n here titles the page built by case n in getFragment, and getCount is this list's
     * size, so adding a tab needs both a new id and a new case.
     */
    private List<Integer> titleIds;

    public UserPagerAdapter(FragmentManager fm, UserProfileResponse profile, Context context) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
        this.profile = profile;
        // Arrays.asList returns a fixed-size list, so adding or removing titles later throws
        // UnsupportedOperationException.
        this.titleIds = Arrays.asList(new Integer[]{
                R.string.pager_title_info,
                R.string.page_title_activities,
                R.string.page_title_ratings,
                R.string.page_title_photos,
                R.string.page_title_checkins,
                R.string.page_title_trophies,
                R.string.page_title_favourites
        });
    }

    @Override
    public Fragment getItem(int index) {
        return getFragment(index);
    }

    @Override
    public int getCount() {
        return titleIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the seven titles throws IndexOutOfBoundsException.
        return this.context.getString(titleIds.get(position));
    }

    /**
     * Every case builds a UserActivitiesBaseFragment subtype from the profile. The default case
     * returns the info page for any index outside 0 to 6.
     */
    public Fragment getFragment(int index) {
        UserActivitiesBaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = UserInfoFragment.newInstance(profile);
                break;
            case 1:
                fragment = UserActivitiesFragment.newInstance(profile);
                break;
            case 2:
                fragment = UserRatingsFragment.newInstance(profile);
                break;
            case 3:
                fragment = UserFotosFragment.newInstance(profile);
                break;
            case 4:
                fragment = UserCheckinsFragment.newInstance(profile);
                break;
            case 5:
                fragment = UserTrophiesFragment.newInstance(profile);
                break;
            case 6:
                fragment = UserFavouritesFragment.newInstance(profile);
                break;
            default:
                fragment = UserInfoFragment.newInstance(profile);
                break;
        }
        return fragment;
    }
}
