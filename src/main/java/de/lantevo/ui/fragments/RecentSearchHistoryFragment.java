/*
 * Shows the locally stored search history as a grid of tappable terms and reports the chosen term
 * to the hosting activity. onCreateView reads the history from AppPreferences, wraps each term in
 * a SearchAdapter item with a history icon, and reuses that adapter when the view is created
 * again. Taps pass from the adapter's listener to this fragment's listener field, which onAttach
 * fills from the activity and onDestroyView clears.
 */
package de.lantevo.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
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
import de.lantevo.adapters.SearchAdapter;
import de.lantevo.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchHistoryFragment extends Fragment {
	/**
	 * Host activity cast to the callback; it is null before attach and after onDestroyView, so
	 * taps made then are dropped.
	 */
	private SearchHistoryListener listener;
	private SearchAdapter adapter;
	@BindView(R.id.recyclerView)RecyclerView mRecyclerView;

	public interface SearchHistoryListener {
		void onHistoryTermSelected(String term);
	}

	public static RecentSearchHistoryFragment newInstance() {
		Bundle args = new Bundle();

		RecentSearchHistoryFragment fragment = new RecentSearchHistoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recent_search_history, container, false);
		ButterKnife.bind(this, view);
		// The adapter is built only on the first view creation and a recreated view reuses it, so
		// history saved since then is not shown.
		if (adapter == null) {
			AppPreferences.BoundedList<String> searchItems = AppPreferences.getLocalHistory(getActivity());
			adapter = new SearchAdapter(buildHistoryItems(searchItems));
			adapter.setListener(new SearchAdapter.OnTermSelectedListener() {
				@Override
				public void onTermSelected(String term) {
					if (listener != null) {
						listener.onHistoryTermSelected(term);
					}
				}
			});
		}

		// The column count comes from a resource integer, so it can differ between device
		// configurations.
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getResources().getInteger(R.integer.spans_count));
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(adapter);
		return view;
	}

	/**
	 * Keeps the order in which the BoundedList iterates; an empty history gives an empty list and
	 * an empty grid.
	 */
	private List<SearchAdapter.SearchItem> buildHistoryItems(AppPreferences.BoundedList<String> searchItems) {
		List<SearchAdapter.SearchItem> result = new ArrayList<>();
		for (String term : searchItems) {
			result.add(new SearchAdapter.SearchItem(R.drawable.ic_action_history, term));
		}
		return result;
	}

	@Override
	@TargetApi(23)
	public void onAttach(Context context) {
		super.onAttach(context);
		attachListener(context);
	}

	/**
	 * The SDK check keeps this overload from assigning the listener on API 23 and up, where the
	 * Context overload does it instead.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT < 23) {
			attachListener(activity);
		}
	}

	/**
	 * Only an Activity context is cast, and any other context leaves listener unchanged. An
	 * activity that does not implement SearchHistoryListener causes a ClassCastException that
	 * carries the context's description.
	 */
	public void attachListener(Context context) {
		if (context instanceof Activity){
			try {
				listener = (SearchHistoryListener) context;
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString()
						+ " must implement IRecentHistoryCallbacks");
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cuts the adapter's link back to this fragment while the adapter itself is kept for the
		// next view.
		if (adapter != null){
			adapter.setListener(null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listener = null;
	}
}
