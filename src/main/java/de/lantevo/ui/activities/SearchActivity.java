/*
 * Runs a venue search screen that swaps a results list, a map and a search-input fragment inside
 * one container and carries out the searches those fragments ask for. Search state (query,
 * category code, radius, sort order, custom locality and coordinates) comes from the launching
 * intent or saved state in onCreate. Fragment callbacks and the history, radius and speech
 * activities change it, and onSaveInstanceState writes it back. Each request goes through
 * performSearch, which widens the radius once when a first page comes back empty and then pushes
 * results to the list and map fragments, found by tag. App indexing starts and ends around the
 * same keyword and URI, and photo uploads go to an upload service whose broadcast opens the
 * location screen.
 */
package de.lantevo.ui.activities;

import de.lantevo.util.Logger;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.lantevo.R;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.Category;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.Api.model.response.SuggestionResponse;
import de.lantevo.callbacks.BooleanStateListener;
import de.lantevo.ui.views.SnackbarControl;
import de.lantevo.ui.views.SnackbarController;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.ViewUtils;
import de.lantevo.services.UploadService;
import de.lantevo.ui.fragments.SearchFragment;
import de.lantevo.ui.fragments.SearchListFragment;
import de.lantevo.ui.fragments.SearchResultMapFragment;
import de.lantevo.ui.views.TryAgainView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves the callback interfaces of both the search fragment and the list fragment. Fragments are
 * always looked up by the tag strings used in the replace transactions below, so a tag changed in
 * one place must be changed everywhere.
 */
public class SearchActivity extends LantevoLocationActivity implements SearchFragment.SearchListener, SearchListFragment.SearchListCallbacks {

	/**
	 * Device locality set by onAddressResolved; it feeds new list fragments, the radius picker and
	 * the analytics locality.
	 */
	private String currentLocalityName;
	private String customLocalityName; // Name of the custom locality.
	private String localityFromUri; // Numeric locality passed via uri.
	/**
	 * Receives the outcome of permission requests 113, 114 and 115 from
	 * onRequestPermissionsResult; it stays null until a fragment registers through
	 * setStateListener.
	 */
	private BooleanStateListener permissionListener;

	/**
	 * Built in startAppIndexing; stopAppIndexing only ends indexing when both this and indexTitle
	 * are non-null.
	 */
	private Uri indexUri;

	private String indexTitle;

	/**
	 * Either the plain query or a category pattern string that handleDeepLink can split back into
	 * a category code and a caption.
	 */
	private String indexKeyword;

	private GoogleApiClient apiClient;

	/**
	 * Written as a side effect of every isCategoryIntent call; onOptionsItemSelected reads it to
	 * choose the Up behaviour.
	 */
	private boolean isCategoryLink;

	private String upNavigationTitle;

	/**
	 * "*" means search everything around; handleDeepLink sets it to null for category links so
	 * only the category code filters.
	 */
	private String query = null;

	/**
	 * Page size sent with every request; the FAB action resets it to 20.
	 */
	private int resultCount = 20;

	/**
	 * Grown by 5000 for each empty first-page fallback and capped at maxRadius, e.g. 5000 becomes
	 * 10000 with the default cap of 200000.
	 */
	private int radius = 5000;
	private int maxRadius = 200000;

	/**
	 * Category filter sent to the API; onSearchRequested replaces or clears it on every request.
	 */
	private String categoryCode;

	/**
	 * Custom point, with x as longitude and y as latitude: setCustomLocation passes (y, x) to the
	 * search fragment and the map center is LatLng(customY, customX). Null means no custom point.
	 */
	private Double customX;
	private Double customY;

	/**
	 * True when launched with the search action; Back and returnToList then finish the activity
	 * instead of showing the list. onSearchRequested clears it.
	 */
	private boolean startedForSearch;

	/**
	 * Accumulates every loaded page so the map always shows the full set; page 0 clears it.
	 */
	private List<VenueDetails> results = new ArrayList<>();

	/**
	 * Created in onCreate and handed to the base class through getMessageBar.
	 */
	private SnackbarControl toolbarView;

	/**
	 * Saved and restored so the search bar comes back after recreation.
	 */
	private boolean searchToolbarVisible;
	private AutoCompleteTextView searchEditText;
	/**
	 * The text watcher switches its icon and click action between voice search (empty field) and
	 * clearing the text.
	 */
	ImageView clearOrSpeechButton;
	private ImageView speechButton;
	/**
	 * Sort code; the analytics mapping reads 0 as name, 1 as distance, 2 as best and 3 as latest,
	 * so the default is best.
	 */
	private int sortOrder = 2;


	/**
	 * At most one upload receiver is registered at a time; uploadPhotos drops the previous one
	 * before adding a new one.
	 */
	private BroadcastReceiver uploadReceiver;

	public void setPermissionListener(BooleanStateListener permissionListener) {
		this.permissionListener = permissionListener;
	}

	@Override
	void setupViews() {
		// ButterKnife.bind must come after setContentView, because it looks up views in the
		// inflated layout.
		setContentView(R.layout.activity_search);
		ButterKnife.bind(this);
	}

	@Override
	public void onDestroy() {
		// Unregistering before teardown keeps a late upload broadcast from calling openLocation
		// and finish on a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);

		super.onDestroy();
		ViewUtils.unbindDrawables(findViewById(R.id.rlSearch));
	}

	@Override
	public void onStart() {
		super.onStart();

		// A new client is built and connected on every start and disconnected in onStop, so each
		// visible period gets its own start and end indexing pair.
		apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		apiClient.connect();
		startAppIndexing();
	}

