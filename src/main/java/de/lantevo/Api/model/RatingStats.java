/*
 * Holds a rating summary: an overall average and rating count, plus an average, a count and a
 * label string for each of three criteria. Gson fills the fields from JSON through the
 * @SerializedName keys, and the Parcelable methods carry the same values between Android
 * components. There are no setters, so values stay as they were deserialized or unparceled. The
 * Parcel constructor and writeToParcel must list the fields in the same order and with the same
 * types.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing both Parcelable and Serializable lets either mechanism pass an instance. Parcelable
 * uses the explicit field order below, while Serializable uses Java's default field serialization.
 */
public class RatingStats implements Parcelable, Serializable {

    @Expose
    @SerializedName("ratingAvg")
    private float ratingAvg;
    @Expose
    @SerializedName("nofRatings")
    private int nofRatings;
    @Expose
    @SerializedName("rating1Avg")
    private float rating1Avg;
    @Expose
    @SerializedName("rating2Avg")
    private float rating2Avg;
    @Expose
    @SerializedName("rating3Avg")
    private float rating3Avg;
    @Expose
    @SerializedName("rating1Count")
    private int rating1Count;
    @Expose
    @SerializedName("rating2Count")
    private int rating2Count;
    @Expose
    @SerializedName("rating3Count")
    private int rating3Count;
    @Expose
    @SerializedName("criteria1")
    private String criteria1;
    @Expose
    @SerializedName("criteria2")
    private String criteria2;
    @Expose
    @SerializedName("criteria3")
    private String criteria3;

    /**
     * Reads values in exactly the order writeToParcel writes them: a float, an int, three floats,
     * three ints, then three strings. Reordering either side without the other shifts every later
     * read onto the wrong field.
     */
    protected RatingStats(Parcel in) {
        ratingAvg = in.readFloat();
        nofRatings = in.readInt();
        rating1Avg = in.readFloat();
        rating2Avg = in.readFloat();
        rating3Avg = in.readFloat();
        rating1Count = in.readInt();
        rating2Count = in.readInt();
        rating3Count = in.readInt();
        criteria1 = in.readString();
        criteria2 = in.readString();
        criteria3 = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances. newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Creator<RatingStats> CREATOR = new Creator<RatingStats>() {
        @Override
        public RatingStats createFromParcel(Parcel in) {
            return new RatingStats(in);
        }

        @Override
        public RatingStats[] newArray(int size) {
            return new RatingStats[size];
        }
    };

    public float getRatingAvg() {
        return ratingAvg;
    }

    public int getNofRatings() {
        return nofRatings;
    }

    public float getRating1Avg() {
        return rating1Avg;
    }

    public float getRating2Avg() {
        return rating2Avg;
    }

    public int getRating1Count() {
        return rating1Count;
    }

    public int getRating2Count() {
        return rating2Count;
    }

    public int getRating3Count() {
        return rating3Count;
    }

    public String getCriteria3() {
        return criteria3;
    }

    public String getCriteria2() {
        return criteria2;
    }

    public String getCriteria1() {
        return criteria1;
    }

    public float getRating3Avg() {
        return rating3Avg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(ratingAvg);
        dest.writeInt(nofRatings);
        dest.writeFloat(rating1Avg);
        dest.writeFloat(rating2Avg);
        dest.writeFloat(rating3Avg);
        dest.writeInt(rating1Count);
        dest.writeInt(rating2Count);
        dest.writeInt(rating3Count);
        dest.writeString(criteria1);
        dest.writeString(criteria2);
        dest.writeString(criteria3);
    }
}
