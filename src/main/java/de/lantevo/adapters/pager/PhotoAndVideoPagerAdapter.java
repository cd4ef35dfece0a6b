/*
 * Pages through a venue's photos, showing each Photo in a detail fragment together with the venue.
 * A SparseArray caches, by position, the fragments the pager has attached, and destroyItem removes
 * them again. getFragment returns the cached fragment or creates a new photo fragment. Since
 * saveState returns null, the adapter stores no fragment state.
 */
package de.lantevo.adapters.pager;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import de.lantevo.util.Logger;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.Venue;
import de.lantevo.ui.fragments.PhotoAndVideoDetailFragment;

import java.util.List;

public class PhotoAndVideoPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Photo> photos;
    /**
     * Filled only in instantiateItem and cleared per position in destroyItem, so it tracks the
     * pages the pager currently holds.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private Venue location;

    public PhotoAndVideoPagerAdapter(FragmentManager fm, List<Photo> photos, Venue location) {
        super(fm);
        this.photos = photos;
        this.location = location;
    }

    @Override
    public Fragment getItem(int index) {
        return getFragment(index);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Whether the base class restores a fragment or calls getItem, the fragment it returns is
        // the one cached here.
        Fragment result = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentCache.remove(position);
    }

    public Fragment getFragment(int index) {
        Fragment fragment = fragmentCache.get(index);
        if (fragment == null) {
            // When nothing is cached for the index, the miss is logged and a new photo fragment is
            // made; instantiateItem caches it once the pager attaches it.
            Logger.log("fragment for " + index + " is null!");
            fragment = PhotoAndVideoDetailFragment.newPhotoInstance(photos.get(index), location);
        }
        return fragment;
    }

    @Override
    public Parcelable saveState() {
        // With null as the saved state there is nothing to restore, so pages come back through
        // getItem.
        return null;
    }
}