	protected void startAppIndexing() {
		// Nothing is indexed unless a category or a query exists, e.g. a plain launch with
		// neither.
		if (categoryCode != null || query != null) {
			// "MyLocality" is the default path segment; handleDeepLink maps it back to a null
			// custom locality, so the device position is used again when the link is opened.
			String locality = "MyLocality";

			if (localityFromUri != null) {
				locality = localityFromUri;
			} else if (customLocalityName != null) {
				locality = customLocalityName;
			}
			// Ends any earlier action first, because stopAppIndexing rebuilds that action from
			// indexTitle and indexUri, which are overwritten next.
			stopAppIndexing();

			// With no query the keyword encodes the category, e.g. code "12" and title "Cafe" give
			// "M_CATEGORY_KEY_PATTERN_12CATEGORY_NAME_Cafe", which handleDeepLink splits back into
			// code "12" and caption "Cafe".
			indexKeyword = TextUtils.isEmpty(query) ? "M_CATEGORY_KEY_PATTERN_" + categoryCode + "CATEGORY_NAME_" + upNavigationTitle : query;
			indexTitle = TextUtils.isEmpty(query) ? upNavigationTitle : query;

			if (!TextUtils.isEmpty(indexKeyword))
			{
				// The path is locality followed by keyword, the same order in which
				// getLocalityFromUri and handleDeepLink read a category link back.
				indexUri = Uri.parse(screenUrlBase + "/category/" + locality + "/" + indexKeyword);

				if (indexTitle == null || indexUri == null)
					return;

				Action viewAction = Action.newAction(Action.TYPE_VIEW,
													 indexTitle,
													 null,
													 indexUri);
				if (viewAction == null || apiClient == null)
					return;

				// Call the App Indexing API start method.
				AppIndex.AppIndexApi.start(apiClient, viewAction);
			}
		}
	}

	@Override
	protected SnackbarControl getMessageBar() {
		// Gives the base class the snackbar controller built in onCreate for its messages.
		return toolbarView;
	}

	@Override
	public void onStop() {
		// Indexing is ended before the client disconnects, because the end call needs the
		// connected client.
		stopAppIndexing();
		apiClient.disconnect();
		super.onStop();
	}

	protected void stopAppIndexing() {
		// Nothing was started if the title or URI was never built, so there is nothing to end.
		if (indexTitle == null || indexUri == null || apiClient == null)
			return;

		// Builds an action equal to the one passed to start, from the same stored title and URI,
		// so the end call matches it.
		Action viewAction = Action.newAction(Action.TYPE_VIEW,
											 indexTitle,
											 null,
											 indexUri);
		// Call the App Indexing API end method.
		AppIndex.AppIndexApi.end(apiClient, viewAction);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Uses the existing list fragment, or builds one from the current title, sort, radius and
		// localities when none is registered under the tag.
		SearchListFragment listFragment = (SearchListFragment) getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
		if (listFragment == null) {
			listFragment = SearchListFragment.newInstance(upNavigationTitle, sortOrder, radius, currentLocalityName, customLocalityName);
		}

		// A category link re-parses its URI for query, category, title and locality; any other
		// intent only re-reads the extras.
		super.onNewIntent(intent);
		if (isCategoryIntent(intent)) {
			handleDeepLink(intent);
			if (listFragment == null)
				listFragment = SearchListFragment.newInstance(upNavigationTitle, sortOrder, radius, currentLocalityName, customLocalityName);
			else
				listFragment.setCustomLocality(customLocalityName);
		} else {
			readIntentExtras(intent);
		}

		// Reloads the list with the new state and shows the updated title with a capital first
		// letter.
		listFragment.onRefresh();
		setCapitalizedTitle(upNavigationTitle);
	}

