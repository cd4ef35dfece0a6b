/*
 * Holds a category record that Gson decodes from the code, name and icon JSON keys, and moves it
 * between Android components either as a Parcel or by Java serialization. The Parcel constructor
 * and CREATOR rebuild an instance by reading the three strings in the same order writeToParcel
 * writes them, so a new field must be added to both at the same position. equals and hashCode are
 * built from all three strings.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Parcelable, Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("icon")
    @Expose
    private String icon;

    public Category() {
    }

    /**
     * Reads code, name, icon in writeToParcel's order; a string written as null comes back as
     * null.
     */
    public Category(Parcel in) {
        code = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Category)) return false;

        Category category = (Category) o;

        // code and name are dereferenced without a null check, so both must be non-null on this
        // object for equals and hashCode; only icon is compared null-safely.
        if (!getCode().equals(category.getCode())) return false;
        if (!getName().equals(category.getName())) return false;
        return getIcon() != null ? getIcon().equals(category.getIcon()) : category.getIcon() == null;

    }

    @Override
    public int hashCode() {
        // Example: code "a", name "b", icon null gives 97, then 31*97+98 = 3105, then 31*3105+0 =
        // 96255.
        int result = getCode().hashCode();
        result = 31 * result + getName().hashCode();
        result = 31 * result + (getIcon() != null ? getIcon().hashCode() : 0);
        return result;
    }
}
