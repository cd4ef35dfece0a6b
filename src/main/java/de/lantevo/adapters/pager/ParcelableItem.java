/*
 * Holds a simple item's id, title, image uri, name, description, address and type, and can be
 * written to and read back from an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: title, name, description, address, image uri as a string,
 * type, then id. The id starts at -1, and hasId counts only positive ids as set.
 */
package de.lantevo.adapters.pager;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ParcelableItem implements Parcelable {
    /**
     * -1 marks an unset id; hasId also treats 0 and any other non-positive value as unset.
     */
    private long id = -1;
    private String title;
    private Uri imageUri;
    private String name;
    private String description;
    private String address;
    private int type;

    public ParcelableItem() {

    }

    // Parcelling part
    protected ParcelableItem(Parcel in) {
        // The read order must match writeToParcel exactly, because Parcel values carry no field
        // names and reading out of order would shift values into the wrong fields.
        title = in.readString();
        name = in.readString();
        description = in.readString();
        address = in.readString();
        String imageUriStr = in.readString();
        // A null string, written when imageUri was null, leaves imageUri null; an empty string
        // does the same.
        if(!TextUtils.isEmpty(imageUriStr)) {
            imageUri = Uri.parse(imageUriStr);
        }
        type = in.readInt();
        id = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(address);
        // The Uri is written as its string form and parsed back with Uri.parse in the Parcel
        // constructor.
        dest.writeString(imageUri != null ? imageUri.toString() : null);
        dest.writeInt(type);
        dest.writeLong(id);
    }

    /**
     * Parcelable requires this public static CREATOR field, which Android uses to rebuild single
     * items and arrays of items from a Parcel.
     */
    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel in) {
            return new ParcelableItem(in);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };
    // Parcelling part

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasId() {
        // True only for ids above 0, so both the default -1 and 0 count as no id.
        return this.id > 0;
    }

}
