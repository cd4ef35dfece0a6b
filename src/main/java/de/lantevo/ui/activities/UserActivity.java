/*
 * Shows one user's profile page. It takes the profile id from a deep link, from in-app extras or
 * from saved state, fetches the profile through the API, and then fills the header, the tabs and
 * the follow button from the response. onCreate runs readIntent and, for a non-empty id, starts
 * loadUserProfile. Its success path stores userDetails, which bindUserInfo, the follow toasts,
 * requestUserProfile and onSaveInstanceState all read. A session error while loading or toggling a
 * follow starts a login and then repeats the same request. onStart and onStop connect and
 * disconnect the app-indexing client around a view action that is started once the profile has
 * loaded with a title.
 */
package de.lantevo.ui.activities;

import de.lantevo.util.Logger;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import de.lantevo.R;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.FollowingResponse;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.adapters.pager.UserPagerAdapter;
import de.lantevo.callbacks.ApiCallback;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;
import de.lantevo.ui.fragments.user.UserActivitiesBaseFragment;
import de.lantevo.ui.views.ControllableAppBarLayout;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.ui.views.dialogs.ActivationDialogs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements FragmentCallbacks so the tab fragments can ask for the loaded profile through
 * requestUserProfile.
 */
public class UserActivity extends BaseUploadActivity implements UserActivitiesBaseFragment.FragmentCallbacks {
	@BindView(R.id.pager)
	ViewPager mPager;
	@BindView(R.id.tabs)
	TabLayout mTabLayout;

	@BindView(R.id.singlePicture)
	ImageView mSinglePicture;

	@BindView(R.id.user_header_location)
	TextView mUserHeaderLocation;

	@BindView(R.id.gender)
	TextView mGender;
	@BindView(R.id.registrationDate)
	TextView mRegistrationDate;
	@BindView(R.id.points)
	TextView mPoints;
	@BindView(R.id.ranking)
	TextView mRanking;

	@BindView(R.id.collapsing_toolbar)
	CollapsingToolbarLayout mCollapsingToolbarLayout;

	@BindView(R.id.vTryAgain)
	TryAgainView mTryAgainView;

	@BindView(R.id.app_bar_layout)
	ControllableAppBarLayout mControllableAppBarLayout;

	@BindView(R.id.fab_follow)
	FloatingActionButton mFabFollow;
	/**
	 * Id of the shown user; if it is still null or empty after restoreState and readIntent,
	 * onCreate finishes the activity.
	 */
	private String profileUserId;
	private String navigationTitle;
	/**
	 * Passed to getUserProfile. When true, it keeps the follow button hidden and makes clicks on
	 * it do nothing.
	 */
	private boolean isOwnProfile = false;
	@BindView(R.id.loadingIndicator)
	ProgressBar mProgressBar;
	/**
	 * Page selected once the tabs exist, unless the viewer already follows the user. It is set
	 * from extras, from a deep link's "tab" query value or from saved state.
	 */
	private int lastActiveTab;
	private GoogleApiClient appIndexApiClient;
	private Uri pageUri;
	private UserProfileResponse userDetails;
	/**
	 * Becomes true only in showFollowButton, so the app-bar offset listener cannot show the button
	 * before the follower state is known.
	 */
	private boolean followButtonReady;
	/**
	 * True after a VIEW-action start. It makes the home button build a new back stack instead of
	 * going back.
	 */
	private boolean fromDeepLink;

