/*
 * Carries three lists of counted entries under the JSON keys categories, localities and stars,
 * where each entry pairs an id and a name with an integer count. The outer object and the nested
 * CountedItem both travel as Parcels or by Java serialization. Counters writes each list as a
 * typed list whose elements are flattened by CountedItem.writeToParcel and rebuilt by
 * CountedItem.CREATOR, so readers and writers must keep the same field order at both levels.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Counters implements Parcelable, Serializable{

    @SerializedName("categories")
    @Expose
    List<CountedItem> categories;

    @SerializedName("localities")
    @Expose
    List<CountedItem> localities;

    @SerializedName("stars")
    @Expose
    List<CountedItem> stars;

    /**
     * Starts every list empty rather than null, so when Gson builds through this constructor a
     * JSON object that lacks one of the keys still yields an empty list for it.
     */
    public Counters() {
        super();
        this.categories = new ArrayList<>();
        this.localities = new ArrayList<>();
        this.stars = new ArrayList<>();
    }

    /**
     * Lists come back in categories, localities, stars order; a list that was written as null is
     * read back as null, so the empty-list default of the no-arg constructor does not hold after a
     * Parcel round trip.
     */
    protected Counters(Parcel in) {
        categories = in.createTypedArrayList(CountedItem.CREATOR);
        localities = in.createTypedArrayList(CountedItem.CREATOR);
        stars = in.createTypedArrayList(CountedItem.CREATOR);
    }

    public static final Creator<Counters> CREATOR = new Creator<Counters>() {
        @Override
        public Counters createFromParcel(Parcel in) {
            return new Counters(in);
        }

        @Override
        public Counters[] newArray(int size) {
            return new Counters[size];
        }
    };

    public List<CountedItem> getCategories() {
        return categories;
    }

    public List<CountedItem> getLocalities() {
        return localities;
    }

    public List<CountedItem> getStars() {
        return stars;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categories);
        dest.writeTypedList(localities);
        dest.writeTypedList(stars);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Exposes only getters; its Parcel constructor is protected, so outside this package and its
     * subclasses new entries come from CREATOR or from deserialization.
     */
    public static class CountedItem implements Parcelable, Serializable {
        @SerializedName("id")
        String itemId;

        @SerializedName("name")
        String itemName;

        @SerializedName("count")
        int count;

        protected CountedItem(Parcel in) {
            itemId = in.readString();
            itemName = in.readString();
            count = in.readInt();
        }

        public static final Creator<CountedItem> CREATOR = new Creator<CountedItem>() {
            @Override
            public CountedItem createFromParcel(Parcel in) {
                return new CountedItem(in);
            }

            @Override
            public CountedItem[] newArray(int size) {
                return new CountedItem[size];
            }
        };

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getCount() {
            return count;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The id, name and count order must match the protected constructor, which reads two
            // strings and then one int.
            dest.writeString(itemId);
            dest.writeString(itemName);
            dest.writeInt(count);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
