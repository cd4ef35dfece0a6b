package de.lantevo.Api;

import java.io.IOException;

/**
 * Thrown by NetworkCheckingClient when there is no connection. As an IOException it reaches the
 * callback as the direct cause of a network RetrofitError, which ResponseHelper.isGenericApiError
 * checks.
 */
public class ApiException extends IOException {

    public ApiException(String message) {
        super(message);
    }
}
