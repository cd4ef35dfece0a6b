/*
 * Describes one location as Gson reads it from server JSON, and carries it between Android
 * components as a Parcelable. Nullable values such as the rating and the open state are boxed
 * types, so a missing key stays null. The Parcel constructor and writeToParcel handle the fifteen
 * fields in the same order, using a typed list for the photos. getLatLng is the only derived value
 * and turns the two raw coordinates into a map position.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A location in search results and user photo lists. coordX is the longitude and coordY the
 * latitude.
 */
public class VenueDetails implements Parcelable, Serializable {

    /**
     * The JSON key id is stored as venueId.
     */
    @Expose
    @SerializedName("id")
    private String venueId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("categoryNames")
    private String categoryNames;

    /**
     * Boxed so that a missing rating stays null instead of 0; for this reason it is parcelled with
     * writeValue and readValue, which keep null.
     */
    @Expose
    @SerializedName("stars")
    private Double stars;

    @Expose
    @SerializedName("reviewCount")
    private int reviewCount;

    @Expose
    @SerializedName("photoCount")
    private int photoCount;

    /**
     * The nested photo objects are parsed by Gson into Photo instances and parcelled as a typed
     * list through Photo.CREATOR.
     */
    @Expose
    @SerializedName("photos")
    private List<Photo> photos = new ArrayList<>();

    @Expose
    @SerializedName("partner")
    private String partner;

    /**
     * A primitive, so a missing key reads as false; it is parcelled as one byte, 1 for true and 0
     * for false.
     */
    @Expose
    @SerializedName("showMMSeal")
    private boolean showMMSeal;

    /**
     * Boxed to keep three states: true, false, or null when the server sends nothing.
     */
    @Expose
    @SerializedName("locationIsOpen")
    private Boolean locationIsOpen;

    @Expose
    @SerializedName("distance")
    private String distance;

    /**
     * Filled from JSON key x; coordY below comes from key y.
     */
    @Expose
    @SerializedName("x")
    private double coordX;

    @Expose
    @SerializedName("y")
    private double coordY;

    protected VenueDetails(Parcel in) {
        venueId = in.readString();
        name = in.readString();
        street = in.readString();
        city = in.readString();
        categoryNames = in.readString();
        // readValue returns Object, so the result is cast back; a null written by writeValue comes
        // back as null.
        stars = (Double) in.readValue(Double.class.getClassLoader());
        reviewCount = in.readInt();
        photoCount = in.readInt();
        // writeTypedList and createTypedArrayList pair up: a null list is written as absent and
        // read back as null, and an empty list comes back as an empty ArrayList.
        photos = in.createTypedArrayList(Photo.CREATOR);
        partner = in.readString();
        // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        showMMSeal = in.readByte() != 0;
        locationIsOpen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        distance = in.readString();
        coordX = in.readDouble();
        coordY = in.readDouble();
    }

    public String getVenueId() {
        return venueId;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public Double getStars() {
        return stars;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getPartner() {
        return partner;
    }

    public boolean isShowMMSeal() {
        return showMMSeal;
    }

    public Boolean getLocationIsOpen() {
        return locationIsOpen;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * LatLng takes latitude first, so the arguments are swapped: x = 13.4 and y = 52.5 give
     * LatLng(52.5, 13.4).
     */
    public LatLng getLatLng() {
        return new LatLng(coordY, coordX);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(venueId);
        dest.writeString(name);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(categoryNames);
        dest.writeValue(stars);
        dest.writeInt(reviewCount);
        dest.writeInt(photoCount);
        dest.writeTypedList(photos);
        dest.writeString(partner);
        // Stored as one byte because the boolean is written with writeByte; the constructor reads
        // it back with readByte.
        dest.writeByte((byte) (showMMSeal ? 1 : 0));
        dest.writeValue(locationIsOpen);
        dest.writeString(distance);
        dest.writeDouble(coordX);
        dest.writeDouble(coordY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VenueDetails> CREATOR = new Creator<VenueDetails>() {
        @Override
        public VenueDetails createFromParcel(Parcel in) {
            return new VenueDetails(in);
        }

        @Override
        public VenueDetails[] newArray(int size) {
            return new VenueDetails[size];
        }
    };
}