	@Override
	void setupViews() {
		setContentView(R.layout.activity_user);
		// Binding looks views up in the content view, so it must come after setContentView.
		ButterKnife.bind(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Saved state is read first, then readIntent assigns from the intent, and the saved tab is
		// applied again after it. When a lantevo-android link has no path segment, the restored
		// profileUserId is the one that remains.
		restoreState(savedInstanceState);

		// When readIntent returns false it has already called logAndFinish, so the rest of setup
		// is skipped.
		if (!readIntent(intent)) {
			return;
		}
		if (savedInstanceState != null) {
			// Example: extras carry tab 2, the user swipes to tab 4, and the screen rotates.
			// restoreState sets 4, readIntent resets it to 2, and this line brings back 4.
			lastActiveTab = savedInstanceState.getInt("lastActiveTab", lastActiveTab);
		}
		// Also covers an in-app start that carries no "locationID" extra.
		if (profileUserId == null || profileUserId.equals("")) {
			finish();
		} else {
			// For id "ab12" this gives screenUrlBase + "/user/ab12", which is the page URI for the
			// app-indexing view action.
			pageUri = Uri.parse(screenUrlBase + "/user/" + profileUserId);
			appIndexApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
			setupToolbarWithBackButton();
			// The header starts collapsed and is expanded in onProfileLoaded once there is data to
			// show.
			collapseAppBar();
			enableTranslucentStatusBar();
			// This must be set before loadUserProfile, which passes it to
			// getUserProfile, and before any follow click is possible.
			isOwnProfile = profileUserId.equals(AppPreferences.getUserId(getApplicationContext()));
			updateToolbarTitle();
			loadUserProfile();
			lockCollapsingToolbar();
			// The follow button stays hidden until a loaded profile reports follower state through
			// showFollowButton.
			setupFollowButton();
			trackScreen(getString(R.string.ga_site_my_lantevo));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connects the client built in onCreate; onStop ends any started view action before
		// disconnecting it.
		appIndexApiClient.connect();
	}

	private void setupFollowButton() {
		mFabFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Own profile: the click is ignored even if the button is somehow visible.
				if (!isOwnProfile)
					toggleFollow();
			}
		});
		mFabFollow.hide();
	}

	private void collapseAppBar() {
		if (mControllableAppBarLayout != null) {
			mControllableAppBarLayout.collapseToolbar();
		}
	}

	/**
	 * Returns false after finishing the activity on an unsupported action, scheme or host, or when
	 * no id is found. A null action means an in-app start, and the id, title and tab come from
	 * extras. A non-numeric "tab" query value is ignored.
	 */
	protected boolean readIntent(Intent intent) {
		if (intent.getAction() != null) {
			if (!intent.getAction().equals("android.intent.action.VIEW")) {
				logAndFinish("Unknown action");
				return false;
			}

			// For the custom scheme the host must be "user" and the id is the first path segment.
			// For example, a URI with host "user", path "/ab12" and query "tab=3" gives id "ab12"
			// and tab 3.
			if("lantevo-android".equals(intent.getScheme())){
				if (!intent.getData().getHost().equals("user")) {
					logAndFinish("No user Query parameter Found.");
					return false;
				}
				if(intent.getData().getPathSegments().size() > 0){
					profileUserId = intent.getData().getPathSegments().get(0);
					if(intent.getData().getQueryParameterNames().contains("tab")){
						try {
							lastActiveTab = Integer.parseInt(intent.getData().getQueryParameter("tab"));
							Logger.error("Tab found:"+lastActiveTab);
						} catch (NumberFormatException e) {
							Logger.error("Invalid tab parameter", e);
						}
					}
				}

			} else {
				// Any other scheme must equal R.string.url_scheme. In that case the id is searched
				// for among all path segments by findUserIdSegment.
				if (!getString(R.string.url_scheme).equals(intent.getScheme())) {
					logAndFinish("Unknown scheme");
					return false;
				}

				profileUserId = findUserIdSegment(intent.getData());

			}

			// An empty id passes this check and is rejected later by onCreate's emptiness check.
			if (profileUserId == null) {
				logAndFinish("UserId is not specified");
				return false;
			}
			fromDeepLink = true;
		} else {
			// The in-app keys match the ones onSaveInstanceState writes, so restoreState and this
			// branch read the same names.
			navigationTitle = intent.getStringExtra("upNavigationTitle");
			profileUserId = intent.getStringExtra("locationID");
			lastActiveTab = intent.getIntExtra("lastActiveTab",0);
		}
		return true;
	}

	// The user id is the first path segment made of letters and digits containing at least one of each.
	private String findUserIdSegment(Uri uri) {
		for (String seg : uri.getPathSegments()) {
			// Example: for path "/de/user/anna/ab12x", "de", "user" and "anna" have no digit, so
			// "ab12x" is returned. A segment of digits only, such as "12345", never matches.
			if (seg.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]+$")) {
				return seg;
			}
		}
		return null;
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			navigationTitle = savedInstanceState.getString("upNavigationTitle");
			profileUserId = savedInstanceState.getString("locationID");
			lastActiveTab = savedInstanceState.getInt("lastActiveTab",0);
			// The restored profile lets requestUserProfile answer fragments before the new load
			// started in onCreate finishes; a successful load replaces it.
			userDetails = (UserProfileResponse) savedInstanceState.getSerializable("EXTRA_USER_DETAILS");
		}
	}

	private void loadUserProfile() {
		LantevoApiProvider.getApi(this).getUserProfile(profileUserId, isOwnProfile, new Callback<UserProfileResponse>() {
			@Override
			public void success(UserProfileResponse userDetailsResponse, Response response) {
				onProfileLoaded(userDetailsResponse, response);
			}

			public void onProfileLoaded(UserProfileResponse userDetailsResponse, Response response) {
				// A response whose exception field is set counts as an error even though the call
				// itself succeeded, and that text is shown in the try-again view.
				if (userDetailsResponse.getException() == null) {
					hideTryAgain();
					// With no follower entry, showFollowButton is not called, so the button stays
					// hidden and followButtonReady stays false.
					if(userDetailsResponse.getFollowingData()!=null && !userDetailsResponse.getFollowingData().isEmpty()){
						showFollowButton(userDetailsResponse.getFollowingData().get(0).isFollowing());
					}
					userDetails = userDetailsResponse;
					navigationTitle = userDetailsResponse.getUser().getUserName();
					updateToolbarTitle();
					bindUserInfo();
					setupTabs(userDetailsResponse);
					hideLoadingIndicator();
					if (mControllableAppBarLayout != null) {
						mControllableAppBarLayout.expandToolbar(true);
					}
					setupFollowButtonAutoHide();
					setToolbarTransparent();

					// Starts the view action that onStop ends with the same title and URI.
					if (navigationTitle != null && pageUri != null) {
						Action viewAction = Action.newAction(
								Action.TYPE_VIEW,
								navigationTitle, null,
								pageUri);
						AppIndex.AppIndexApi.start(appIndexApiClient, viewAction);
					}
				} else {
					String errorMessage = userDetailsResponse.getException();
					showProfileError(errorMessage);

					Logger.error(userDetailsResponse.getException());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// The isFinishing check keeps a closing activity from starting a login. After a
				// login the whole load runs again; an unvalidated user gets the activation dialog
				// instead.
				if (ResponseHelper.isSessionException(error) && !isFinishing()) {
					LoginHelper.authenticate(UserActivity.this, new LoginHelper.LoginCallback() {
						@Override
						public void onLoggedIn(String userId, String email, String refreshToken) {
							loadUserProfile();
						}

						@Override
						public void onUserNotValidated() {
							ActivationDialogs.showActivationDialog(UserActivity.this);
						}
					});
				} else {
					// Every other failure shows the message that ResponseHelper derives from the
					// error in the try-again view.
					String errormessage = ResponseHelper.getErrorMessage(error, UserActivity.this);
					showProfileError(errormessage);
				}
			}

		});
	}

	@Override
	public void onStop() {
		// Ends the view action before the client is disconnected below.
		if (navigationTitle != null && pageUri != null) {
			Action viewAction = Action.newAction(
					Action.TYPE_VIEW,
					navigationTitle, null,
					pageUri);
			AppIndex.AppIndexApi.end(appIndexApiClient, viewAction);
		}
		appIndexApiClient.disconnect();
		super.onStop();


	}

	@Override
	protected boolean shouldSignIn() {
		// In this activity a login is requested only on a session error or when the follow button
		// is used.
		return false;
	}

	protected void hideLoadingIndicator() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void setupFollowButtonAutoHide() {
		if (mControllableAppBarLayout != null) {
			mControllableAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
					if (!isOwnProfile && followButtonReady && mControllableAppBarLayout != null) {
						View toolbar = findViewById(R.id.toolbar);
						// hide the follow button once the header is collapsed past toolbar and tabs
						if (offset != 0 && Math.abs(offset) > mControllableAppBarLayout.getHeight() - (toolbar != null ? toolbar.getHeight() : 0) - mTabLayout.getHeight()) {
							if (mFabFollow != null) {
								mFabFollow.hide();
							}
						} else if (mFabFollow != null && mFabFollow.getVisibility() != View.VISIBLE) {
							mFabFollow.show();
						}
					}
				}
			});
		}
	}

	private void showFollowButton(boolean isFollowing) {
		if (mFabFollow != null) {
			followButtonReady = true;
			// The icon shows the action a tap would take: the unfollow icon while the viewer is
			// following, the follow icon otherwise.
			if (!mFabFollow.isShown() && !isOwnProfile) {
				mFabFollow.show();
			}
			if (isFollowing) {
				mFabFollow.setImageResource(R.drawable.ic_action_unfollow_user);
			} else {
				mFabFollow.setImageResource(R.drawable.ic_action_follow_user);
			}
		}
	}

	// Lets the layout draw behind a translucent status bar.
	private void enableTranslucentStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void showProfileError(String errorMessage) {
		// A null or empty message falls back to the generic "something went wrong" text.
		if (errorMessage == null || "".equals(errorMessage)) {
			errorMessage = getString(R.string.text_something_went_wrong);
		}
		if (mTryAgainView != null) {
			mTryAgainView.show();
			mTryAgainView.setText(errorMessage);
			// The listener is replaced on each error, and a tap retries the whole profile load.
			mTryAgainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadUserProfile();
				}
			});
		}
	}

	private void hideTryAgain() {
		if (mTryAgainView != null)
			mTryAgainView.hide();
	}

	private void toggleFollow() {
		// The button stays unclickable until enableFollowButton re-enables it after success, failure or
		// an unvalidated login, which prevents overlapping toggles.
		disableFollowButton();
		final UserActivity activity = this;
		final Callback<FollowingResponse> callback = new Callback<FollowingResponse>() {
			@Override
			public void success(FollowingResponse followingResponse, Response response) {
				onFollowToggled(followingResponse, response);
			}

			public void onFollowToggled(FollowingResponse userDetailsResponse, Response response) {
				// Updates the icon from the new state the server returns. The toast takes the name
				// from userDetails, which the load that made the button visible has set.
				showFollowButton(userDetailsResponse.isFollowingNow());
				if (userDetailsResponse.isFollowingNow()) {
					Toast.makeText(activity, String.format(activity.getString(R.string.follow_user_true), userDetails.getUser().getUserName()), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, String.format(activity.getString(R.string.follow_user_false), userDetails.getUser().getUserName()), Toast.LENGTH_SHORT).show();
				}
				enableFollowButton();


			}

			@Override
			public void failure(RetrofitError error) {
				Logger.error(error.getMessage(), error);
				if (ResponseHelper.isSessionException(error)) {
					LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
						@Override
						public void onLoggedIn(String userId, String email, String refreshToken) {
							toggleFollow();
						}

						@Override
						public void onUserNotValidated() {
							ActivationDialogs.showActivationDialog(UserActivity.this);
						}
					});
				}
				enableFollowButton();
			}
		};
		// When the user is not logged in, the login flow runs first and then sends the same toggle
		// request with the same callback.
		if (LoginHelper.isLoggedIn(this)) {
			Logger.debug(profileUserId);
			LantevoApiProvider.getApi(getBaseContext()).toggleFollowUser(profileUserId, callback);
		} else {
			LoginHelper.startLogin(this, new LoginHelper.LoginCallback() {
				@Override
				public void onLoggedIn(String userId, String email, String refreshToken) {
					LantevoApiProvider.getApi(getBaseContext()).toggleFollowUser(profileUserId, callback);
				}

				@Override
				public void onUserNotValidated() {
					enableFollowButton();
					ActivationDialogs.showActivationDialog(UserActivity.this);
				}
			});
		}
	}

	private void disableFollowButton() {
		if (mFabFollow != null) {
			mFabFollow.setClickable(false);
		}
	}

	protected void enableFollowButton() {
		if (mFabFollow != null) {
			mFabFollow.setClickable(true);
		}
	}

	/**
	 * Any value other than "male" or "female" gets the third label; sex must not be null.
	 */
	private String getGenderLabel(String sex) {
		if (sex.equals("male")) {
			return "M\u00e4nnlich";
		} else if (sex.equals("female")) {
			return "Weiblich";
		} else
			return "Neutrom";
	}

	private void bindUserInfo() {
		if (userDetails != null) {
			View userInfo = findViewById(R.id.user_info);
			if(userInfo != null){
				userInfo.setVisibility(View.VISIBLE);
			}
			String city = userDetails.getUser().getCity();
			String country = userDetails.getUser().getCountry();

			// Example: country "DE" and city "Köln" give "DE, aus Köln". With no country the text
			// begins with a space; with no city the unknown-location string takes its place.
			if (city == null || city.isEmpty()) {
				city = getString(R.string.text_unknown_location);
			}
			String countryPrefix = "";
			if (country != null && !country.isEmpty()) {
				countryPrefix = country + ",";
			}

			if (mUserHeaderLocation != null) {
				mUserHeaderLocation.setText(String.format("%1$s aus %2$s", countryPrefix, city));
			}
			if (mRegistrationDate != null) {
				mRegistrationDate.setText(String.format(", dabei seit %1$s", userDetails.getUser().getRegisterDate()));
			}
			if (mGender != null)
				mGender.setText(getGenderLabel(userDetails.getUser().getGender()));
			if (mRanking != null) {
				mRanking.setText(String.format("Platz %1$d in %2$s", userDetails.getUserStatistics().getRank(), userDetails.getUserStatistics().getRegionName()));
			}
			if (mPoints != null)
				mPoints.setText(String.format("%1$d Punkte", userDetails.getUserStatistics().getPoints()));
			// The picture is set only once the view has a size, because the Picasso resize uses
			// the view's width and height. URLs without "http" get the placeholder instead.
			if (mSinglePicture != null && (mSinglePicture.getWidth() > 0 || mSinglePicture.getHeight() > 0)) {
				if (userDetails.getUser().getPictureUrl().toLowerCase().contains("http")) {
					PicassoProvider.getInstance(this).load(userDetails.getUser().getPictureUrl()).resize(mSinglePicture.getWidth(), mSinglePicture.getHeight()).centerCrop().into(mSinglePicture);
				} else {
					mSinglePicture.setImageResource(R.drawable.ic_image_placeholder_large);
					mSinglePicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}
		}
	}


	private void setupTabs(UserProfileResponse profile) {
		if (mTabLayout != null && mPager != null) {
			mTabLayout.setVisibility(View.VISIBLE);
			mPager.setVisibility(View.VISIBLE);
			UserPagerAdapter pagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), profile, getApplicationContext());

			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				mTabLayout.addTab(mTabLayout.newTab().setText(pagerAdapter.getPageTitle(i)));
			}
			mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			// Keeps up to nine pages on each side of the current one alive, so tab fragments are
			// not rebuilt while the user swipes.
			mPager.setOffscreenPageLimit(9);
			mPager.setAdapter(pagerAdapter);
			// Keeps the tabs and the pager in step both ways: a swipe moves the tab indicator, and
			// a tab tap changes the page.
			mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
			mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					mPager.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});
			// When the viewer already follows the user, the second page (index 1) opens and
			// lastActiveTab is ignored.
			if(profile.getFollowingData()!=null && !profile.getFollowingData().isEmpty() && profile.getFollowingData().get(0).isFollowing()){
				mPager.setCurrentItem(1);
			} else {
				mPager.setCurrentItem(lastActiveTab);
			}
		}

	}

	private void updateToolbarTitle() {
		if (mCollapsingToolbarLayout != null) {
			mCollapsingToolbarLayout.setTitle(navigationTitle);
			mCollapsingToolbarLayout.setExpandedTitleColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.lantevo_black));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("upNavigationTitle", navigationTitle);
		// Written with putSerializable but read back in restoreState with getString under the same
		// key.
		outState.putSerializable("locationID", profileUserId);
		// The tab showing at save time becomes lastActiveTab; before the tabs are there it stays.
		outState.putInt("lastActiveTab",mPager.getAdapter() != null ? mPager.getCurrentItem() : lastActiveTab);
		// UserProfileResponse must be Serializable, because restoreState casts it back from
		// getSerializable.
		outState.putSerializable("EXTRA_USER_DETAILS", userDetails);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// After a deep-link start, Up opens a new task stack with NewsStreamActivity rather
			// than popping back.
			if(fromDeepLink){
				TaskStackBuilder.create(this).addNextIntent(new Intent(this,NewsStreamActivity.class)).startActivities();
			} else {
				onBackPressed();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void requestUserProfile(ApiCallback listener) {
	    // Before the profile has loaded or been restored, the listener is never called, so
	    // fragments that ask early get no answer.
	    if(userDetails != null) {
		    listener.onProfileLoaded(userDetails);
	    }
    }
}
