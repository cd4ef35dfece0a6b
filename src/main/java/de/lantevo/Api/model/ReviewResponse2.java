/*
 * Wraps a reviews response: a list of Review2 objects and the Counters block, decoded from the
 * reviews and counters JSON keys. Both cross a Parcel in one order, the list first and then the
 * counters.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReviewResponse2 implements Parcelable, Serializable{

    @SerializedName("reviews")
    @Expose
    List<Review2> reviews;

    @SerializedName("counters")
    @Expose
    Counters counters;

    protected ReviewResponse2(Parcel in) {
        // Each review is rebuilt by Review2.CREATOR and the counters by Counters' own Parcel code;
        // a null list or null counters comes back null.
        reviews = in.createTypedArrayList(Review2.CREATOR);
        counters = in.readParcelable(Counters.class.getClassLoader());
    }

    public static final Creator<ReviewResponse2> CREATOR = new Creator<ReviewResponse2>() {
        @Override
        public ReviewResponse2 createFromParcel(Parcel in) {
            return new ReviewResponse2(in);
        }

        @Override
        public ReviewResponse2[] newArray(int size) {
            return new ReviewResponse2[size];
        }
    };

    public List<Review2> getReviews() {
        return reviews;
    }

    public Counters getCounters() {
        return counters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, list then counters, must match the constructor's reads.
        dest.writeTypedList(reviews);
        dest.writeParcelable(counters, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
