/*
 * Gson model that adds one string, from the JSON key "thumbnail", to the inherited responseCode,
 * with a plain getter and setter.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * thumbnail is null when the key is absent.
 */
public class ThumbnailResponse extends BaseResponse implements Serializable {

  @Expose
  @SerializedName("thumbnail")
  private String thumbnail;

  public String getThumbnail() {
    return thumbnail;
  }

  /**
   * Assigns without checks, so null is accepted.
   */
  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }
}
