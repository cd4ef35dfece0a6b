/*
 * Models a venue as returned by the API: identity, address parts, ratings and counts, contact
 * numbers, opening hours, tips, photos, reviews and videos, plus nested objects such as a
 * RatingStats summary and a draft Review3. Gson binds the @Expose fields from JSON keys. The
 * Parcel constructor and writeToParcel copy every field, including nested Parcelables and typed
 * lists, in one fixed order. Most methods are getters, but a few derive values for display: the
 * photo count parsed from a string, contact entries, a one-line address, the first or second
 * category, and a review count chosen by a user preference.
 */
package de.lantevo.Api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import de.lantevo.R;

public class Venue implements Parcelable{

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * stars and reviewCount sit beside the separate allStarAvg and allReviewCount fields.
     * getReviewCountForDisplay chooses between allReviewCount and glReviewCount, never
     * reviewCount.
     */
    @Expose
    @SerializedName("stars")
    private float stars;
    @Expose
    @SerializedName("reviewCount")
    private int reviewCount;
    @Expose
    @SerializedName("tippCount")
    private int tippCount;
    @Expose
    @SerializedName("categoryNames")
    private String categoryNames;
    @Expose
    @SerializedName("metaCategory")
    private String metaCategory;
    /**
     * The JSON keys "x" and "y" map to coordX and coordY and are kept as strings. No conversion to
     * numbers happens in this class.
     */
    @Expose
    @SerializedName("x")
    private String coordX;
    @Expose
    @SerializedName("y")
    private String coordY;
    @Expose
    @SerializedName("tinyUrl")
    private String tinyUrl;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("street")
    private String street;
    @Expose
    @SerializedName("streetWithoutHousenumber")
    private String streetWithoutHousenumber;
    @Expose
    @SerializedName("houseNumber")
    private String houseNumber;
    @Expose
    @SerializedName("houseNumberWithoutAddrSuffix")
    private String houseNumberWithoutAddrSuffix;
    @Expose
    @SerializedName("zipCode")
    private String zipCode;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("allStarAvg")
    private float allStarAvg;
    @Expose
    @SerializedName("allReviewCount")
    private int allReviewCount;
    @Expose
    @SerializedName("glReviewCount")
    private int glReviewCount;
    @Expose
    @SerializedName("mmRatingCount")
    private int mmRatingCount;
    /**
     * This nested summary object is written with writeParcelable, so it may be null and still
     * round-trip.
     */
    @Expose
    @SerializedName("mmRatingStat")
    private RatingStats mmRatingStat;
    @Expose
    @SerializedName("checkInCount")
    private int checkInCount;
    @Expose
    @SerializedName("telephone")
    private String telephone;
    @Expose
    @SerializedName("telareacode")
    private String telAreaCode;
    @Expose
    @SerializedName("telnumber")
    private String telNumber;
    @Expose
    @SerializedName("faxareacode")
    private String faxAreaCode;
    @Expose
    @SerializedName("faxnumber")
    private String faxNumber;
    @Expose
    @SerializedName("mobareacode")
    private String mobAreaCode;
    @Expose
    @SerializedName("mobnumber")
    private String mobNumber;
    @Expose
    @SerializedName("fax")
    private String fax;
    @Expose
    @SerializedName("web")
    private String web;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("openingHourClosingInfo")
    private String openingHourClosingInfo;
    /**
     * Being a primitive, this field stays false when the JSON key is missing. It is parceled as a
     * single byte.
     */
    @Expose
    @SerializedName("locationIsOpen")
    private boolean locationIsOpen;
    /**
     * The list fields start empty when field initializers run. The Parcel constructor then
     * replaces them with whatever createTypedArrayList returns.
     */
    @Expose
    @SerializedName("openinghour")
    private List<DayOpeningHours> openingHours = new ArrayList<>();
    @Expose
    @SerializedName("tipps")
    private List<Tipp> tipps = new ArrayList<>();
    /**
     * Unlike videoCount, photoCount arrives as a string and is converted to an int only in
     * getPhotoCount.
     */
    @Expose
    @SerializedName("photoCount")
    private String photoCount;
    @Expose
    @SerializedName("photos")
    private List<Photo> photos = new ArrayList<>();
    @Expose
    @SerializedName("reviews")
    private List<Review4> reviews = new ArrayList<>();
    @Expose
    @SerializedName("videoCount")
    private int videoCount;
    @Expose
    @SerializedName("videos")
    private List<LocationVideo> videos = new ArrayList<>();

    @Expose
    @SerializedName("deepDataCount")
    private int deepDataCount;

    @Expose
    @SerializedName("openinghourConfig")
    private OpeningHoursFlags openingHourConfig;
    @Expose
    @SerializedName("topVisitor")
    private ReviewAuthor topVisitor;
    @Expose
    @SerializedName("partner")
    private String partner;

