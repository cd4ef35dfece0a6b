/*
 * A Category that adds a title and a subtitle and can travel through a Parcel, which lets the
 * explore fragments pass it in argument bundles. The parcel constructor must read in the same
 * order writeToParcel writes: the Category part first, then title, then subtitle. CREATOR rebuilds
 * instances from that layout.
 */
package de.lantevo.ui.fragments.explore.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.lantevo.Api.model.Category;

public class ExploreCategory extends Category implements Parcelable {

    private String title;
    private String subtitle;

    public ExploreCategory() {
    }

    public ExploreCategory(String title, String code, String subtitle) {
        setCode(code);
        // The title argument is stored as the inherited name, not in the title field.
        setName(title);
        setSubtitle(subtitle);
    }

    public ExploreCategory(Parcel in) {
        super(in);
        this.title = in.readString();
        this.subtitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public static final Creator<ExploreCategory> CREATOR = new Creator<ExploreCategory>() {
        @Override
        public ExploreCategory createFromParcel(Parcel in) {
            return new ExploreCategory(in);
        }

        @Override
        public ExploreCategory[] newArray(int size) {
            return new ExploreCategory[size];
        }
    };
}
