package de.lantevo.callbacks;

import de.lantevo.Api.model.response.UserProfileResponse;

/**
 * Description: callback for getting api responses
 */
public interface ApiCallback {
    /**
     * Receives a user profile response; onProfileError receives an error message instead.
     */
    void onProfileLoaded(UserProfileResponse response);

    void onProfileError(String strError);
}
