package de.lantevo.Api;

import retrofit.RequestInterceptor;

/**
 * Adds the logged-in user's userId and sessionKey to every request as query parameters, each only
 * when it is not null. A method that declares its own @Query("userId") gets no second one:
 * LantevoApiProvider marks such calls through setOwnUserIdQuery before Retrofit runs intercept on
 * the calling thread.
 */
public class LantevoRequestInterceptor implements RequestInterceptor {

    private String userId;
    private String sessionKey;
    private final ThreadLocal<Boolean> ownUserIdQuery = new ThreadLocal<>();

    public LantevoRequestInterceptor(String userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    void setOwnUserIdQuery(boolean ownUserIdQuery) {
        this.ownUserIdQuery.set(ownUserIdQuery);
    }

    @Override
    public void intercept(RequestFacade request) {
        if (userId != null && !Boolean.TRUE.equals(ownUserIdQuery.get())) {
            request.addQueryParam("userId", userId);
        }
        if (sessionKey != null) {
            request.addQueryParam("sessionKey", sessionKey);
        }
    }
}
