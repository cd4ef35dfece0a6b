/*
 * Represents one entry of an activity feed. Gson fills the fields from JSON, including the nested
 * newHeroes and photos lists, and the Parcel constructor and writeToParcel copy all twenty-two
 * fields in one fixed order so items can pass between Android components. getActionType turns the
 * raw type string into an ActionType on demand by upper-casing it, falling back to UNKNOWN for
 * names the enum lacks. equals and hashCode both cover every field, so two items match only when
 * all values, list contents included, agree.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedItem implements Parcelable, Serializable {
    /**
     * Constant names are matched against the upper-cased type string, so a new feed type needs a
     * constant spelled exactly as the JSON value in upper case; otherwise it maps to UNKNOWN.
     */
    public enum ActionType {
        CHECKIN,
        IMAGE,
        BADGE,
        COMMENT,
        REVIEW,
        COMMENTONREVIEW,
        COMMENTONCOMMENT,
        HEROREVIEW,
        HEROCOMMENT,
        AVATAR,
        HEROIMAGE,
        HEROFAVORITE,
        HEROCHECKIN,
        HEROTIP,
        PROFILE,
        TIP,
        JOINED,
        NEWHERO,
        NEWFAN,
        BOARDCOMMENT,
        VIDEO,
        FAVORITE,
        HEROLIKEIMAGE,
        HEROLIKEVIDEO,
        HEROLIKEREVIEW,
        LIKEIMAGE,
        LIKEREVIEW,
        LIKECOMMENT,
        LIKEVIDEO,
        UNKNOWN;

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name, which is caught here
         * and mapped to UNKNOWN; for example "LIKEIMAGE" gives LIKEIMAGE, while "SHARE" gives
         * UNKNOWN. A null name raises NullPointerException from valueOf, which is not caught.
         */
        public static ActionType parse(String name) {
            try
            {
                return ActionType.valueOf(name);
            } catch (IllegalArgumentException ex)
            {
                return UNKNOWN;
            }
        }
    }

    /**
     * This Parcel constructor is the only constructor declared in the class. Values are read in
     * exactly the order writeToParcel writes them, and the two lists are rebuilt through the
     * element classes' CREATOR fields.
     */
    protected FeedItem(Parcel in) {
        type = in.readString();
        actionUserId = in.readString();
        actionUserName = in.readString();
        actionUserIsYou = in.readByte() != 0;
        time = in.readString();
        timestamp = in.readString();
        avatarUrl44s = in.readString();
        icon = in.readString();
        icon2x = in.readString();
        newHeroes = in.createTypedArrayList(Hero.CREATOR);
        mainInfo = in.readString();
        mediaType = in.readString();
        locationId = in.readString();
        url = in.readString();
        photos = in.createTypedArrayList(Photo2.CREATOR);
        reviewId = in.readString();
        detailedInfo = in.readString();
        detailedInfoLength = in.readInt();
        badgeType = in.readString();
        badgeText = in.readString();
        allLikes = in.readInt();
        ownLike = in.readInt();
    }

    public String getType() {
        return type;
    }

    public ActionType getActionType() {
        return ActionType.parse(getType().toUpperCase(Locale.ROOT));
    }

    public String getActionUserId() {
        return actionUserId;
    }

    public String getActionUserName() {
        return actionUserName;
    }

    public boolean isActionUserIsYou() {
        return actionUserIsYou;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAvatarUrl44s() {
        return avatarUrl44s;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon2x() {
        return icon2x;
    }

    public List<Hero> getNewHeroes() {
        return newHeroes;
    }

    public String getMainInfo() {
        return mainInfo;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getUrl() {
        return url;
    }

    public List<Photo2> getPhotos() {
        return photos;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getDetailedInfo() {
        return detailedInfo;
    }

    public int getDetailedInfoLength() {
        return detailedInfoLength;
    }

    public String getBadgeType() {
        return badgeType;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public int getAllLikes() {
        return allLikes;
    }

    public int getOwnLike() {
        return ownLike;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout: the boolean as one byte of 1 or 0, the lists via
     * writeTypedList, and the ints as 32-bit values. Any new field must be written and read at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(actionUserId);
        dest.writeString(actionUserName);
        dest.writeByte((byte) (actionUserIsYou ? 1 : 0));
        dest.writeString(time);
        dest.writeString(timestamp);
        dest.writeString(avatarUrl44s);
        dest.writeString(icon);
        dest.writeString(icon2x);
        dest.writeTypedList(newHeroes);
        dest.writeString(mainInfo);
        dest.writeString(mediaType);
        dest.writeString(locationId);
        dest.writeString(url);
        dest.writeTypedList(photos);
        dest.writeString(reviewId);
        dest.writeString(detailedInfo);
        dest.writeInt(detailedInfoLength);
        dest.writeString(badgeType);
        dest.writeString(badgeText);
        dest.writeInt(allLikes);
        dest.writeInt(ownLike);
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };



    /**
     * Treats only the value 1 as liked: ownLike 1 gives true, while 0 or any other number gives
     * false; getOwnLike returns the raw int.
     */
    public boolean isOwnLike() {
        return ownLike == 1;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass of FeedItem can compare equal to a FeedItem with the same
        // values.
        if (this == o) return true;
        if (!(o instanceof FeedItem)) return false;

        FeedItem feedItem = (FeedItem) o;

        // Primitive fields are compared first because they are cheap; each reference field then
        // counts as equal when both sides are null or equals returns true.
        if (isActionUserIsYou() != feedItem.isActionUserIsYou()) return false;
        if (getDetailedInfoLength() != feedItem.getDetailedInfoLength()) return false;
        if (getAllLikes() != feedItem.getAllLikes()) return false;
        if (getOwnLike() != feedItem.getOwnLike()) return false;
        if (getType() != null ? !getType().equals(feedItem.getType()) : feedItem.getType() != null)
            return false;
        if (getActionUserId() != null ? !getActionUserId().equals(feedItem.getActionUserId()) : feedItem.getActionUserId() != null)
            return false;
        if (getActionUserName() != null ? !getActionUserName().equals(feedItem.getActionUserName()) : feedItem.getActionUserName() != null)
            return false;
        if (getTime() != null ? !getTime().equals(feedItem.getTime()) : feedItem.getTime() != null)
            return false;
        if (getTimestamp() != null ? !getTimestamp().equals(feedItem.getTimestamp()) : feedItem.getTimestamp() != null)
            return false;
        if (getAvatarUrl44s() != null ? !getAvatarUrl44s().equals(feedItem.getAvatarUrl44s()) : feedItem.getAvatarUrl44s() != null)
            return false;
        if (getIcon() != null ? !getIcon().equals(feedItem.getIcon()) : feedItem.getIcon() != null)
            return false;
        if (getIcon2x() != null ? !getIcon2x().equals(feedItem.getIcon2x()) : feedItem.getIcon2x() != null)
            return false;
        // Lists are compared element by element in order, relying on the element type's own
        // equals.
        if (getNewHeroes() != null ? !getNewHeroes().equals(feedItem.getNewHeroes()) : feedItem.getNewHeroes() != null)
            return false;
        if (getMainInfo() != null ? !getMainInfo().equals(feedItem.getMainInfo()) : feedItem.getMainInfo() != null)
            return false;
        if (getMediaType() != null ? !getMediaType().equals(feedItem.getMediaType()) : feedItem.getMediaType() != null)
            return false;
        if (getLocationId() != null ? !getLocationId().equals(feedItem.getLocationId()) : feedItem.getLocationId() != null)
            return false;
        if (getUrl() != null ? !getUrl().equals(feedItem.getUrl()) : feedItem.getUrl() != null)
            return false;
        if (getPhotos() != null ? !getPhotos().equals(feedItem.getPhotos()) : feedItem.getPhotos() != null)
            return false;
        if (getReviewId() != null ? !getReviewId().equals(feedItem.getReviewId()) : feedItem.getReviewId() != null)
            return false;
        if (getDetailedInfo() != null ? !getDetailedInfo().equals(feedItem.getDetailedInfo()) : feedItem.getDetailedInfo() != null)
            return false;
        if (getBadgeType() != null ? !getBadgeType().equals(feedItem.getBadgeType()) : feedItem.getBadgeType() != null)
            return false;
        return getBadgeText() != null ? getBadgeText().equals(feedItem.getBadgeText()) : feedItem.getBadgeText() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items always share a hash. Each step multiplies
        // the running value by 31 before adding the next field's hash, with nulls and false
        // counted as 0 and int overflow wrapping silently. With type "a" (hash 97) and nothing
        // else set, the second step gives 97 × 31 = 3007.
        int result = getType() != null ? getType().hashCode() : 0;
        result = 31 * result + (getActionUserId() != null ? getActionUserId().hashCode() : 0);
        result = 31 * result + (getActionUserName() != null ? getActionUserName().hashCode() : 0);
        result = 31 * result + (isActionUserIsYou() ? 1 : 0);
        result = 31 * result + (getTime() != null ? getTime().hashCode() : 0);
        result = 31 * result + (getTimestamp() != null ? getTimestamp().hashCode() : 0);
        result = 31 * result + (getAvatarUrl44s() != null ? getAvatarUrl44s().hashCode() : 0);
        result = 31 * result + (getIcon() != null ? getIcon().hashCode() : 0);
        result = 31 * result + (getIcon2x() != null ? getIcon2x().hashCode() : 0);
        result = 31 * result + (getNewHeroes() != null ? getNewHeroes().hashCode() : 0);
        result = 31 * result + (getMainInfo() != null ? getMainInfo().hashCode() : 0);
        result = 31 * result + (getMediaType() != null ? getMediaType().hashCode() : 0);
        result = 31 * result + (getLocationId() != null ? getLocationId().hashCode() : 0);
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getPhotos() != null ? getPhotos().hashCode() : 0);
        result = 31 * result + (getReviewId() != null ? getReviewId().hashCode() : 0);
        result = 31 * result + (getDetailedInfo() != null ? getDetailedInfo().hashCode() : 0);
        result = 31 * result + getDetailedInfoLength();
        result = 31 * result + (getBadgeType() != null ? getBadgeType().hashCode() : 0);
        result = 31 * result + (getBadgeText() != null ? getBadgeText().hashCode() : 0);
        result = 31 * result + getAllLikes();
        result = 31 * result + getOwnLike();
        return result;
    }

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("actionUserId")
    private String actionUserId;

    @Expose
    @SerializedName("actionUserName")
    private String actionUserName;

    @Expose
    @SerializedName("actionUserIsYou")
    private boolean actionUserIsYou;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    @Expose
    @SerializedName("avatarUrl44s")
    private String avatarUrl44s;

    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * The JSON key contains an @ sign, which is not valid in a Java identifier, so the annotation
     * maps that key to icon2x.
     */
    @Expose
    @SerializedName("icon@2x")
    private String icon2x;

    /**
     * Initialized to an empty list, which the Parcel constructor replaces with whatever it reads.
     */
    @Expose
    @SerializedName("newHeroes")
    private List<Hero> newHeroes = new ArrayList<>();

    @Expose
    @SerializedName("mainInfo")
    private String mainInfo;

    @Expose
    @SerializedName("mediaType")
    private String mediaType;

    @Expose
    @SerializedName("locationId")
    private String locationId;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("photos")
    private List<Photo2> photos = new ArrayList<>();

    @Expose
    @SerializedName("reviewId")
    private String reviewId;

    @Expose
    @SerializedName("detailedInfo")
    private String detailedInfo;

    /**
     * Stored as a separate number taken from JSON; nothing here derives it from detailedInfo or
     * checks that it matches the string's length.
     */
    @Expose
    @SerializedName("detailedInfoLength")
    private int detailedInfoLength;

    @Expose
    @SerializedName("badgeType")
    private String badgeType;

    @Expose
    @SerializedName("badgeText")
    private String badgeText;

    /**
     * Counted separately from ownLike; both enter equals and hashCode, so a changed like count
     * makes otherwise identical items unequal.
     */
    @Expose
    @SerializedName("allLikes")
    private int allLikes;

    /**
     * An int rather than a boolean; isOwnLike interprets it.
     */
    @Expose
    @SerializedName("ownLike")
    private int ownLike;
}
