/*
 * A named group of explore categories with a time window in minutes since midnight, which
 * ExploreFragment uses to choose its starting tab. It is Parcelable, so a list of groups fits into
 * a fragment argument bundle. The parcel constructor reads the fields in the order writeToParcel
 * writes them: name, categories, start, end.
 */
package de.lantevo.ui.fragments.explore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExploreGroup implements Parcelable {

    public String getName() {
        return name;
    }

    public ArrayList<ExploreCategory> getCategories() {
        return categories;
    }

    private String name;

    /**
     * Start of the window in minutes since midnight; ExploreFragment treats it as inclusive, so
     * 1080 means the window opens at 18:00.
     */
    public int getStartMinutes() {
        return startMinutes;
    }

    public int getEndMinutes() {
        return endMinutes;
    }

    private int startMinutes;
    private int endMinutes;
    private ArrayList<ExploreCategory> categories;

    public ExploreGroup() {
    }

    public ExploreGroup(String name, ArrayList<ExploreCategory> exploreCategories, int startMinutes, int endMinutes) {
        this.name = name;
        this.categories = exploreCategories;
        this.startMinutes = startMinutes;
        this.endMinutes = endMinutes;
    }

    public ExploreGroup(Parcel in) {
        this.name = in.readString();
        // Rebuilds each element with ExploreCategory.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.categories = in.createTypedArrayList(ExploreCategory.CREATOR);
        this.startMinutes = in.readInt();
        this.endMinutes = in.readInt();
    }

    public static final Creator<ExploreGroup> CREATOR = new Creator<ExploreGroup>() {
        @Override
        public ExploreGroup createFromParcel(Parcel in) {
            return new ExploreGroup(in);
        }

        @Override
        public ExploreGroup[] newArray(int size) {
            return new ExploreGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.categories);
        dest.writeInt(this.startMinutes);
        dest.writeInt(this.endMinutes);
    }
}
