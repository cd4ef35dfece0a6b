/*
 * Groups the photos of one upload transaction with its location, mloc and user ids, and can be
 * passed between components as a Parcelable built on ParcelableItem. The superclass writes its own
 * fields first. This class's fields follow in a fixed order that the Parcel constructor mirrors.
 * getType reports how many photos the group holds.
 */
package de.lantevo.database.contract;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import de.lantevo.adapters.pager.ParcelableItem;

public class PtuTransaction extends ParcelableItem implements Parcelable {

    public final static Uri CONTENT_URI = Uri.parse("content://de.lantevo.contentprovider/ptu_transactions");

    public final static String[] projection = new String[]{
            "_id",
            "uri_preview",
            "is_in_progress",
            "location_id",
            "mloc_id",
            "location_name",
            "user_id"
    };

    public static final Creator<PtuTransaction> CREATOR = new Creator<PtuTransaction>() {
        @Override
        public PtuTransaction createFromParcel(Parcel in) {
            return new PtuTransaction(in);
        }

        @Override
        public PtuTransaction[] newArray(int size) {
            return new PtuTransaction[size];
        }
    };

    private boolean inProgress;

    /**
     * Sent inside the parcel as a typed list, so each PhotoToUpload is flattened through its own
     * writeToParcel.
     */
    private List<PhotoToUpload> photos;

    private String locationId;
    private String mlocId;
    private String userId;

    public PtuTransaction() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass fields, the in-progress byte,
     * the photo list, then location id, mloc id and user id. A null list written as null reads
     * back as null.
     */
    protected PtuTransaction(Parcel in) {
        super(in);
        this.inProgress = in.readByte() != 0;
        this.photos = in.createTypedArrayList(PhotoToUpload.CREATOR);
        this.locationId = in.readString();
        this.mlocId = in.readString();
        this.userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first because the Parcel constructor calls super(in) before it reads any field
        // of this class.
        super.writeToParcel(dest, flags);
        // The boolean goes out as the byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (inProgress ? 1 : 0));
        dest.writeTypedList(photos);
        dest.writeString(locationId);
        dest.writeString(mlocId);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public List<PhotoToUpload> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoToUpload> photos) {
        this.photos = photos;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getMlocId() {
        return mlocId;
    }

    public void setMlocId(String mlocId) {
        this.mlocId = mlocId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int getType() {
        // Returns the photo count, so a group of three photos reports 3; a null list reports 0
        // instead of being dereferenced.
        return photos == null ? 0 : photos.size();
    }
}
