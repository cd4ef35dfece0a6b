/*
 * Builds the seven tabs of a venue screen: infos, reviews, photos, opening hours, details, tips
 * and check-ins, at indexes 0 to 6. Titles come from string resources keyed by index, and
 * getPageTitle appends counts taken from the venue. Fragments made by getItem and those the pager
 * attaches are tracked by index in instantiatedFragments. That map lets the reviews tab's current
 * filter decide which count its title shows, and lets callers reach a live page through
 * getExistingFragment.
 */
package de.lantevo.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import de.lantevo.Api.model.Venue;
import de.lantevo.R;
import de.lantevo.ui.fragments.LantevoBaseFragment;
import de.lantevo.ui.fragments.location.LocationCheckinListFragment;
import de.lantevo.ui.fragments.location.LocationDeepDataFragment;
import de.lantevo.ui.fragments.location.LocationInfosFragment;
import de.lantevo.ui.fragments.location.LocationOpenTimeFragment;
import de.lantevo.ui.fragments.location.LocationPhotoGalleryGridFragment;
import de.lantevo.ui.fragments.location.LocationReviewsFragment;
import de.lantevo.ui.fragments.location.LocationTippListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final Venue location;
    /**
     * Holds one key for each page index from 0 to 6, and getCount is its size, so a new page needs
     * both a key here and a case in createFragment.
     */
    private final HashMap<Integer, Integer> titles;
    // maps index to fragment instance
    private HashMap<Integer, Fragment> instantiatedFragments = new HashMap<>();

    public LocationPagerAdapter(FragmentManager fragmentManager, Venue item, Context ctx) {
        super(fragmentManager);
        this.context = ctx;
        this.location = item;

        titles = new HashMap<>();
        titles.put(6, R.string.location_page_title_checkins);
        titles.put(4, R.string.location_page_title_details);
        titles.put(0, R.string.location_page_title_infos);
        titles.put(3, R.string.location_page_title_openinghours);
        titles.put(1, R.string.location_page_title_reviews);
        titles.put(5, R.string.location_page_title_tipps);

        // A venue with at least one video titles tab 2 as photos and videos; a null venue or one
        // without videos gets the plain photos title.
        if (this.location != null && this.location.getVideoCount() > 0) {
            titles.put(2
                    , R.string.location_page_title_photos_and_videos);
        } else {
            titles.put(2, R.string.location_page_title_photos);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry means getExistingFragment returns null for a page the pager has
        // released, and getReviewSortMode falls back to "helpful" once the reviews page is gone.
        instantiatedFragments.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment restored from saved state instead of calling
        // getItem, so recording the result here keeps the map pointing at the fragment actually
        // shown.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, f);
        return f;
    }

    @Override
    public Fragment getItem(int index) {
        return createFragment(index);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The resource id is unboxed from the map, so a position outside 0 to 6 throws a
        // NullPointerException here.
        String title = this.context.getString(titles.get(position));

        switch (position) {
            case 1:
                // Computed before the filter check because both fallback branches below use it.
                int reviewCount = Venue.getReviewCountForDisplay(this.location, this.context);
                final String reviewSortMode = getReviewSortMode();
                if (reviewSortMode != null) {
                    // The "mm" filter shows the venue's mm rating count, "gl" shows the gl review
                    // count, and any other filter, including the "helpful" default, shows
                    // reviewCount. For example, filter "gl" with 3 gl reviews appends " (3)",
                    // while a count of 0 leaves the title bare.
                    if (reviewSortMode.equals("mm")) {
                        title += (this.location != null && this.location.getMmRatingCount() > 0) ? " (" + (this.location.getMmRatingCount()) + ")" : "";
                    } else if (reviewSortMode.equals("gl")) {
                        title += (this.location != null && this.location.getGlReviewCount() > 0) ? " (" + this.location.getGlReviewCount() + ")" : "";
                    } else {
                        title += (this.location != null && reviewCount > 0) ? " (" + reviewCount + ")" : "";
                    }
                } else {
                    // Reached only when the reviews fragment exists and its getFilter returns
                    // null.
                    title += (this.location != null && reviewCount > 0) ? " (" + reviewCount + ")" : "";
                }
                break;
            case 2:
                // With videos, the title is re-read from the same resource and gets no count
                // appended; otherwise the photo count is appended when it is above zero.
                if (this.location != null && this.location.getVideoCount() > 0) {
                    title = this.context.getString(titles.get(2));
                } else {
                    title += (this.location != null && this.location.getPhotoCount() > 0) ? " (" + this.location.getPhotoCount() + ")" : "";
                }
                break;
            case 5:
                title += (this.location != null && this.location.getTippCount() > 0) ? " (" + this.location.getTippCount() + ")" : "";
                break;
            case 6:
                title += (this.location != null && this.location.getCheckInCount() > 0) ? " (" + this.location.getCheckInCount() + ")" : "";
                break;
        }
        return title;
    }

    /**
     * Reads the filter from the reviews fragment at index 1 when one is tracked; without one it
     * answers "helpful", which getPageTitle treats like any other unknown filter.
     */
    public String getReviewSortMode() {
        LocationReviewsFragment reviewsList = (LocationReviewsFragment) instantiatedFragments.get(1);
        return reviewsList == null ? "helpful" : reviewsList.getFilter();
    }

    public Fragment getExistingFragment(int index) {
        Fragment f = instantiatedFragments.get(index);
        return f;
    }

    /**
     * Cases 2, 3 and 4 read fields from location directly, so a null venue throws there. The other
     * cases pass location on as it is. The default case is only hit by an index outside 0 to 6 and
     * then builds a reviews page.
     */
    private Fragment createFragment(int index) {
        LantevoBaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = LocationInfosFragment.newInstance(location);
                break;
            case 1:
                fragment = LocationReviewsFragment.newInstance(location);
                break;
            case 2:
                fragment = LocationPhotoGalleryGridFragment.newInstance(location.getId(), location.getPhotoCount(), location.getVideoCount());
                break;
            case 3:
                // The raw ArrayList cast needs getOpeningHours to return an ArrayList at runtime;
                // any other List type throws a ClassCastException.
                fragment = LocationOpenTimeFragment.newInstance((ArrayList) location.getOpeningHours(), location.getOpeningHourConfig(), false, location.getName());
                break;
            case 4:
                fragment = LocationDeepDataFragment.newInstance(location.getId());
                break;
            case 5:
                fragment = LocationTippListFragment.newInstance(location);
                break;
            case 6:
                fragment = LocationCheckinListFragment.newInstance(location);
                break;
            default:
                fragment = LocationReviewsFragment.newInstance(location);
                break;
        }
        // Storing the new fragment here makes it visible to getExistingFragment even before the
        // pager attaches it; instantiateItem later overwrites the entry with the fragment actually
        // attached.
        instantiatedFragments.put(index, fragment);
        return fragment;
    }
}
