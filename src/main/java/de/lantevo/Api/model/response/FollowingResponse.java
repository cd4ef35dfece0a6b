/*
 * Reports whether the user is following after a follow or unfollow call, read from the
 * "followingNow" key.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FollowingResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("followingNow")
    private boolean followingNow;

    public boolean isFollowingNow() {
        return followingNow;
    }
}
