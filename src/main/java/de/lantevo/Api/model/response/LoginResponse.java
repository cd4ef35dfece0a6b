/*
 * Holds the result of a login: user identity, avatar, session key with expiry, new-user flag,
 * error messages and settings. Gson fills the fields, and the getters return them as received.
 * LoginStatus names the possible outcomes.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lantevo.Api.model.UserSettings;

import java.io.Serializable;
import java.util.List;

public class LoginResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    /**
     * Comes from the JSON key "avatarUrl133", not "avatarUrl".
     */
    @Expose
    @SerializedName("avatarUrl133")
    private String avatarUrl;

    @Expose
    @SerializedName("sessionKey")
    private String sessionKey;

    /**
     * Boxed, so it is null when the server sends no expiry. Callers must check before unboxing it
     * to a long.
     */
    @Expose
    @SerializedName("expirationTime")
    private Long expirationTime;

    /**
     * Null when the key is absent. Unboxing the result of getNewUser() straight into a boolean
     * would then throw a NullPointerException.
     */
    @Expose
    @SerializedName("newUser")
    private Boolean newUser;

    /**
     * Null, not empty, when the server sends no "errors" key.
     */
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public List<String> getErrors() {
      return errors;
    }

    @Expose
    @SerializedName("userSettings")
    private UserSettings userSettings;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public Long getExpirationTime() {
        return expirationTime;
    }

    public Boolean getNewUser() {
        return newUser;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

  public enum LoginStatus {
    USER_NOT_VALIDATED,
    OK,
    LOGIN_FAILED,
    NAME_CONTAINS_ILLEGAL_CHARACTER,
    EMAIL_MISSING,
    NAME_MISSING,
    LINK_SOCIAL_USER,
    NO_SOCIAL_USER,
    ALREADY_LOGGED_IN
  }
}