    @Expose
    @SerializedName("showMMSeal")
    boolean showMMSeal;
    @Expose
    @SerializedName("favorite")
    boolean favorite;
    /**
     * This is the draft review for the venue, left null when the JSON has no "draft" key.
     * Review3.isDraft checks its status string.
     */
    @Expose
    @SerializedName("draft")
    Review3 draft;

    // custom data
    private String extraInfo;

    /**
     * Reads every field in the same sequence writeToParcel writes them. Booleans come back from a
     * single byte, where any nonzero value means true. Lists are rebuilt with each element type's
     * CREATOR, and nested objects use readParcelable with their own class loader, which yields
     * null when null was written. Adding a field means adding it at the same position on both
     * sides.
     */
    protected Venue(Parcel in) {
        id = in.readString();
        name = in.readString();
        stars = in.readFloat();
        reviewCount = in.readInt();
        tippCount = in.readInt();
        categoryNames = in.readString();
        metaCategory = in.readString();
        coordX = in.readString();
        coordY = in.readString();
        tinyUrl = in.readString();
        url = in.readString();
        street = in.readString();
        streetWithoutHousenumber = in.readString();
        houseNumber = in.readString();
        houseNumberWithoutAddrSuffix = in.readString();
        zipCode = in.readString();
        city = in.readString();
        allStarAvg = in.readFloat();
        allReviewCount = in.readInt();
        glReviewCount = in.readInt();
        mmRatingCount = in.readInt();
        mmRatingStat = in.readParcelable(RatingStats.class.getClassLoader());
        checkInCount = in.readInt();
        telephone = in.readString();
        telAreaCode = in.readString();
        telNumber = in.readString();
        faxAreaCode = in.readString();
        faxNumber = in.readString();
        mobAreaCode = in.readString();
        mobNumber = in.readString();
        fax = in.readString();
        web = in.readString();
        email = in.readString();
        openingHourClosingInfo = in.readString();
        locationIsOpen = in.readByte() != 0;
        openingHours = in.createTypedArrayList(DayOpeningHours.CREATOR);
        tipps = in.createTypedArrayList(Tipp.CREATOR);
        photoCount = in.readString();
        photos = in.createTypedArrayList(Photo.CREATOR);
        reviews = in.createTypedArrayList(Review4.CREATOR);
        videoCount = in.readInt();
        videos = in.createTypedArrayList(LocationVideo.CREATOR);
        deepDataCount = in.readInt();
        openingHourConfig = in.readParcelable(OpeningHoursFlags.class.getClassLoader());
        topVisitor = in.readParcelable(ReviewAuthor.class.getClassLoader());
        partner = in.readString();
        showMMSeal = in.readByte() !=0;
        favorite = in.readByte() !=0;
        draft = in.readParcelable(Review3.class.getClassLoader());
        // Unlike the API fields, extraInfo has no @Expose annotation. It travels through the
        // parcel as the last value.
        extraInfo = in.readString();
    }

