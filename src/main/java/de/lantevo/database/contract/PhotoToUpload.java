/*
 * One photo queued for upload, which can be passed between Android components as a Parcelable. Its
 * static URI and projection describe the photo_to_upload rows. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. ptuTransactionId links the photo to its
 * group, and the database ties that value to a ptu_transaction row.
 */
package de.lantevo.database.contract;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PhotoToUpload implements Parcelable {

    public final static Uri CONTENT_URI = Uri.parse("content://de.lantevo.contentprovider/photos_to_upload");

    public final static String[] projection = new String[]{
            "_id",
            "file_path",
            "original_file_path",
            "location_id",
            "mloc_id",
            "location_name",
            "remark",
            "rotation_angle",
            "ptutransaction_id"
    };

    public static final Creator<PhotoToUpload> CREATOR = new Creator<PhotoToUpload>() {
        @Override
        public PhotoToUpload createFromParcel(Parcel in) {
            return new PhotoToUpload(in);
        }

        @Override
        public PhotoToUpload[] newArray(int size) {
            return new PhotoToUpload[size];
        }
    };

    /**
     * Starts at -1, so an object never stored can be told apart from a saved row, since
     * autoincrement ids begin at 1.
     */
    private long rowId = -1;
    private String filePath;

    private String originalFilePath;
    private String locationId;
    private String mlocId;
    private int rotationAngle;
    private long ptuTransactionId;
    private Uri uri;
    private Uri originalUri;

    public PhotoToUpload() {
    }

    /**
     * Reads the row id, file path, original file path, location id, mloc id, transaction id, the
     * two URI strings, and last the rotation angle. If this order or writeToParcel's changes
     * alone, the values land in the wrong fields.
     */
    protected PhotoToUpload(Parcel in) {
        this.rowId = in.readLong();
        this.filePath = in.readString();
        this.originalFilePath = in.readString();
        this.locationId = in.readString();
        this.mlocId = in.readString();
        this.ptuTransactionId = in.readLong();
        String uriString = in.readString();
        // writeToParcel writes null for an unset Uri, so a null or empty string leaves the field
        // null instead of parsing it; for example, an unset originalUri comes back as null.
        if (!TextUtils.isEmpty(uriString)) {
            this.uri = Uri.parse(uriString);
        }
        String originalUriString = in.readString();
        if (!TextUtils.isEmpty(originalUriString)) {
            this.originalUri = Uri.parse(originalUriString);
        }
        this.rotationAngle = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(filePath);
        dest.writeString(originalFilePath);
        dest.writeString(locationId);
        dest.writeString(mlocId);
        dest.writeLong(ptuTransactionId);
        // A Uri is written as its string form. A null Uri becomes a null string, which the Parcel
        // constructor turns back into null.
        dest.writeString(uri != null ? uri.toString() : null);
        dest.writeString(originalUri != null ? originalUri.toString() : null);
        // Rotation angle comes last here and is also the last value the Parcel constructor reads.
        dest.writeInt(rotationAngle);
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public long getPtuTransactionId() {
        return ptuTransactionId;
    }

    public void setPtuTransactionId(long ptuTransactionId) {
        this.ptuTransactionId = ptuTransactionId;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMlocId() {
        return mlocId;
    }

    public void setMlocId(final String mlocId) {
        this.mlocId = mlocId;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(final int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getOriginalUri() {
        return originalUri;
    }

    public void setOriginalUri(Uri originalUri) {
        this.originalUri = originalUri;
    }
}
