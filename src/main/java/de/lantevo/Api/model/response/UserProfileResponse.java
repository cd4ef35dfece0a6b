/*
 * Holds a response in two forms: Gson fills the fields from JSON, and the Parcelable pair of
 * writeToParcel and the Parcel constructor copies eleven of them between Android components. The
 * write method fixes the order, the constructor replays it, and CREATOR is how Parcel reaches that
 * constructor. The getters expose only some fields and return the stored objects themselves.
 */
package de.lantevo.Api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lantevo.Api.model.BadgeInfo;
import de.lantevo.Api.model.CheckinInfo;
import de.lantevo.Api.model.ExtendedProfile;
import de.lantevo.Api.model.FeedItem;
import de.lantevo.Api.model.Follower;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.User;
import de.lantevo.Api.model.UserStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * There is no no-arg constructor, so Gson allocates this class without running the list
 * initializers. Any list whose key is missing therefore stays null. Only the fields in
 * writeToParcel cross a parcel; the inherited responseCode is not written.
 */
public class UserProfileResponse extends BaseResponse implements Parcelable, Serializable {

    @Expose
    @SerializedName("followingData")
    private List<Follower> followingData = new ArrayList<>();

    @Expose
    @SerializedName("photos")
    private List<Photo> photos = new ArrayList<>();

    @Expose
    @SerializedName("extendedProfile")
    private List<ExtendedProfile> extendedProfile = new ArrayList<>();

    @Expose
    @SerializedName("newsstream")
    private List<FeedItem> newsstream = new ArrayList<>();

    @Expose
    @SerializedName("badgeInfos")
    private List<BadgeInfo> badgeInfos = new ArrayList<>();

    @Expose
    @SerializedName("exception")
    private String exception;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("userStatistics")
    private UserStatistics userStatistics;

    /**
     * Primitive, so a missing "badgeCount" key reads as 0; it is parceled as a plain int.
     */
    @Expose
    @SerializedName("badgeCount")
    private int badgeCount;

    @Expose
    @SerializedName("lastCheckin")
    private CheckinInfo lastCheckin;

    @SerializedName("thumbnails")
    private String[] thumbnails;

    /**
     * Reads must follow writeToParcel in exactly the same order and with the same types. Adding or
     * reordering a field on one side only corrupts every later value.
     */
    protected UserProfileResponse(Parcel in) {
        exception = in.readString();
        // The User class loader lets Parcel find the app's User creator, which the framework
        // default loader may not see.
        user = in.readParcelable(User.class.getClassLoader());
        // A list written as null comes back null here, not empty, so a null list survives the
        // round trip.
        followingData = in.createTypedArrayList(Follower.CREATOR);
        userStatistics = in.readParcelable(UserStatistics.class.getClassLoader());
        photos = in.createTypedArrayList(Photo.CREATOR);
        extendedProfile = in.createTypedArrayList(ExtendedProfile.CREATOR);
        newsstream = in.createTypedArrayList(FeedItem.CREATOR);
        badgeCount = in.readInt();
        badgeInfos = in.createTypedArrayList(BadgeInfo.CREATOR);
        lastCheckin = in.readParcelable(CheckinInfo.class.getClassLoader());
        // This likewise returns null when a null array was written.
        thumbnails = in.createStringArray();
    }

    /**
     * Parcel finds this public static field by the name CREATOR, so renaming or hiding it breaks
     * unparcelling.
     */
    public static final Creator<UserProfileResponse> CREATOR = new Creator<UserProfileResponse>() {
        @Override
        public UserProfileResponse createFromParcel(Parcel in) {
            return new UserProfileResponse(in);
        }

        @Override
        public UserProfileResponse[] newArray(int size) {
            // The array starts filled with nulls; Parcel uses this to size arrays of this type.
            return new UserProfileResponse[size];
        }
    };

    public String getException() {
        return exception;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this response.
     */
    public List<Follower> getFollowingData() {
        return followingData;
    }

    public UserStatistics getUserStatistics() {
        return userStatistics;
    }

    public List<ExtendedProfile> getExtendedProfile() {
        return extendedProfile;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are contained.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(exception);
        // writeParcelable stores the class name before the data, which readParcelable needs; a
        // null user is written as a null marker and read back as null.
        out.writeParcelable(user, flags);
        out.writeTypedList(followingData);
        out.writeParcelable(userStatistics, flags);
        out.writeTypedList(photos);
        out.writeTypedList(extendedProfile);
        out.writeTypedList(newsstream);
        out.writeInt(badgeCount);
        out.writeTypedList(badgeInfos);
        out.writeParcelable(lastCheckin, flags);
        out.writeStringArray(thumbnails);
    }
}
