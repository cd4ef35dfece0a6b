/*
 * Holds one review as Gson maps it from JSON: the rating and text, details about the reviewing
 * user, several avatar URLs in different sizes, three numbered star/criteria pairs and a nested
 * ApiResponse product. It can be passed as a Parcel or through Java serialization. writeToParcel
 * and the protected constructor, reached through CREATOR, must agree field by field on order and
 * type. equals and hashCode compare only a subset of the fields. getBestAvatarUrl picks the first
 * avatar URL that is present, starting from the largest size.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom class for the Review object.
 *
 */
public class Review4 implements Parcelable, Serializable {

    @Expose
    @SerializedName("reviewId")
    private String reviewId;

    @Expose
    @SerializedName("stars")
    private int stars;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("teaserIndex")
    private int teaserIndex;

    @Expose
    @SerializedName("metaReviewType")
    private String metaReviewType;

    /**
     * The JSON key is spelled "localverification" in lowercase, singular. Gson creates this class
     * without running a constructor, so the initializer does not apply, and the list is null when
     * the key is missing.
     */
    @Expose
    @SerializedName("localverification")
    private List<String> localVerifications = new ArrayList<>();

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("registerDate")
    private String registerDate;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("avatar44s")
    private String avatar44s;

    @Expose
    @SerializedName("avatarUrl74s")
    private String avatarUrl74s;

    @Expose
    @SerializedName("avatarUrl133")
    private String avatarUrl133;

    @Expose
    @SerializedName("avatarUrl700")
    private String avatarUrl700;

    @Expose
    @SerializedName("role")
    private String role;

    @Expose
    @SerializedName("locality")
    private String locality;

    /**
     * The three mmStar ints and the three mmCriteria strings are parceled, but equals and hashCode
     * ignore them.
     */
    @Expose
    @SerializedName("mmStar1")
    private int mmStar1;

    @Expose
    @SerializedName("mmStar2")
    private int mmStar2;

    @Expose
    @SerializedName("mmStar3")
    private int mmStar3;

    @Expose
    @SerializedName("mmCriteria1")
    private String mmCriteria1;

    @Expose
    @SerializedName("mmCriteria2")
    private String mmCriteria2;

    @Expose
    @SerializedName("mmCriteria3")
    private String mmCriteria3;

    /**
     * The nested product is parceled with writeParcelable and readParcelable. equals and hashCode
     * leave it out.
     */
    @Expose
    @SerializedName("product")
    private ApiResponse product;

    @Expose
    @SerializedName("ratingTextFoto")
    private String ratingTextFoto;

    /**
     * Mirrors writeToParcel step by step. Strings, ints, the string list and the parcelable must
     * be read at the same positions where they were written, or every later field gets a shifted
     * value.
     */
    protected Review4(Parcel in) {
        reviewId = in.readString();
        stars = in.readInt();
        date = in.readString();
        text = in.readString();
        teaserIndex = in.readInt();
        metaReviewType = in.readString();
        // Pairs with writeStringList. A list written as null comes back null here, not as an empty
        // list.
        localVerifications = in.createStringArrayList();
        status = in.readString();
        userId = in.readString();
        userName = in.readString();
        registerDate = in.readString();
        gender = in.readString();
        avatar44s = in.readString();
        avatarUrl74s = in.readString();
        avatarUrl133 = in.readString();
        avatarUrl700 = in.readString();
        role = in.readString();
        locality = in.readString();
        mmStar1 = in.readInt();
        mmStar2 = in.readInt();
        mmStar3 = in.readInt();
        mmCriteria1 = in.readString();
        mmCriteria2 = in.readString();
        mmCriteria3 = in.readString();
        // Passes ApiResponse's class loader so the Parcel can resolve the class name that
        // writeParcelable stored in front of the product data.
        product = in.readParcelable(ApiResponse.class.getClassLoader());
        ratingTextFoto = in.readString();
    }

    public String getReviewId() {
        return reviewId;
    }

