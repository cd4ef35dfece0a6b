package de.lantevo.ui.fragments.user;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.ui.activities.EditUserDetailsActivity;
import de.lantevo.util.AppPreferences;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The logged-in user's own profile: the info page with the actions to edit the details, to open
 * the location settings and to log out. The host must implement ProfileCallbacks for the last two.
 */
public class UserProfileFragment extends UserInfoFragment {

    public interface ProfileCallbacks {
        void onLogout();

        void onGpsSettingsRequested();
    }

    private static final int REQUEST_EDIT_DETAILS = 1;

    public static Fragment newProfileInstance(UserProfileResponse user) {
        UserProfileFragment profileFragment = new UserProfileFragment();
        Bundle bundle = createArguments(user);
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public View setupContentView(View view) {
        view.findViewById(R.id.btnEditUserDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserDetails();
            }
        });
        view.findViewById(R.id.btnGpsSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ProfileCallbacks) {
                    ((ProfileCallbacks) getActivity()).onGpsSettingsRequested();
                }
            }
        });
        // Logging out needs no loaded profile, so it also works after the profile failed to load.
        view.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ProfileCallbacks) {
                    ((ProfileCallbacks) getActivity()).onLogout();
                }
            }
        });
        return super.setupContentView(view);
    }

    /**
     * Opens EditUserDetailsActivity for an existing user, filled with the current gender and
     * locality. Nothing happens until a profile is loaded.
     */
    private void editUserDetails() {
        if (getActivity() != null && getUserResponse() != null && getUserResponse().getUser() != null) {
            Intent intent = new Intent(getActivity(), EditUserDetailsActivity.class);
            intent.putExtra("EXTRA_IS_EXSISTING_USER", true);
            intent.putExtra("EXTRA_USER_GENDER", getUserResponse().getUser().getGender());
            intent.putExtra("EXTRA_USER_LOCALITY", getUserResponse().getUser().getLocality());
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, AppPreferences.getUserName(getActivity()));
            startActivityForResult(intent, REQUEST_EDIT_DETAILS);
        }
    }

    /**
     * EditUserDetailsActivity also answers RESULT_OK on back; only a saved update carries the
     * "locality" extra. Then the profile is loaded again so the page shows the new details.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_DETAILS && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("locality")) {
            reloadProfile();
        }
    }

    private void reloadProfile() {
        if (getActivity() == null || getUserResponse() == null || getUserResponse().getUser() == null) return;
        showLoading(true);
        LantevoApiProvider.getApi(getActivity()).getUserProfile(getUserResponse().getUser().getUserId(), true,
                new Callback<UserProfileResponse>() {
                    @Override
                    public void success(UserProfileResponse userProfileResponse, Response response) {
                        if (userProfileResponse.getException() == null) {
                            onProfileLoaded(userProfileResponse);
                        } else {
                            onProfileError(userProfileResponse.getException());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null) {
                            onProfileError(ResponseHelper.getErrorMessage(error, getActivity()));
                        }
                    }
                });
    }
}
