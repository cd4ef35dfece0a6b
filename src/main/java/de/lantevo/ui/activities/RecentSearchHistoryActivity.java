/*
 * Hosts RecentSearchHistoryFragment and returns the search term picked there to the calling
 * activity.
 */
package de.lantevo.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.ui.fragments.RecentSearchHistoryFragment;

public class RecentSearchHistoryActivity extends BaseUploadActivity implements RecentSearchHistoryFragment.SearchHistoryListener {

	@Override
	void setupViews() {
		setContentView(R.layout.activity_recent_search_history);
		ButterKnife.bind(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupToolbarWithBackButton();
		setTitle(R.string.activity_recent_search_history_title);

		// Only a fresh start adds the fragment; after recreation the fragment manager restores the
		// earlier one, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			RecentSearchHistoryFragment fragment = RecentSearchHistoryFragment.newInstance();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragmentContainer, fragment, "TAG_RECENT_SEARCH_HISTORY_FRAGMENT")
					.commit();
		}
	}

	@Override
	public void onHistoryTermSelected(String searchWord) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_SEARCH_WORD", searchWord);
		final Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected boolean shouldSignIn() {
		return false;
	}
}
