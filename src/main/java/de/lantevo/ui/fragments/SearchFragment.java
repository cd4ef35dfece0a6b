/*
 * Builds the search start screen: a card for searching around the current location, a list of
 * recent search terms, and category rows fetched from the API. A results list backed by
 * SearchSuggestionAdapter replaces them when a term is typed. Every row tap is sent to the hosting
 * activity through SearchListener, which is set in onAttach and cleared in onDetach. Views are
 * bound in onCreateView and released in onDestroyView, so the asynchronous category callback and
 * the public methods check for null views first.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Category;
import de.lantevo.R;
import de.lantevo.adapters.SearchAdapter;
import de.lantevo.adapters.SearchSuggestionAdapter;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.CategoryIcons;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchFragment extends LantevoBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.progress)
    View mProgress;

    @BindView(R.id.cvSearchHistory)
    View mCvSearchHistory;

    @BindView(R.id.llList)
    LinearLayout mLlList;

    @BindView(R.id.llLocalHistory)
    LinearLayout mLlLocalHistory;

    @BindView(R.id.cvAll)
    CardView mAllAroundMe;

    @BindView(R.id.cvRecyclerView)
    View mCvSearchResult;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerViewSearchResult;

    @BindView(R.id.scrollView)
    View mDefaultView;

    private SearchSuggestionAdapter adapter;

    private Unbinder unbinder;

    /**
     * Host activity that receives search requests; it is null before attach and after detach, so
     * every click handler checks it first.
     */
    SearchListener listener;

    /**
     * An arguments bundle is always set. The coordinates are stored only when both are non-null.
     */
    public static SearchFragment newInstance(final Double x, final Double y) {

        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        if (x != null && y != null) {
            bundle.putDouble("x", x);
            bundle.putDouble("y", y);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context activity) {
        super.onAttach(activity);

        attachListener(activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachListener(activity);
        }
    }

    /**
     * A context that is not an Activity leaves listener unchanged. An Activity that does not
     * implement SearchListener fails fast, with the cast error re-thrown under a descriptive
     * message.
     */
    public void attachListener(Context context) {
        if (context instanceof Activity) {
            try {
                listener = (SearchListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement ISearchFragmentInteractionListener");
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The unbinder is kept so onDestroyView can null the bound fields; the asynchronous
        // callbacks rely on those nulls.
        unbinder = ButterKnife.bind(this, view);

        setHasOptionsMenu(Boolean.FALSE);

        mAllAroundMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // "*" stands for a search around the current location
                    listener.onSearchRequested("*", null);
                }
            }
        });

        loadCategories();
        loadHistory();
        mCvSearchResult.setVisibility(View.GONE);
        mDefaultView.setVisibility(View.VISIBLE);

        // Fragments built by newInstance always have arguments, so this runs even without
        // coordinates; getDouble then returns 0.0 for each missing key.
        if (getArguments() != null) {
            initResults(getArguments().getDouble("x"), getArguments().getDouble("y"), container.getContext());
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen(getString(R.string.ga_site_search_location));
    }

    /**
     * Rows are only appended, so this relies on being called once per freshly inflated view.
     */
    private void loadHistory() {
        if (getActivity() == null) { return; }

        AppPreferences.BoundedList<String> localHistory = AppPreferences.getLocalHistory(getActivity());

        if (localHistory.isEmpty()) {
            mCvSearchHistory.setVisibility(View.GONE);
        }else {
            mCvSearchHistory.setVisibility(View.VISIBLE);
        }

        // With more than three entries, only the first three are listed, followed by an icon-less
        // "more history" row that asks the host via onSearchHistoryRequested.
        if (!localHistory.isEmpty() && localHistory.size() > 3) {
            View morehistory = createItemView(null, getString(R.string.wording_more_history), false);
            morehistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearchHistoryRequested();
                    }
                }
            });

            // Each of the three shown entries gets a divider, because the "more history" row
            // follows them.
            for (int i = 0; i < 3; i++) {
                View view = createHistoryView(localHistory.get(i), true);
                mLlLocalHistory.addView(view);
            }
            mLlLocalHistory.addView(morehistory);
        }else {
            for (final String term : localHistory) {
                // The last row drops its divider. The position comes from indexOf, which finds a
                // term's first occurrence. The size check is always true in this branch.
                boolean showDivider = localHistory.indexOf(term) != localHistory.size() - 1
                        && localHistory.size() <= 3;
                View view = createHistoryView(term, showDivider);
                mLlLocalHistory.addView(view);
            }
        }
    }

    private View createHistoryView(final String term, boolean showDivider) {
        // The stored wildcard "*" is shown as the localized "all around me" label, but the raw "*"
        // is still what a tap searches for.
        String title = "*".equals(term) ?
                getString(R.string.wording_all_around_me) : term;
        View view = createItemView(R.drawable.ic_action_history, title, showDivider);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchRequested(term, null);
                }
            }
        });

        return view;
    }

    private void loadCategories() {
        // Asynchronous. On failure the progress view is hidden and no categories
        // appear.
        LantevoApiProvider.getApi(getActivity()).getCategories(new Callback<List<Category>>() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void success(List<Category> categories, Response response) {
                handleCategories(categories, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // The response can arrive after onDestroyView has nulled the bound views, hence
                // the check.
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void handleCategories(final List<Category> categories, Response response) {
                List<Category> filteredCategories = filterCategories(categories);
                showCategories(filteredCategories);
            }
        });
    }

    private void showCategories(final List<Category> categories) {
        // Leaves the screen alone when the fetch gave nothing, when the view is already unbound,
        // or when rows already exist, so a refresh never duplicates them. Because unbind nulls all
        // views together, a bound mLlList means mProgress is bound too.
        if (categories == null || mLlList == null || mLlList.getChildCount() != 0) {
            return;
        }
        mProgress.setVisibility(View.GONE);

        for (Category category : categories) {
            // Every row except the last gets a divider. For example, with three categories only
            // the row at index 2 has none.
            boolean showDivider = categories.indexOf(category) != categories.size() - 1;
            final View view = createCategoryView(category, showDivider);
            mLlList.addView(view);
        }
    }

    private View createCategoryView(final Category category, boolean showDivider) {
        View view = createItemView(CategoryIcons.getIconResource(category.getIcon()), category.getName(), showDivider);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchRequested(null, category);
                }
            }
        });

        return view;
    }

    /**
     * Shared by category, history and "more history" rows. getActivity() must be non-null. The
     * inflater gets mLlList only for layout params and does not attach the row to it.
     */
    private View createItemView(Integer icon, final String term, boolean showDivider) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.li_category, mLlList, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        View divider = view.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        tvTitle.setText(term);
        if (icon != null) {
            ivIcon.setImageResource(icon);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows without an icon stay
            // aligned with the others.
            ivIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Returns a new list in the original order, without the entries whose code is "ALL".
     */
    private List<Category> filterCategories(List<Category> categories) {
        List<Category> filteredCategories = new ArrayList<>();
        for (Category category : categories) {
            if ("ALL".equals(category.getCode())) {
                continue;
            }
            filteredCategories.add(category);
        }
        return filteredCategories;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            // The cast picks which setListener overload receives the null.
            adapter.setListener((SearchAdapter.OnTermSelectedListener) null);
        }
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onRefresh() {
        // Re-fetches categories; showCategories ignores the result if rows are already shown.
        loadCategories();
    }

    public void updateLocation(Double latitude, Double longitude) {
        // Ignored until initResults has created the adapter, or when either coordinate is missing.
        if (adapter == null || latitude == null || longitude == null) {
            return;
        }

        adapter.setLocation(latitude, longitude);
    }

    /**
     * Filtering runs through the adapter's Filter. The view swap is skipped when the view is not
     * bound.
     */
    public void showSearchResults(String newTerm) {
        if (adapter != null) {
            adapter.getFilter().filter(newTerm);
        }

        if ( mCvSearchResult != null && mDefaultView != null) {
            mCvSearchResult.setVisibility(View.VISIBLE);
            mDefaultView.setVisibility(View.GONE);
        }
    }

    private void initResults(Double x, Double y, Context context) {
        adapter = new SearchSuggestionAdapter(x, y, context);
        mRecyclerViewSearchResult.setAdapter(adapter);
        adapter.setListener(new SearchAdapter.OnTermSelectedListener() {
            @Override
            public void onTermSelected(String term) {
                if (listener != null) {
                    listener.onSearchRequested(term, null);
                }
            }
        });

        // The number of grid columns comes from the spans_count integer resource.
        final GridLayoutManager manager = new GridLayoutManager(getActivity().getApplicationContext(), this.getResources().getInteger(R.integer.spans_count));
        mRecyclerViewSearchResult.setLayoutManager(manager);
    }

    public void showDefaultView() {
        if (mCvSearchResult != null && mDefaultView != null) {
            mCvSearchResult.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A search is either by term with a null category (a category tap passes a null term instead),
     * or by the wildcard "*", which means around the current location.
     */
    public interface SearchListener {
        void onSearchRequested(final String term, final Category category);
        void onSearchHistoryRequested();
    }
}
