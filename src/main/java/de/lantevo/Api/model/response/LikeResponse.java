/*
 * Holds the like data for an entry: the total count, the caller's own like value, and the users
 * who liked it. Gson fills the fields from JSON, and the setters let callers replace each value.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lantevo.Api.model.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LikeResponse extends BaseResponse implements Serializable {

  @Expose
  @SerializedName("allLikes")
  private Integer allLikes;

  @Expose
  @SerializedName("ownLike")
  private String ownLike;

  @Expose
  @SerializedName("likeEntry")
  private List<UserProfile> likeEntries = new ArrayList<>();

  public LikeResponse() {
  }

  public void setAllLikes(Integer allLikes) {
    this.allLikes = allLikes;
  }

  public String getOwnLike() {
    return ownLike;
  }

  public void setOwnLike(String ownLike) {
    this.ownLike = ownLike;
  }

  public List<UserProfile> getLikeEntries() {
    return likeEntries;
  }

  public void setLikeEntries(List<UserProfile> likeEntries) {
    this.likeEntries = likeEntries;
  }
}