    public Review3 getDraft() {
        return draft;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public String getCoordX() {
        return coordX;
    }

    public String getCoordY() {
        return coordY;
    }

    public String getTinyUrl() {
        return tinyUrl;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetWithoutHousenumber() {
        return streetWithoutHousenumber;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getHouseNumberWithoutAddrSuffix() {
        return houseNumberWithoutAddrSuffix;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public float getAllStarAvg() {
        return allStarAvg;
    }

    public int getAllReviewCount() {
        return allReviewCount;
    }

    public int getGlReviewCount() {
        return glReviewCount;
    }

    public int getMmRatingCount() {
        return mmRatingCount;
    }

    public RatingStats getMmRatingStat() {
        return mmRatingStat;
    }

    public int getCheckInCount() {
        return checkInCount;
    }

    public String getTelAreaCode() {
        return telAreaCode;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public String getFaxAreaCode() {
        return faxAreaCode;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public String getMobAreaCode() {
        return mobAreaCode;
    }

    public String getMobNumber() {
        return mobNumber;
    }

    public String getWeb() {
        return web;
    }

    public String getEmail() {
        return email;
    }

    public String getOpeningHourClosingInfo() {
        return openingHourClosingInfo;
    }

    public List<DayOpeningHours> getOpeningHours() {
        return openingHours;
    }

    public List<Tipp> getTipps() {
        return tipps;
    }

    /**
     * Parses the string count. A null, empty or non-numeric value such as "12a" makes
     * Integer.valueOf throw, and the catch turns that into 0. So "12" gives 12 and null gives 0.
     */
    public int getPhotoCount() {
        try {
            return Integer.valueOf(photoCount);
        } catch (Exception e) {
            return 0;
        }
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Review4> getReviews() {
        return reviews;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public OpeningHoursFlags getOpeningHourConfig() {
        return openingHourConfig;
    }

    public String getPartner() {
        return partner;
    }

    public boolean isShowMMSeal() {
        return showMMSeal;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Only changes this in-memory copy; writeToParcel carries the new value on.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getTippCount() {
        return tippCount;
    }

    /**
     * Builds a fresh list on each call with up to three entries, in the order telephone, fax,
     * mobile. Each entry is added only when its number field is non-null. Telephone and fax use
     * their single combined strings. The mobile entry joins area code and number with a space, so
     * "0170" and "1234567" give "0170 1234567".
     */
    public List<ContactInfo> getContactInfos() {
        ArrayList<ContactInfo> infos = new ArrayList<>();

        if (telephone != null) {
            ContactInfo ci = new ContactInfo();
            ci.setNumber(telephone);
            ci.setType("Telefon");
            infos.add(ci);
        }
        if (fax != null) {
            ContactInfo ci = new ContactInfo();
            ci.setNumber(fax);
            ci.setType("Fax");
            infos.add(ci);
        }
        if (this.mobNumber != null) {
            ContactInfo ci = new ContactInfo();
            ci.setNumber(mobAreaCode + " " + mobNumber);
            ci.setType("Mobil");
            infos.add(ci);
        }
        return infos;
    }


    /**
     * Parcelable implementation
     */
    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads. Booleans go out as the bytes 1 or 0.
     * Nested objects and lists pass the flags through, so their own writeToParcel runs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeFloat(stars);
        dest.writeInt(reviewCount);
        dest.writeInt(tippCount);
        dest.writeString(categoryNames);
        dest.writeString(metaCategory);
        dest.writeString(coordX);
        dest.writeString(coordY);
        dest.writeString(tinyUrl);
        dest.writeString(url);
        dest.writeString(street);
        dest.writeString(streetWithoutHousenumber);
        dest.writeString(houseNumber);
        dest.writeString(houseNumberWithoutAddrSuffix);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeFloat(allStarAvg);
        dest.writeInt(allReviewCount);
        dest.writeInt(glReviewCount);
        dest.writeInt(mmRatingCount);
        dest.writeParcelable(mmRatingStat, flags);
        dest.writeInt(checkInCount);
        dest.writeString(telephone);
        dest.writeString(telAreaCode);
        dest.writeString(telNumber);
        dest.writeString(faxAreaCode);
        dest.writeString(faxNumber);
        dest.writeString(mobAreaCode);
        dest.writeString(mobNumber);
        dest.writeString(fax);
        dest.writeString(web);
        dest.writeString(email);
        dest.writeString(openingHourClosingInfo);
        dest.writeByte((byte) (locationIsOpen ? 1 : 0));
        dest.writeTypedList(openingHours);
        dest.writeTypedList(tipps);
        dest.writeString(photoCount);
        dest.writeTypedList(photos);
        dest.writeTypedList(reviews);
        dest.writeInt(videoCount);
        dest.writeTypedList(videos);
        dest.writeInt(deepDataCount);
        dest.writeParcelable(openingHourConfig, flags);
        dest.writeParcelable(topVisitor, flags);
        dest.writeString(partner);
        dest.writeByte((byte)(showMMSeal ? 1 : 0));
        dest.writeByte((byte)(favorite ? 1 : 0));
        dest.writeParcelable(draft, flags);
        dest.writeString(extraInfo);
    }

    /**
     * Joins the parts as "street, zip city", so "Main St 5", "12345" and "Springfield" give "Main
     * St 5, 12345 Springfield". Java string concatenation turns any null part into the text
     * "null".
     */
    public String getAddress() {
        return getStreet() + ", " + getZipCode() + " " + getCity();
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isLocationIsOpen() {
        return locationIsOpen;
    }

    public String getSecondCategory() {
        return getCategoryAt(1);
    }

    public String getFirstCategory() {
        return getCategoryAt(0);
    }

    /**
     * Replaces ", " with "," and splits on commas, then returns the entry at index. It returns
     * null when categoryNames is null or has too few entries. For "Bar, Cafe" the split gives
     * ["Bar", "Cafe"], so index 0 is "Bar", 1 is "Cafe" and 2 is null. Only a comma followed by
     * exactly one space is normalized, so any other spacing stays in the returned text.
     */
    private String getCategoryAt(int index) {
        if (this.categoryNames != null) {

            String[] categories = this.categoryNames.replace(", ", ",").split(",");
            if (categories.length > index) {
                return categories[index];
            }
        }
        return null;
    }

    /**
     * Reads a boolean from the default shared preferences under the key stored in
     * R.string.pref_show_mm_reviews, defaulting to true when the key is unset. True picks
     * allReviewCount and false picks glReviewCount. Preferences are read again on every call, so a
     * changed setting takes effect on the next call.
     */
    public static int getReviewCountForDisplay(Venue venue, Context context) {
        boolean showMMReviews = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_show_mm_reviews), true);

        return showMMReviews ? venue.getAllReviewCount() : venue.getGlReviewCount();
    }

}
