/*
 * Shows a list of explore categories from the fragment arguments as a grid. newInstance stores the
 * list in the argument bundle. onCreateView binds the views, reads the list back and hands it to
 * an adapter on the RecyclerView. onDestroyView releases drawables under the root layout. The list
 * is read from the arguments each time a view is created, so a rebuilt view shows the same
 * categories.
 */
package de.lantevo.ui.fragments.explore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.adapters.ExploreCategoryAdapter;
import de.lantevo.ui.fragments.explore.model.ExploreCategory;
import de.lantevo.util.ViewUtils;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the category list and onCreateView reads it back.
     */
    private static final String EXTRA_EXPLORE_CATEGORY = "EXTRA_EXPLORE_CATEGORY";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    public CategoriesFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        View rootView = getView();
        // getView can be null once the view is gone; the drawable release is then skipped.
        if (rootView != null) {
            View rootFrameLayout = rootView.findViewById(R.id.root_expl_cat);
            ViewUtils.unbindDrawables(rootFrameLayout);
        }
    }

    public static CategoriesFragment newInstance(ArrayList<ExploreCategory> exploreCategories) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_EXPLORE_CATEGORY, exploreCategories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_explore_categories, container, false);
        ButterKnife.bind(this, rootView);
        // getArguments must be non-null here, which holds when the fragment was created through
        // newInstance.
        showCategories(getArguments().<ExploreCategory>getParcelableArrayList(EXTRA_EXPLORE_CATEGORY));
        return rootView;
    }

    private void showCategories(final ArrayList<ExploreCategory> exploreCategoryArrayList) {
        // With a null or empty list, no adapter or layout manager is set, so the grid stays empty.
        if (exploreCategoryArrayList == null || exploreCategoryArrayList.isEmpty()) {
            return;
        }

        ExploreCategoryAdapter adapter = new ExploreCategoryAdapter(exploreCategoryArrayList);
        mRecyclerView.setAdapter(adapter);
        // The column count comes from a resource integer, so it can differ per screen
        // configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.spans_count));
        mRecyclerView.setLayoutManager(layoutManager);
    }
}
