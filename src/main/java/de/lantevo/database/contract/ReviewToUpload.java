/*
 * One review waiting for upload, with its text, star value, publish, favourite and in-progress
 * flags and user id, passed between components as a Parcelable. The static URI and projection
 * address the review_to_upload rows. writeToParcel and the Parcel constructor must list the fields
 * in the same order. In both, starts comes last, after the in-progress flag, although it is
 * declared earlier among the fields.
 */
package de.lantevo.database.contract;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ReviewToUpload implements Parcelable {

    public final static Uri CONTENT_URI = Uri.parse("content://de.lantevo.contentprovider/reviews_to_upload");

    /**
     * review_id comes before location_id here, the reverse of the table's column order, so reading
     * a cursor by index must follow this array and not the CREATE TABLE order.
     */
    public final static String[] projection = new String[]{
            "_id",
            "review_id",
            "location_id",
            "publish",
            "favorite",
            "text",
            "starts",
            "user_id",
            "is_in_progress"
    };

    public static final Creator<ReviewToUpload> CREATOR = new Creator<ReviewToUpload>() {
        @Override
        public ReviewToUpload createFromParcel(Parcel in) {
            return new ReviewToUpload(in);
        }

        @Override
        public ReviewToUpload[] newArray(int size) {
            return new ReviewToUpload[size];
        }
    };

    /**
     * Defaults to 0 here, unlike the -1 default in PhotoToUpload.
     */
    private long rowId;
    private String reviewId;
    private String locationId;
    private boolean publish;
    private boolean favorite;
    private String text;
    private int starts;
    private String userId;
    private boolean inProgress;

    public ReviewToUpload() {
    }

    /**
     * Reads the row id, review id, location id, publish, favorite, text, user id, in-progress and
     * then starts. Each flag is true for any nonzero byte.
     */
    protected ReviewToUpload(Parcel in) {
        this.rowId = in.readLong();
        this.reviewId = in.readString();
        this.locationId = in.readString();
        this.publish = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
        this.text = in.readString();
        this.userId = in.readString();
        this.inProgress = in.readByte() != 0;
        this.starts = in.readInt();
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public int getStarts() {
        return starts;
    }

    public void setStarts(int starts) {
        this.starts = starts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(reviewId);
        dest.writeString(locationId);
        dest.writeByte((byte) (publish ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(text);
        dest.writeString(userId);
        dest.writeByte((byte) (inProgress ? 1 : 0));
        // starts is written last to match the final readInt in the Parcel constructor; moving it
        // in only one of the two methods would shift every value after it.
        dest.writeInt(starts);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