	@Override
	public void onBackPressed() {
		// The order of checks matters: a visible list or a search-only launch finishes, a visible
		// search fragment returns to the list instead of popping, and otherwise a back-stack entry
		// such as the map is popped.
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment listFragment = fragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
		Fragment searchFragment = fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT");

		if ((listFragment != null && listFragment.isVisible()) || startedForSearch) {
			finish();
		} else if (searchFragment != null && searchFragment.isVisible()) {
			returnToList();
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * x is longitude and y latitude, which is why the search fragment gets (y, x). Null values are
	 * stored as well, which clears the custom point, but the search fragment is only updated when
	 * both are present.
	 */
	public void setCustomLocation(Double x, Double y) {
		customX = x;
		customY = y;

		FragmentManager supportFragmentManager = getSupportFragmentManager();
		if (supportFragmentManager != null) {
			SearchListFragment listFragment = (SearchListFragment) supportFragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
			SearchFragment searchFragment = (SearchFragment) supportFragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT");
			if (searchFragment != null && x != null && y != null) {
				searchFragment.updateLocation(y, x);
			}
			// Only a visible list reloads for the new point; a hidden one picks it up on its next
			// refresh.
			if (listFragment != null && listFragment.isVisible()) {
				listFragment.onRefresh();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		toolbarView = new SnackbarController(this);

		Intent intent = getIntent();
		// A launch with the search action opens the search input straight away instead of the
		// list.
		startedForSearch = (intent != null) && ("de.lantevo.ui.activities.Search".equals(intent.getAction()));

		// Saved state wins over the intent, so a recreated screen keeps whatever the user changed
		// after launch.
		if (savedInstanceState != null) {
			indexKeyword = savedInstanceState.getString("EXTRA_INDEX_KEYWORD");
			indexTitle = savedInstanceState.getString("EXTRA_INDEX_TITLE");
			query = savedInstanceState.getString("query");

			setUpNavigationTitle(savedInstanceState.getString("upNavigationTitle"));

			// onSaveInstanceState always writes the range keys, so the getInt default of 0 is not
			// reached after a normal save.
			radius = savedInstanceState.getInt("EXTRA_RANGE");
			startedForSearch = savedInstanceState.getBoolean("EXTRA_IS_IT_STARTED_FOR_SEARCH");

			maxRadius = savedInstanceState.getInt("EXTRA_MAX_RANGE");
			categoryCode = savedInstanceState.getString("EXTRA_CATEGORY_CODE");
			customLocalityName = savedInstanceState.getString("EXTRA_CUSTOM_LOCALITY_NAME");

			// Custom coordinates are only saved when set, and getDouble returns 0 for a missing
			// key, so 0 is turned back into null; e.g. no saved point gives
			// setCustomLocation(null, null).
			double x = savedInstanceState.getDouble("EXTRA_CUSTOM_X");
			double y = savedInstanceState.getDouble("EXTRA_CUSTOM_Y");

			setCustomLocation(x == 0d ? null : savedInstanceState.getDouble("EXTRA_CUSTOM_X"), y == 0d ? null : savedInstanceState.getDouble("EXTRA_CUSTOM_Y"));

			searchToolbarVisible = savedInstanceState.getBoolean("EXTRA_IS_SEARCH_TOOLBAR_VISIBLE");
		} else {
			// Without an intent the search falls back to the "*" wildcard, titled with the
			// all-around-me wording.
			if (intent != null) {
				query = intent.getStringExtra("query");
				setUpNavigationTitle(intent.getStringExtra("upNavigationTitle"));
				categoryCode = intent.getStringExtra("EXTRA_CATEGORY_CODE");
			} else {
				query = "*";
				setUpNavigationTitle(getString(R.string.wording_all_around_me));
			}

			// readIntentExtras reads the query and category code again and also the custom
			// locality name; extras that are absent become null.
			readIntentExtras(getIntent());
		}

		// Runs on both paths and can override the values above per action, e.g. the FAB action
		// forces distance sort and can fix the radius.
		handleIntent(intent);

		setupToolbar();

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is only committed on a fresh launch that is not search-only; after
		// recreation the fragment manager restores the one already present.
		SearchListFragment listFragment = (SearchListFragment) fragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
		if (listFragment == null) {
			listFragment = SearchListFragment.newInstance(upNavigationTitle, sortOrder, radius, currentLocalityName, customLocalityName);
		}

		// Category links carry a locality, so the list fragment gets the custom locality that
		// handleDeepLink just parsed.
		if (isCategoryIntent(intent))
			listFragment.setCustomLocality(customLocalityName);

		setCapitalizedTitle(upNavigationTitle);

		setupSearchToolbar();

		if (savedInstanceState == null) {
			if (startedForSearch) {
				onSearchMenuClicked();
			} else {
				fragmentManager.beginTransaction().replace(R.id.fragmentContainer, listFragment, "TAG_SEARCH_LIST_FRAGMENT").commit();
			}
		}
	}

	/**
	 * Extras that are absent overwrite the fields with null, so earlier values are not kept.
	 */
	private void readIntentExtras(Intent intent) {
		if (intent != null) {
			customLocalityName = intent.getStringExtra("EXTRA_CUSTOM_LOCALITY_NAME");
			categoryCode = intent.getStringExtra("EXTRA_CATEGORY_CODE");
			query = intent.getStringExtra("query");
		}
	}

	private void setupSearchToolbar() {
		View toolbar = findViewById(R.id.rlSearchToolbar);

		// Restores the bar's visibility from the saved flag before any listeners are set.
		toolbar.setVisibility(searchToolbarVisible ? View.VISIBLE : View.INVISIBLE);

		ImageView back = (ImageView) findViewById(R.id.ivBack);
		clearOrSpeechButton = (ImageView) findViewById(R.id.ivClearOrSpeech);
		searchEditText = (AutoCompleteTextView) findViewById(R.id.etSearch);

		if (searchEditText != null) {
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the IME search action submits. If the field holds the all-around-me
					// wording it is sent as "*", so resubmitting the shown title gives a wildcard
					// search.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						String searchWord = searchEditText.getText().toString();
						if (getString(R.string.wording_all_around_me).equals(searchWord)) {
							searchWord = "*";
						}
						onSearchRequested(searchWord, (Category) null);
						return true;
					}
					return false;
				}
			});

			searchEditText.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				public void onTextChanged(final CharSequence s, int start, int before,
										  int count) {
					// Acts only while the search fragment is attached; with any other fragment
					// showing, typing does nothing here.
					FragmentManager fm = getSupportFragmentManager();
					if(fm!=null){
						SearchFragment searchFragment = (SearchFragment) fm.findFragmentByTag("TAG_SEARCH_FRAGMENT");
						if (searchFragment != null && searchFragment.isAdded()) {
							// count is the number of characters this edit inserted, so typing
							// shows results for the whole text, while a deletion (count 0) shows
							// the default view even when text remains.
							if (count > 0) {
								searchFragment.showSearchResults(s.toString());
							} else {
								searchFragment.showDefaultView();
							}


							// An empty field turns the button into voice search; any text turns it
							// into a clear button that empties the field and reopens the keyboard.
							if (s.length() == 0) {
								clearOrSpeechButton.setImageResource(R.drawable.ic_search_speech);
								clearOrSpeechButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										startVoiceSearch();
									}
								});
							} else {
								clearOrSpeechButton.setImageResource(R.drawable.ic_search_clear);
								clearOrSpeechButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										searchEditText.setText(null);
										showKeyboard(searchEditText);
									}
								});
							}
						}
					}

				}
			});

		}

		// Starts as voice search, since the field is empty until the watcher swaps the action.
		if (clearOrSpeechButton != null && searchEditText != null) {
			clearOrSpeechButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startVoiceSearch();
				}
			});
		}
		if (speechButton != null && searchEditText != null) {
			speechButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startVoiceSearch();
				}
			});
		}

		// The toolbar's back icon goes through returnToList, which finishes a search-only launch.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToList();
				}
			});
		}
	}

	/**
	 * Request code matched in onActivityResult; it is distinct from the history (29) and radius
	 * (35) codes.
	 */
	private final int speechRequestCode = 100;

	/**
	 * Asks for free-form recognition in the default locale; onActivityResult puts the first result
	 * into the search field. On devices with no recognizer a toast is shown instead of a crash.
	 */
	private void startVoiceSearch() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.search_speech_say_sth));

		try {
			startActivityForResult(intent, speechRequestCode);
		} catch (ActivityNotFoundException e) {

			Toast t = Toast.makeText(getApplicationContext(),
					getString(R.string.search_speech_not_supported),
					Toast.LENGTH_SHORT);
			t.show();
		}
	}

	/**
	 * The flag is stored for onSaveInstanceState; hiding uses GONE, and the keyboard follows the
	 * bar's state.
	 */
	private void setSearchToolbarVisible(boolean visible) {
		searchToolbarVisible = visible;

		View view = findViewById(R.id.rlSearchToolbar);

		// Visibility is only set when it would change.
		if (view != null && view.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		if (visible) {
			showKeyboard((AutoCompleteTextView) findViewById(R.id.etSearch));
		} else {
			hideKeyboard();
		}
	}

	/**
	 * Focus is requested first, because the soft input is shown for the view that has focus.
	 */
	protected void showKeyboard(AutoCompleteTextView et) {
		if (et != null) {
			et.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(et, 0);
		}
	}

	/**
	 * The keyboard is hidden through the focused view's window token, so nothing happens when no
	 * view has focus.
	 */
	protected void hideKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onSearchRequested(String query, Category suggestedCategory) {
		// Cleared so returnToList shows the list instead of finishing.
		startedForSearch = false;

		AutoCompleteTextView editText = (AutoCompleteTextView) findViewById(R.id.etSearch);
		// The wildcard "*" shows as an empty field; any other query is shown with the cursor at
		// its end.
		if (editText != null && query != null && !"*".equals(query)) {
			editText.setText(query);
			editText.setSelection(query.length());
		} else if (editText != null) {
			editText.setText("");
		}

		// Queries that are empty or only spaces are kept out of the local history, e.g. "  "
		// becomes "" and is skipped.
		if (query != null && !query.replace(" ", "").equals("")) {
			AppPreferences.addToLocalHistory(query, this);
		}

		this.query = query;

		// && binds tighter than ||, so the category name only becomes the title when the query is
		// null or empty and a category is given; e.g. "" with category "Bars" gives "Bars", and ""
		// with no category gives the all-around-me wording.
		if (query != null && !"".equals(query) || suggestedCategory == null) {
			if ("*".equals(query) || "".equals(query)) {
				setUpNavigationTitle(getString(R.string.wording_all_around_me));
			} else {
				setUpNavigationTitle(this.query);
			}
		} else {
			setUpNavigationTitle(suggestedCategory.getName());
		}

		this.categoryCode = suggestedCategory != null ? suggestedCategory.getCode() : null;

		// Runs page 0 with radius widening before switching to the list, which gets the results
		// through its callbacks.
		onLocationRefreshRequested();
		returnToList();
	}

	/**
	 * A search-only launch ends here. Otherwise the list replaces the container without a
	 * back-stack entry, the keyboard and search bar are hidden, and the title is set without
	 * capitalizing.
	 */
	public void returnToList() {
		if (startedForSearch) {
			finish();
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			SearchListFragment listFragment = (SearchListFragment) fragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
			if (listFragment == null)
				listFragment = SearchListFragment.newInstance(upNavigationTitle, sortOrder, radius, currentLocalityName, customLocalityName);

			fragmentManager.beginTransaction().replace(R.id.fragmentContainer, listFragment, "TAG_SEARCH_LIST_FRAGMENT").commit();

			hideKeyboard();
			setSearchToolbarVisible(false);

			setTitle(upNavigationTitle);
		}
	}

	@Override
	public void onSearchHistoryRequested() {
		// Request code 29; onActivityResult turns the returned search word into a new search.
		startActivityForResult(new Intent(this, RecentSearchHistoryActivity.class), 29);
	}

	/**
	 * Capitalizes only the first character, e.g. "cafés" becomes "Cafés"; nothing happens without
	 * an action bar.
	 */
	public void setCapitalizedTitle(String message) {
		if (message != null && getSupportActionBar() != null) {
			setTitle(String.valueOf(message.charAt(0)).toUpperCase() + message.substring(1));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 113 reports through setLoading, and codes 114 and 115 through setFailed. Each
		// passes whether the first result was granted, and an empty result array counts as not
		// granted.
		switch (requestCode) {
			case 113:
				if (permissionListener != null) {
					permissionListener.setLoading(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
				}
			break;
			case 114:
			case 115:
				if (permissionListener != null) {
					permissionListener.setFailed(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
				}
			break;

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the keys onCreate reads back. The custom coordinates are written only when set,
		// so a missing point reads back as 0 and becomes null.
		super.onSaveInstanceState(outState);
		outState.putString("EXTRA_INDEX_KEYWORD", indexKeyword);
		outState.putString("EXTRA_INDEX_TITLE", indexTitle);

		outState.putString("query", query);
		outState.putString("EXTRA_CATEGORY_CODE", categoryCode);
		outState.putString("upNavigationTitle", upNavigationTitle);

		outState.putInt("EXTRA_MAX_RANGE", maxRadius);
		outState.putInt("EXTRA_RANGE", radius);
		outState.putBoolean("EXTRA_IS_IT_STARTED_FOR_SEARCH", startedForSearch);
		outState.putString("EXTRA_CUSTOM_LOCALITY_NAME", customLocalityName);

		if (customX != null) {
			outState.putDouble("EXTRA_CUSTOM_X", customX);
		}

		if (customY != null) {
			outState.putDouble("EXTRA_CUSTOM_Y", customY);
		}

		outState.putBoolean("EXTRA_IS_SEARCH_TOOLBAR_VISIBLE", searchToolbarVisible);
	}

	/**
	 * Returns true only for strings that Integer.parseInt accepts; null, text and values outside
	 * int range such as "3000000000" return false.
	 */
	private boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
		}
		catch (NumberFormatException nfe) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}

		return true;
	}

	private void handleIntent(Intent intent) {
		// Category links are checked before the generic ACTION_VIEW branch, because they are
		// ACTION_VIEW intents too and need the full URI parsing.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			updateTitleFromQuery();
		} else if (isCategoryIntent(intent)) {
			handleDeepLink(intent);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// For other view links the last path segment becomes the query and also the title.
			query = intent.getData().getLastPathSegment();
			updateTitleFromQuery();
		} else if ("de.lantevo.ui.activities.ACTION_FAB".equals(intent.getAction())) {
			// The FAB action sorts by distance. Action code 13 sets radius and cap to 3000, so the
			// empty-page fallback gives min(8000, 3000) = 3000 and the radius cannot grow.
			sortOrder = 1;
			resultCount = 20;

			if (intent.getIntExtra("de.lantevo.ui.activities.EXTRA_ACTION_CODE", -1) == 13) {
				radius = 3000;
				maxRadius = 3000;
			}
		}
	}

	private boolean isCategoryIntent(Intent intent) {
		// True only for a VIEW intent whose URI uses the app's custom scheme with host "category".
		isCategoryLink = Intent.ACTION_VIEW.equals(intent.getAction()) && "lantevo-android".equals(intent.getScheme()) && intent.getData().getHost().equals("category");
		return isCategoryLink;
	}

	private void handleDeepLink(Intent intent) {
		Uri uri = intent.getData();
		// The last segment is either an encoded category keyword or a plain search term.
		query = uri.getLastPathSegment();

		if (query != null && query.contains("M_CATEGORY_KEY_PATTERN_")) {
			String[] codeAndCaption = query.split("CATEGORY_NAME_");

			if (codeAndCaption.length > 0) {
				categoryCode = codeAndCaption[0].replace("M_CATEGORY_KEY_PATTERN_", "");
			}

			// The query is cleared so the request filters by category code only.
			this.query = null;

			// Without a caption after the separator, the title stays as it was.
			if (codeAndCaption.length > 1) {
				setUpNavigationTitle(codeAndCaption[1]);
			}
		} else {
			categoryCode = null;
			setUpNavigationTitle(query);
		}

		// A numeric locality goes to localityFromUri and is later replaced by the first result's
		// city; "MyLocality" clears the custom locality so the device position is used; any other
		// text, e.g. "Hamburg", becomes customLocalityName.
		String locality = getLocalityFromUri(uri);
		if (!isNumeric(locality)) {
			customLocalityName = "MyLocality".equals(locality) ? null : locality;
			localityFromUri = null;
		} else {
			localityFromUri = locality;
			customLocalityName = null;
		}
	}

	/**
	 * Only stores the title; callers show it through setCapitalizedTitle or setTitle.
	 */
	private void setUpNavigationTitle(String title) {
		upNavigationTitle = title;
	}

	private void updateTitleFromQuery() {
		// The wildcard "*" is titled with the all-around-me wording; any other query is its own
		// title.
		setUpNavigationTitle("*".equals(query) ? getString(R.string.wording_all_around_me) : query);
	}

	private String getLocalityFromUri(Uri data) {
		// The first segment is taken only when at least two exist, e.g. /12/keyword gives "12". A
		// single segment gives null, which isNumeric rejects, so the custom locality ends up null.
		return data.getPathSegments().size() >= 2 ? data.getPathSegments().get(0) : null;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up on a category link starts a task stack holding NewsStreamActivity; otherwise
				// Up behaves like Back.
				if(isCategoryLink){
					TaskStackBuilder.create(this).addNextIntent(new Intent(this, NewsStreamActivity.class)).startActivities();
				} else {
					onBackPressed();
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onLocationUpdated(Location loc) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		if (fragmentManager != null) {
			SearchListFragment fragment = (SearchListFragment) fragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
			if (fragment != null) {
				// The list always gets the new position.
				fragment.onLocationReceived(loc);
			}

			SearchFragment searchFragment = (SearchFragment) fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT");
			// The search fragment is only moved to the device position when no custom locality is
			// set, so a chosen city is not replaced.
			if (searchFragment != null && customLocalityName == null) {
				searchFragment.updateLocation(loc.getLatitude(), loc.getLongitude());
			}
		}
	}

	@Override
	public void onAddressResolved(String currentLocalityName) {
		// Stored for later list fragments and the radius picker; the current list fragment is
		// updated right away.
		this.currentLocalityName = currentLocalityName;

		FragmentManager fragmentManager = getSupportFragmentManager();

		if (fragmentManager != null) {
			SearchListFragment fragment = (SearchListFragment) fragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
			if (fragment != null) {
				fragment.setDecodedAddress(currentLocalityName);
			}
		}
	}

	@Override
	protected void onLocationEnabled() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		if (fragmentManager != null) {
			SearchFragment fragment = (SearchFragment) fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT");
			if (fragment != null) {
				// When location is switched on, the search fragment reloads.
				fragment.onRefresh();
			}
		}
	}

	@Override
	public void onLocationRefreshRequested() {
		// A refresh searches page 0 with fallback, so an empty first page widens the radius once.
		searchPage(0, this.customX, this.customY, true);
	}

	@Override
	public void onLocationListRequested() {
		// A list request also searches page 0 but without radius widening.
		searchPage(0, this.customX, this.customY, false);
	}

	@Override
	public void onLoadMoreRequested(int index) {
		// Loads the given page for the custom point, without widening.
		searchPage(index, this.customX, this.customY, false);
	}

	/**
	 * Passes cityName as applyCustomSearch's locality name and customLocalityName as its full
	 * location name, always as a non-current location.
	 */
	public void searchWithRange(int index, Double x, Double y, int range, String cityName, String customLocalityName) {
		applyCustomSearch(index, range, false, cityName, customLocalityName, x, y);
	}

	public void searchPage(final int page, final Double x, final Double y, final boolean fallback ){
		// Every external call starts as a first try; only the fallback path inside performSearch
		// passes false.
		performSearch(page, x, y, fallback, true);
	}

	public void performSearch(final int page, final Double x, final Double y, final boolean fallback, final boolean firstTry) {
		// Indexing is restarted before each request so it reflects the current query or category.
		startAppIndexing();
		setTryAgainVisible(false);

		// With no device location no request is sent at all, even when a custom locality is set.
		if(getLocation() == null){
			return;
		}

		Callback<List<VenueDetails>> callback = new Callback<List<VenueDetails>>() {
			@Override
			public void success(List<VenueDetails> venueDetailses, Response response) {
				// If we had no results then change radius to the next step and try again
				if (page == 0 && fallback && (venueDetailses == null || venueDetailses.isEmpty()) && firstTry) {
					// E.g. 5000 grows to 10000, and at the cap of 200000 it stays there. The retry
					// passes firstTry false, so each search widens at most once.
					radius = Math.min(radius + 5000, maxRadius);

					FragmentManager supportFragmentManager = getSupportFragmentManager();
					SearchListFragment listFragment = null;
					if (supportFragmentManager != null) {
						listFragment = (SearchListFragment) supportFragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
					}
					if (listFragment != null) {
						listFragment.setRadius(radius);
					}
					performSearch(page, x, y, true, false);

				} else {
					FragmentManager supportFragmentManager = getSupportFragmentManager();
					SearchListFragment listFragment = null;
					SearchResultMapFragment mapFragment = null;

					if (supportFragmentManager != null) {
						listFragment = (SearchListFragment) supportFragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
						mapFragment = (SearchResultMapFragment) supportFragmentManager.findFragmentByTag("TAG_MAPS_FRAGMENT");
					}

					// The map center is the custom point when a custom locality and both
					// coordinates exist, otherwise the device position; LatLng takes latitude
					// first, hence y before x.
					LatLng center = null;
					if (customLocalityName != null && customX != null && customY != null) {
						center = new LatLng(customY, customX);
					} else if (getCurrentLatitude() != null && getCurrentLongitude() != null) {
						center = new LatLng(getCurrentLatitude(), getCurrentLongitude());
					}

					// A first page replaces earlier results in memory, in the list and on the map.
					if (page == 0) {
						results.clear();
						if (listFragment != null) {
							listFragment.resetResults();
						}
						if (mapFragment != null) {
							mapFragment.clearMap();
						}
					}

					// An empty page lets the list adapter keep loading if it can and refreshes the
					// map. Later pages stop here, while an empty page 0 goes on to show
					// suggestions.
					if (venueDetailses != null && venueDetailses.isEmpty()) {
						if (listFragment != null
							&& listFragment.getAdapter() != null
							&& listFragment.getAdapter().canLoadMore()){
							listFragment.getAdapter().startLoading();
						}
						if (mapFragment != null) {
							mapFragment.refresh();
						}

						if (page > 0) {
							return;
						}
					}

					// A numeric URI locality is swapped for the first result's city once, since
					// localityFromUri is then nulled, and suggestions are fetched to find that
					// city's coordinates.
					if (localityFromUri != null && customLocalityName == null && listFragment != null) {
						if (venueDetailses != null && !venueDetailses.isEmpty()) {
							customLocalityName = venueDetailses.get(0).getCity();
							localityFromUri = null;
							loadSuggestions();
							listFragment.setCustomLocality(customLocalityName);
						}
					}

					// The list gets only this page, while the map gets all results accumulated so
					// far.
					if (venueDetailses != null && venueDetailses.size() > 0) {
						results.addAll(venueDetailses);

						if (listFragment != null) {
							listFragment.setLocations(venueDetailses, fallback);
						}
						if (mapFragment != null) {
							mapFragment.showResults(results, center);
						}
					} else {
						// Null or empty results show suggestions in the list.
						if (listFragment != null) {
							listFragment.showSuggestions();
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// The error is logged and shown in the try-again view, which hides the fragment
				// container.
				Logger.error(error.getMessage());
				if (getApplicationContext() != null) {
					String errorMessage = ResponseHelper.getErrorMessage(error, getApplicationContext());
					showError(errorMessage);
				}
			}
		};

		// When either custom coordinate is missing or the -1 marker, the device position is used,
		// but only if no custom or URI locality is set. Otherwise 0 is sent so the locality name
		// decides the area. Example: x = -1 from the radius picker default means "unset".
		final double lng = x == null || y == null || x == -1d || y == -1d ? (customLocalityName == null && localityFromUri == null && getLocation() != null ? getLocation().getLongitude() : 0d) : x;
		// Latitude follows the same rule as the longitude above, taking y when both custom values
		// are usable.
		final double lat = x == null || y == null || x == -1d || y == -1d ? (customLocalityName == null && localityFromUri == null && getLocation() != null ? getLocation().getLatitude() : 0d) : y;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored preference defaults to true and its negation is sent, so false goes to the
		// API when the preference was never set.
		boolean networkRequested = prefs.getBoolean(getString(R.string.pref_show_mm_reviews), true);
		LantevoApiProvider.getApi(this).extendedSearchLocations(
			lng,
			lat,
			localityFromUri,
			customLocalityName,
			null,
			null,
			null,
			null,
			null,
			categoryCode,
			query,
			resultCount,
			page,
			radius,
			sortOrder,
			!networkRequested,
			callback);

		// Logs a search event with the title as search term, the radius, a sort label and the
		// locality that best describes the area.
		FirebaseAnalytics analytics = getFirebaseAnalytics();
		if (analytics != null) {
			Bundle bundle = new Bundle();
			if (upNavigationTitle != null) {
				bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, upNavigationTitle);
			}
			bundle.putString("search_radius", String.valueOf(radius) );

			String sort;
			// Sort codes outside 0 to 3 are logged as "distance".
			switch(sortOrder){
				case 0: sort = "name"; break;
				case 1: sort = "distance"; break;
				case 2: sort = "best"; break;
				case 3: sort = "latest"; break;
				default: sort = "distance"; break;
			}
			bundle.putString("search_sort", sort);
			// The device locality is used only when no custom or URI locality is set; a custom
			// name comes next, and otherwise the list fragment's own custom locality, e.g. when
			// only a numeric URI locality is known.
			if(localityFromUri==null && customLocalityName==null && getCurrentLocalityName()!=null){
				bundle.putString("search_locality", getCurrentLocalityName());
			} else if(customLocalityName!=null) {
				bundle.putString("search_locality", customLocalityName);
			} else {
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				SearchListFragment listFragment = null;
				if (supportFragmentManager != null) {
					listFragment = (SearchListFragment) supportFragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
					if(listFragment!=null ){
						if(listFragment.getCustomLocality() != null) {
							bundle.putString("search_locality", listFragment.getCustomLocality());
						}
					}
				}

			}
			analytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
		}
	}

	/**
	 * The try-again view and the fragment container are never shown together; nothing changes if
	 * the layout has no try-again view.
	 */
	private void setTryAgainVisible(boolean visible) {
		TryAgainView tryAgain = (TryAgainView) findViewById(R.id.vTryAgain);
		if (tryAgain != null) {
			if (visible){
				tryAgain.show();
			} else {
				tryAgain.hide();
			}
			View fragmentContainer = findViewById(R.id.fragmentContainer);
			if (fragmentContainer != null) {
				fragmentContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
			}
		}
	}

	private void loadSuggestions() {
		// Asks for up to 20 suggestions for the custom locality name. Each entry whose parsed
		// label equals that name sets the custom point, so the last match wins, and failures are
		// ignored.
		if(customLocalityName!=null){
			LantevoApiProvider.getApi(this).getSuggestionsWhere(customLocalityName, 20, null, null, new Callback<SuggestionResponse>() {
				@Override
				public void success(SuggestionResponse suggestionResponse, Response response) {
					for (String suggestion : suggestionResponse.getSuggestionsCoords()) {
						if (customLocalityName != null && customLocalityName.equals(SuggestionResponse.parseLabel(suggestion))) {
							setCustomLocation(SuggestionResponse.parseLongitude(suggestion), SuggestionResponse.parseLatitude(suggestion));
						}
					}
				}

				@Override
				public void failure(RetrofitError retrofitError) {
				}
			});
		}

	}

	@Override
	public void onLocationAvailable() {
		// Each location state change, whether available, disabled or missing permission, requests
		// location updates again through the base class.
		refreshLocationRequest();
	}

	@Override
	public void onLocationDisabled() {
		refreshLocationRequest();
	}

	@Override
	public void onLocationPermissionMissing() {
		refreshLocationRequest();
	}

	public String getCurrentLocalityName() {
		return currentLocalityName;
	}

	@Override
	public void onLocationFilterRequested() {
		// The radius picker opens only when the device locality is known and either no custom
		// locality is set or both custom coordinates are positive; e.g. customX of -1 keeps it
		// closed.
		if (this.getCurrentLocalityName() != null && (customLocalityName == null || ((customX  != null && customX > 0)  && (customY != null && customY > 0))) ) {
			Intent intent = new Intent(this, RadiusActivity.class);
			Bundle extras = new Bundle();

			// With a custom locality the picker starts at the custom name and point, otherwise at
			// the device locality and position; the device values are always passed too.
			extras.putString("EXTRA_KEY_CUSTOM_LOCATION_FULL_NAME",
					customLocalityName != null ? customLocalityName : this.getCurrentLocalityName());
			extras.putDouble("EXTRA_KEY_X",
					customLocalityName != null ? customX : this.getCurrentLongitude());
			extras.putDouble("EXTRA_KEY_Y",
					customLocalityName != null ? customY : this.getCurrentLatitude());
			extras.putString("EXTRA_KEY_CURRENT_LOCATION_NAME", this.getCurrentLocalityName());
			extras.putDouble("EXTRA_KEY_CURRENT_X", this.getCurrentLongitude());
			extras.putDouble("EXTRA_KEY_CURRENT_Y", this.getCurrentLatitude());

			extras.putInt("EXTRA_KEY_RANGE", radius);
			extras.putInt("EXTRA_KEY_MAX_RANGE", maxRadius);

			intent.putExtras(extras);
			// Request code 35; onActivityResult turns the picked range and place into
			// applyCustomSearch.
			startActivityForResult(intent, 35);
		}
	}

	@Override
	public void onViewModeChanged(SearchListFragment.SearchListCallbacks.ViewMode mode) {
		// Switching views needs a device location; without one the request is ignored.
		if (this.getLocation() != null) {

			FragmentManager fm = getSupportFragmentManager();

			switch (mode) {
				case MAP:
					// The map is built with the custom point and radius when new, added to the
					// back stack so Back returns to the list, and then centred on the device
					// position.
					SearchResultMapFragment mapFragment = (SearchResultMapFragment) fm.findFragmentByTag("TAG_MAPS_FRAGMENT");
					if (mapFragment == null) {
						mapFragment = SearchResultMapFragment.newInstance(this.customX, this.customY, this.radius);
					}

					fm.beginTransaction().replace(R.id.fragmentContainer, mapFragment, "TAG_MAPS_FRAGMENT")
							.addToBackStack((String)null).commit();
					mapFragment.setCenter(new LatLng(this.getLocation().getLatitude(), this.getLocation().getLongitude()));
					break;

				case LIST:
					// The list is reused if registered or built from the current state, and also
					// pushed onto the back stack.
					SearchListFragment listFragment = (SearchListFragment) fm.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
					if (listFragment == null) {
						listFragment = SearchListFragment.newInstance(upNavigationTitle, sortOrder, radius, currentLocalityName, customLocalityName);
					}

					fm.beginTransaction().replace(R.id.fragmentContainer, listFragment, "TAG_SEARCH_LIST_FRAGMENT")
							.addToBackStack((String)null).commit();
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void setStateListener(BooleanStateListener listener) {
		// Fragments register their permission listener through this callback.
		this.setPermissionListener(listener);
	}

	@Override
	public void onSortChanged(int sortOrder) {
		// A sort change reruns page 0 with radius widening.
		this.sortOrder = sortOrder;
		onLocationRefreshRequested();
	}


	@Override
	public void onSearchMenuClicked() {
		// A new search fragment gets the device position when no custom or URI locality is set and
		// a location exists; otherwise it gets the custom coordinates, which may be null.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT");
		if (fragment == null) {
			fragment = SearchFragment.newInstance(customLocalityName == null && localityFromUri == null && getLocation() != null ? Double.valueOf(getLocation().getLongitude()) : this.customX, customLocalityName == null && localityFromUri == null && getLocation() != null ? Double.valueOf(getLocation().getLatitude()) : this.customY);
		}

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragmentContainer, fragment, "TAG_SEARCH_FRAGMENT")
				.addToBackStack((String)null)
				.commit();
		// Shows the search bar and its keyboard; the fragment sits on the back stack.
		setSearchToolbarVisible(true);
	}

	/**
	 * Retries by refreshing the list fragment, which goes back through this activity's search
	 * callbacks.
	 */
	final View.OnClickListener tryAgainClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			SearchListFragment listFragment = (SearchListFragment) fragmentManager.findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
			if (listFragment != null) {
				listFragment.onRefresh();
			}
		}
	};

	/**
	 * Shows the message with a retry click handler; nothing happens if the layout has no try-again
	 * view.
	 */
	public void showError(String errorMessage) {
		TryAgainView tryAgain = (TryAgainView) findViewById(R.id.vTryAgain);
		if (tryAgain != null) {
			setTryAgainVisible(true);
			tryAgain.setText(errorMessage);
			tryAgain.setOnClickListener(tryAgainClickListener);
		}
	}

	public void applyCustomSearch(int index, int range, boolean isCurrentLocation, String customLocalityName, String fullLocationName, double x, double y) {
		// A picked place sets the custom name and point; the current location clears both so the
		// device position is used again.
		if (!isCurrentLocation) {
			this.customLocalityName = customLocalityName;
			setCustomLocation(x, y);
		} else {
			clearCustomLocation();
		}

		this.radius = range;

		if (getSupportFragmentManager() != null) {
			SearchListFragment listFragment = (SearchListFragment) getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
			if (listFragment != null) {
				// The list fragment is told the range and place before the search so its header
				// matches the results.
				listFragment.updateRadiusAndPosition(range, isCurrentLocation, customLocalityName, fullLocationName);
			}
		}

		// Searches without widening. With the current location and the -1 marker coordinates,
		// performSearch falls back to the device position, because the custom locality was just
		// cleared.
		searchPage(index, x, y, false);
	}

	@Override
	public void onLocationSelected(int index, int range, double x, double y, String city, String customLocalityName) {
		searchWithRange( index, x, y, range , city,  customLocalityName);
	}

	@Override
	public void onPhotoReady(Uri photoUri, String idOfLocation, int indexOfLocationOnMap){
		// After the base class handles the photo, it goes to the upload flow with its target
		// location.
		super.onPhotoReady(photoUri, idOfLocation, indexOfLocationOnMap);

		uploadPhotos(idOfLocation, indexOfLocationOnMap, photoUri);
	}

	@Override
	public void setPendingPhoto(Uri photoUri, String idOfLocation, int indexOfLocationOnMap) {
		// A pending photo is uploaded right away, using the same path as a ready photo.
		super.setPendingPhoto(photoUri, idOfLocation, indexOfLocationOnMap);

		uploadPhotos(idOfLocation, indexOfLocationOnMap, photoUri);
	}

	@Override
	protected void onUrisSelected(ArrayList<Uri> uris) {
		// A null selection is ignored; several URIs take the upload path without a target
		// location.
		if(uris!=null){
			uploadPhotos(null, 0, uris.toArray(new Uri[uris.size()]));
		}
	}

	private void uploadPhotos(String idOfLocation, int indexOfLocationOnMap,
							  Uri... uris){
		// The location id and name come from the base class's result intent; without an id nothing
		// is uploaded and only an error is logged.
		Intent intent = getResultIntent();

		final String locationId =  intent != null ?
				intent.getStringExtra("de.lantevo.util.EXTRA_PHOTO_LOCATION_ID") : null;
		final String locationName =  intent != null ?
				intent.getStringExtra("de.lantevo.util.EXTRA_PHOTO_LOCATION_NAME") : null;

		if(!TextUtils.isEmpty(locationId)){

			if(uploadReceiver!=null){
				LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
			}

			// The receiver removes itself on the first broadcast, opens the location screen and
			// finishes this activity.
			uploadReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					// Remove receiver
					LocalBroadcastManager.getInstance(SearchActivity.this).unregisterReceiver(uploadReceiver);

					openLocation(locationId, locationName);
					finish();
				}
			};

			LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver,
					new IntentFilter("de.lantevo.servicesIF_STARTED_UPLOAD_PHOTO_TO_LOCATION"));

			// transfer the pic to the service to upload it in the background
			if (uris!=null && uris.length > 1) {
				UploadService.
						startPhotoUploadWithoutLocation(this, locationId,locationName,
								new ArrayList<Uri>(Arrays.asList(uris)));
			} else if(uris!=null && uris.length == 1){
				UploadService.
						startPhotoUploadAtLocation(this, locationId, locationName,
								idOfLocation, uris[0], null, indexOfLocationOnMap);
			} else {
				Logger.error("Photo Uri should be not empty");
			}


		} else {
			Logger.error("location Id should be not empty");
		}
	}

	/**
	 * Opens the location screen with its id, title and action code 12.
	 */
	private void openLocation(String locationId, String locationName) {
		Intent locationIntent = new Intent(this, LocationActivity.class);
		Bundle extras = new Bundle();
		extras.putString("locationID", locationId);
		extras.putString("upNavigationTitle", locationName);
		extras.putInt("de.lantevo.ui.activities.EXTRA_ACTION_CODE", 12);
		locationIntent.putExtras(extras);
		startActivity(locationIntent);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 29 && resultCode == RESULT_OK) {
			// When the history screen returns no extras, the search falls back to the "*"
			// wildcard.
			onSearchRequested(data.getExtras()!=null? data.getExtras().getString("EXTRA_SEARCH_WORD") :"*", (Category)null);
		} else if (requestCode == 35 && resultCode == RESULT_OK) {
			// A missing range keeps the current radius, and a missing flag counts as the current
			// location.
			int range = data.getIntExtra("EXTRA_KEY_RANGE", radius);
			boolean isCurrentLocation = data.getBooleanExtra("EXTRA_KEY_IS_CURRENT_LOCATION", true);
			String city = data.getStringExtra("EXTRA_KEY_CUSTOM_LOCATION_FULL_NAME");
			String customLocalityName = data.getStringExtra("EXTRA_KEY_CUSTOM_CITY_AKA_LOCALITY");
			// -1 marks a missing coordinate, which performSearch treats as unset.
			Double x = data.getDoubleExtra("EXTRA_KEY_X", -1);
			Double y = data.getDoubleExtra("EXTRA_KEY_Y", -1);
			applyCustomSearch(0, range, isCurrentLocation, customLocalityName, city, x, y);
		} else if (requestCode == speechRequestCode && resultCode == RESULT_OK) {
			// The first recognized phrase goes into the field, where the text watcher shows
			// results for it.
			if (null != data) {
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				searchEditText.setText(result.get(0));
			}
		}
	}

	/**
	 * Clears only the fields; localityFromUri is kept, and nothing is refreshed here.
	 */
	protected void clearCustomLocation() {
		customLocalityName = null;
		customX = null;
		customY = null;
	}

	@Override
	protected boolean shouldSignIn() {
		return false;
	}
}
