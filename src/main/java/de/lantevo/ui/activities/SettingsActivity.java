/*
 * Hosts the settings preference screen and sends changes to a fixed set of boolean preferences to
 * the server as "1" or "0". onCreate builds the toolbar, adds the preference fragment once, sends
 * a screen-view hit and tints the status bar. The change listener is attached in onResume and
 * removed in onPause, so edits sync only while this screen is in the foreground. Each upload goes
 * through saveUserSetting, which logs in again and repeats the same call when the server reports a
 * session error.
 */
package de.lantevo.ui.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.lantevo.util.Logger;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set in showSettingsFragment; replaceFragment depends on it, so showSettingsFragment must run
	 * first.
	 */
	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		setupToolbar();

		showSettingsFragment();

		// The tracker may be missing, so the screen-view hit is sent only when one exists.
		Tracker tracker = null;
		if (getApplication() != null) {
			tracker = ((LantevoApplication) getApplication()).getTracker();
		}
		if (tracker != null) {
			tracker.setScreenName(getString(R.string.ga_site_my_lantevo_settings));
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		// Status bar colouring exists only from API 21; the translucent flag is cleared so the
		// solid colour can show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.lantevo_green));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause so no callbacks reach this activity once it leaves
		// the foreground.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	protected void showSettingsFragment() {
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the old fragment into the container, so a
		// new one is added only when the container is empty.
		if (fragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
			replaceFragment(R.id.fragmentContainer, new SettingsPreferenceFragment());
		}
	}

	protected void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
				toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
			}
		}
	}

	/**
	 * Adds rather than replaces; showSettingsFragment calls it only for an empty container, so one
	 * fragment sits there.
	 */
	protected void replaceFragment(int containerId, Fragment fragment) {
		fragmentManager.beginTransaction().add(containerId, fragment).commit();
	}

	/**
	 * Only the eight keys below are uploaded; any other key is ignored. Each branch reads the
	 * boolean with default true, so a missing value is sent as "1". Example: unchecking the search
	 * preference gives getBoolean false, then "0", then saveUserSetting(key, "0"). The preference
	 * key itself is the setting name sent to the server.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                      String key) {

		//save user settings on server
		if (getString(R.string.pref_key_lantevo_search).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_search), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		} else if (getString(R.string.pref_key_lantevo_review).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_review), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		} else if (getString(R.string.pref_key_lantevo_checkin).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_checkin), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		} else if (getString(R.string.pref_key_lantevo_photo).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_photo), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		} else if (getString(R.string.pref_key_lantevo_user).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_user), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		} else if (getString(R.string.pref_key_lantevo_location_review).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_location_review), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		} else if (getString(R.string.pref_key_lantevo_review_details).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_review_details), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		} else if (getString(R.string.pref_key_lantevo_location_details).equals(key)) {
			String values = Boolean.valueOf(sharedPreferences.getBoolean(getString(R.string.pref_key_lantevo_location_details), true)).booleanValue() ? "1" : "0";
			saveUserSetting(key, values);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home reports RESULT_OK to the caller before closing.
				setResult(Activity.RESULT_OK);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asynchronous. A successful response carrying a session error code starts
	 * LoginHelper.authenticate, and after login the same key and value, captured as finals, are
	 * sent again. Other success responses are ignored, and network failures are only logged, so
	 * the local preference keeps its new value either way.
	 */
	private void saveUserSetting(final String key, final String value) {

		LantevoApiProvider.getApi(this).storeUserSetting(key, value, new Callback<CheckinResponse>() {
			@Override
			public void success(CheckinResponse checkinResponse, Response response) {

				if (ResponseHelper.isSessionErrorCode(checkinResponse)) {
					LoginHelper.authenticate(SettingsActivity.this, new LoginHelper.LoginCallback() {
						@Override
						public void onLoggedIn(String userName, String authToken, String userPass) {
							saveUserSetting(key, value);
						}

						@Override
						public void onUserNotValidated() {

						}
					});
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.info("Error: " + error.getLocalizedMessage());
			}
		});
	}

	/**
	 * PreferenceFragmentCompat.onCreate calls onCreatePreferences, so the preferences are inflated
	 * by the time findPreference runs below.
	 */
	public static class SettingsPreferenceFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The lookup uses the title string resource as the key; the null check skips the
			// listener if no preference matches.
			Preference pref = findPreference(getString(R.string.pref_title_agb));
			if (pref != null) {
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						PolicyActivity.showAgb(getActivity());
						// Returning false lets the preference's own click handling run as well.
						return false;
					}
				});
			}

		}


		@Override
		public void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
			addPreferencesFromResource(R.xml.pref_settings);
		}
	}
}