    public int getStars() {
        return stars;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public int getTeaserIndex() {
        return teaserIndex;
    }

    public String getMetaReviewType() {
        return metaReviewType;
    }

    /**
     * Returns the field itself, so edits made by a caller change this review and its equality.
     */
    public List<String> getLocalVerifications() {
        return localVerifications;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar44s() {
        return avatar44s;
    }

    public String getAvatarUrl74s() {
        return avatarUrl74s;
    }

    public String getAvatarUrl133() {
        return avatarUrl133;
    }

    public String getAvatarUrl700() {
        return avatarUrl700;
    }

    public String getRole() {
        return role;
    }

    public String getLocality() {
        return locality;
    }

    public int getMmStar1() {
        return mmStar1;
    }

    public int getMmStar2() {
        return mmStar2;
    }

    public int getMmStar3() {
        return mmStar3;
    }

    public String getMmCriteria1() {
        return mmCriteria1;
    }

    public String getMmCriteria2() {
        return mmCriteria2;
    }

    public String getMmCriteria3() {
        return mmCriteria3;
    }

    public ApiResponse getProduct() {
        return product;
    }

    public String getRatingTextFoto() {
        return ratingTextFoto;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reviewId);
        dest.writeInt(stars);
        dest.writeString(date);
        dest.writeString(text);
        dest.writeInt(teaserIndex);
        dest.writeString(metaReviewType);
        dest.writeStringList(localVerifications);
        dest.writeString(status);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(registerDate);
        dest.writeString(gender);
        dest.writeString(avatar44s);
        dest.writeString(avatarUrl74s);
        dest.writeString(avatarUrl133);
        dest.writeString(avatarUrl700);
        dest.writeString(role);
        dest.writeString(locality);
        dest.writeInt(mmStar1);
        dest.writeInt(mmStar2);
        dest.writeInt(mmStar3);
        dest.writeString(mmCriteria1);
        dest.writeString(mmCriteria2);
        dest.writeString(mmCriteria3);
        // Forwards the incoming flags so the nested object is written under the same parceling
        // conditions as this review.
        dest.writeParcelable(product, flags);
        dest.writeString(ratingTextFoto);
    }

    /**
     * Compares stars, teaserIndex, localVerifications and the string fields, treating two nulls as
     * equal. The mmStar and mmCriteria fields and product are not compared, so two reviews that
     * differ only in those fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Review4)) return false;

        Review4 review = (Review4) o;

        if (getStars() != review.getStars()) return false;
        if (getTeaserIndex() != review.getTeaserIndex()) return false;
        if (getLocalVerifications() != null ? !getLocalVerifications().equals(review.getLocalVerifications()) : review.getLocalVerifications() != null)
            return false;
        if (getReviewId() != null ? !getReviewId().equals(review.getReviewId()) : review.getReviewId() != null)
            return false;
        if (getDate() != null ? !getDate().equals(review.getDate()) : review.getDate() != null)
            return false;
        if (getText() != null ? !getText().equals(review.getText()) : review.getText() != null)
            return false;
        if (getStatus() != null ? !getStatus().equals(review.getStatus()) : review.getStatus() != null)
            return false;
        if (getMetaReviewType() != null ? !getMetaReviewType().equals(review.getMetaReviewType()) : review.getMetaReviewType() != null)
            return false;
        if (getUserId() != null ? !getUserId().equals(review.getUserId()) : review.getUserId() != null)
            return false;
        if (getUserName() != null ? !getUserName().equals(review.getUserName()) : review.getUserName() != null)
            return false;
        if (getRegisterDate() != null ? !getRegisterDate().equals(review.getRegisterDate()) : review.getRegisterDate() != null)
            return false;
        if (getGender() != null ? !getGender().equals(review.getGender()) : review.getGender() != null)
            return false;
        if (getAvatar44s() != null ? !getAvatar44s().equals(review.getAvatar44s()) : review.getAvatar44s() != null)
            return false;
        if (getAvatarUrl74s() != null ? !getAvatarUrl74s().equals(review.getAvatarUrl74s()) : review.getAvatarUrl74s() != null)
            return false;
        if (getAvatarUrl133() != null ? !getAvatarUrl133().equals(review.getAvatarUrl133()) : review.getAvatarUrl133() != null)
            return false;
        if (getAvatarUrl700() != null ? !getAvatarUrl700().equals(review.getAvatarUrl700()) : review.getAvatarUrl700() != null)
            return false;
        if (getRole() != null ? !getRole().equals(review.getRole()) : review.getRole() != null)
            return false;
        if (getRatingTextFoto() != null ? !getRatingTextFoto().equals(review.getRatingTextFoto()) : review.getRatingTextFoto() != null)
            return false;
        return getLocality() != null ? getLocality().equals(review.getLocality()) : review.getLocality() == null;

    }

    /**
     * Hashes the same fields that equals compares, in declaration order, using factor 31 and
     * counting a null as 0. This keeps equal reviews on equal hashes. For example, with only stars
     * 4 set and everything else null or zero, the result becomes 4 after the stars step and is
     * then multiplied by 31 seventeen more times.
     */
    @Override
    public int hashCode() {
        int result = getReviewId() != null ? getReviewId().hashCode() : 0;
        result = 31 * result + getStars();
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getText() != null ? getText().hashCode() : 0);
        result = 31 * result + getTeaserIndex();
        result = 31 * result + (getMetaReviewType() != null ? getMetaReviewType().hashCode() : 0);
        result = 31 * result + (getLocalVerifications() != null ? getLocalVerifications().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + (getRegisterDate() != null ? getRegisterDate().hashCode() : 0);
        result = 31 * result + (getGender() != null ? getGender().hashCode() : 0);
        result = 31 * result + (getAvatar44s() != null ? getAvatar44s().hashCode() : 0);
        result = 31 * result + (getAvatarUrl74s() != null ? getAvatarUrl74s().hashCode() : 0);
        result = 31 * result + (getAvatarUrl133() != null ? getAvatarUrl133().hashCode() : 0);
        result = 31 * result + (getAvatarUrl700() != null ? getAvatarUrl700().hashCode() : 0);
        result = 31 * result + (getRole() != null ? getRole().hashCode() : 0);
        result = 31 * result + (getLocality() != null ? getLocality().hashCode() : 0);
        result = 31 * result + (getRatingTextFoto() != null ? getRatingTextFoto().hashCode() : 0);
        return result;
    }

    /**
     * The Parcel framework reads this static field to rebuild reviews through the protected
     * constructor. newArray creates typed arrays of the requested size.
     */
    public static final Creator<Review4> CREATOR = new Creator<Review4>() {
        @Override
        public Review4 createFromParcel(Parcel in) {
            return new Review4(in);
        }

        @Override
        public Review4[] newArray(int size) {
            return new Review4[size];
        }
    };

    /**
     * Checks the avatar fields from largest to smallest: 700, then 133, then 74s, and finally 44s.
     * For example, when only avatarUrl133 and avatar44s are set, it returns avatarUrl133. When all
     * four are null, the final step returns null.
     */
    public String getBestAvatarUrl(){
        if(getAvatarUrl700() != null){
            return getAvatarUrl700();
        }
        if(getAvatarUrl133() != null){
            return getAvatarUrl133();
        }
        if(getAvatarUrl74s() != null){
            return getAvatarUrl74s();
        }
        return getAvatar44s();
    }

}
