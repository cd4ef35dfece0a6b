/*
 * Declares the client side of the lantevo HTTP API as Retrofit annotations, from which Retrofit
 * builds an implementation at runtime. Each method names one server path and puts @Query values
 * into the URL, @Field values into a form-encoded body and @Part values into a multipart body.
 * Methods with a trailing Callback run asynchronously and hand the parsed reply or the error to
 * that callback. Methods that return a response object block the calling thread and throw a
 * RetrofitError on failure. Many list calls page through results with the pair nofRequestedRecords
 * and offSet, and several paths have a blocking and an asynchronous overload, or a short and a
 * long field set.
 */
package de.lantevo.Api;

import de.lantevo.Api.model.BadgeInfo;
import de.lantevo.Api.model.Category;
import de.lantevo.Api.model.Comment;
import de.lantevo.Api.model.FeedItem;
import de.lantevo.Api.model.LeaderboardEntry;
import de.lantevo.Api.model.LocationVideo;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.Review4;
import de.lantevo.Api.model.ReviewDraft;
import de.lantevo.Api.model.ReviewResponse2;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.Tipp;
import de.lantevo.Api.model.UserProfile;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.Api.model.UserSettingsHolder;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.Api.model.VenueSummary;
import de.lantevo.Api.model.response.AchievementResponse;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.response.FollowingResponse;
import de.lantevo.Api.model.response.LikeResponse;
import de.lantevo.Api.model.response.LocationCheckResponse;
import de.lantevo.Api.model.response.LocationStatusResponse;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.Api.model.response.RegisterResponse;
import de.lantevo.Api.model.response.ReportResponse;
import de.lantevo.Api.model.response.ReviewResponse;
import de.lantevo.Api.model.response.SpamReportResponse;
import de.lantevo.Api.model.response.SuggestionResponse;
import de.lantevo.Api.model.response.ThumbnailResponse;
import de.lantevo.Api.model.response.TimeResponse;
import de.lantevo.Api.model.response.UserNameResponse;
import de.lantevo.Api.model.response.ValidationResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface LantevoApiInterface {

    //reviews themselves

    @GET("/getReview/")
    void getReview(@Query("reviewId") String reviewId,
                   Callback<de.lantevo.Api.model.ReviewResponse> cb
    );

    /**
     * Parses into the imported response.ReviewResponse, not the model.ReviewResponse that
     * getReview uses. A null userId or locationId is dropped from the query string.
     */
    @GET("/getUserReview/")
    void getLoggedUserReview(@Query("userId") String userId, @Query("locationId") String locationId, Callback<ReviewResponse> cb);

    /**
     * Blocking overload: it holds the calling thread until the reply is parsed. publish,
     * makeFavourite and stars are always posted, and a null text is omitted. Both addReview
     * overloads post the same fields to addReviewDraft and differ only in how the reply is
     * delivered.
     */
    @FormUrlEncoded
    @POST("/addReviewDraft/")
    AchievementResponse addReview(@Field("locationId") String locationId,
                                  @Field("publish") boolean publish,
                                  @Field("makeFavourite") boolean makeFavourite,
                                  @Field("stars") int stars,
                                  @Field("text") String text);

    /**
     * Asynchronous twin of the blocking addReview. The AchievementResponse or the error arrives
     * through cb instead of being returned.
     */
    @FormUrlEncoded
    @POST("/addReviewDraft/")
    void addReview(@Field("locationId") String locationId,
                   @Field("publish") boolean publish,
                   @Field("makeFavourite") boolean makeFavourite,
                   @Field("stars") int stars,
                   @Field("text") String text,
                   Callback<AchievementResponse> cb);

    /**
     * The reviewId argument is posted under the key reviewDraftId. makeFavourite is a boxed
     * Boolean, so a null leaves that key out of the form, while stars and publish are always sent.
     */
    @FormUrlEncoded
    @POST("/updateReviewDraft/")
    AchievementResponse updateReviewOrDraft(
            @Field("reviewDraftId") String reviewId,
            @Field("stars") int stars,
            @Field("publish") boolean publish,
            @Field("makeFavourite") Boolean makeFavourite,
            @Field("text") String text);

    /**
     * Posts the same form as the blocking overload, but the reply is parsed as CheckinResponse
     * rather than AchievementResponse.
     */
    @FormUrlEncoded
    @POST("/updateReviewDraft/")
    void updateReviewOrDraft(
            @Field("reviewDraftId") String reviewId,
            @Field("stars") int stars,
            @Field("publish") boolean publish,
            @Field("makeFavourite") Boolean makeFavourite,
            @Field("text") String text,
            Callback<CheckinResponse> cb);


    //fotos
    @FormUrlEncoded
    @POST("/removeFoto/")
    void removeFoto(@Field("mediaId") String mediaId, Callback<CheckinResponse> cb);

    /**
     * Blocking multipart upload. mlocMode is primitive and is always written as a part;
     * locationId, mlocId, image and remark are each left out when null.
     */
    @Multipart
    @POST("/uploadFotoToLocation/")
    LocationCheckResponse uploadFotoToLocation(
            @Part("locationId") TypedString locationId,
            @Part("mlocId") TypedString mlocId,
            @Part("mlocMode") boolean mlocMode,
            @Part("image") TypedFile photo,
            @Part("remark") String remark);

    /**
     * Asynchronous overload that sends only the locationId, image and remark parts. It has no
     * mlocId and no mlocMode part, unlike the blocking form.
     */
    @Multipart
    @POST("/uploadFotoToLocation/")
    void uploadFotoToLocation(
            @Part("locationId") TypedString locationId,
            @Part("image") TypedFile photo,
            @Part("remark") String remark,
            Callback<LocationCheckResponse> cb);

    /**
     * Sends the image as the only part. The overload below adds userName and password as
     * TypedString parts to the same multipart body.
     */
    @Multipart
    @POST("/uploadUserImage/")
    void uploadUserImage(@Part("image") TypedFile file,
                         Callback<ThumbnailResponse> cb);

    /**
     * Same path as the image-only upload, with two TypedString parts added before the file part.
     * Each of the three parts is dropped when null.
     */
    @Multipart
    @POST("/uploadUserImage/")
    void uploadUserImage(
            @Part("userName") TypedString userName,
            @Part("password") TypedString password,
            @Part("image") TypedFile photo,
            Callback<ThumbnailResponse> cb);


    //additional

    @FormUrlEncoded
    @POST("/addFavourite/")
    void addFavourite(@Field("locationId") String locationId, @Field("remark") String remark, Callback<CheckinResponse> cb);

    /**
     * Needs only the locationId, whereas addFavourite also posts a remark. Both calls reply with
     * CheckinResponse.
     */
    @FormUrlEncoded
    @POST("/deleteFavourite/")
    void deleteFavourite(@Field("locationId") String locationId, Callback<CheckinResponse> cb);

    /**
     * coordX and coordY are primitive doubles and are posted on every check-in. tipp is omitted
     * when null.
     */
    @FormUrlEncoded
    @POST("/checkInAtLocation/")
    void checkInAtLocation(@Field("coordX") double coordX, @Field("coordY") double coordY, @Field("locationId") String locationId,
                           @Field("tipp") String tipp, Callback<TimeResponse> cb);

    /**
     * Posts to the same checkInAtLocation path as checkInAtLocation but sends no coordX or coordY,
     * so the form holds only locationId and tipp. The reply type is the same TimeResponse.
     */
    @FormUrlEncoded
    @POST("/checkInAtLocation/")
    void sendTipp(@Field("locationId") String locationId, @Field("tipp") String tipp, Callback<TimeResponse> cb);


    //user

    @GET("/getUserProfile/")
    void getUserProfile(@Query("userId") String userId, @Query("isOwnProfile") boolean isOwnProfile, Callback<UserProfileResponse> callback);

    /**
     * The method name differs from its path getMediaDetails. nofRequestedRecords and offSet are
     * primitives and always appear in the URL, so a caller must pass real values for both.
     */
    @GET("/getMediaDetails/")
    void getLocationPhotos(@Query("locationId") String locationId,
                           @Query("nofRequestedRecords") int nofRequestedRecords,
                           @Query("offSet") int offSet,
                           Callback<List<Photo>> getResult);

    /**
     * Compared with the photo call, it adds loggedInUserId, which is dropped from the URL when
     * null.
     */
    @GET("/getVideoDetails/")
    void getLocationVideos(@Query("locationId") String locationId,
                           @Query("loggedInUserId") String loggedInUserId,
                           @Query("nofRequestedRecords") int nofRequestedRecords,
                           @Query("offSet") int offSet,
                           Callback<List<LocationVideo>> getResult);

    /**
     * Sends only the paging pair, with no user or location id in the request.
     */
    @GET("/getReviewDraftList/")
    void getReviewDraftList(
            @Query("nofRequestedRecords") int nofRequestedRecords,
            @Query("offSet") int offSet,
            Callback<List<ReviewDraft>> getResult);

    /**
     * Each of the three String queries is omitted when null, so only the non-null identifiers
     * reach the server. The whole reply is parsed into one Venue.
     */
    @GET("/getLocationDetails/")
    void getLocationDetails(@Query("locationId") String locationId,
                            @Query("tinyId") String tinyId,
                            @Query("reviewRatingType") String reviewRatingType,
                            Callback<Venue> getResult);


    /**
     * Reads a single setting by name. storeUserSetting below writes under the same name key.
     */
    @GET("/getUserSetting/")
    void getUserSetting(@Query("name") String name,
                        Callback<UserSettingsHolder> getResult);

    /**
     * Posts one name and value pair. A null value leaves the value key out of the form.
     */
    @FormUrlEncoded
    @POST("/storeUserSetting/")
    void storeUserSetting(@Field("name") String name,
                          @Field("value") String value,
                          Callback<CheckinResponse> getResult);

    /**
     * The userId argument is posted under the key heroUserId, and the reply is parsed as a
     * FollowingResponse.
     */
    @FormUrlEncoded
    @POST("/toggleFollowUser/")
    void toggleFollowUser(@Field("heroUserId") String userId, Callback<FollowingResponse> cb);

    /**
     * *********************** CATEGORIES & LOCATIONS *********************
     **/

    @GET("/getCategories/")
    void getCategories(Callback<List<Category>> getResult);

    /**
     * The path is searchSimpleLocations. The coordinates are boxed, so a search by address fields
     * alone can pass null and leave them out. Null String filters are dropped as well. The paging
     * values, range, order and lantevoOnlySearch are always sent.
     */
    @GET("/searchSimpleLocations/")
    void extendedSearchLocations(
            @Query("coordX") Double coordX,
            @Query("coordY") Double coordY,
            @Query("localityKey") String localityKey,
            @Query("locality") String locality,
            @Query("zipcode") String zipcode,
            @Query("street") String street,
            @Query("housenumber") String housenumber,
            @Query("telareacode") String telareacode,
            @Query("telnumber") String telnumber,
            @Query("categoryCode") String categoryCode,
            @Query("searchKeywords") String searchKeywords,
            @Query("nofRequestedRecords") int nofRequestedRecords,
            @Query("offSet") int offSet,
            @Query("range") int range,
            @Query("order") int order,
            @Query("lantevoOnlySearch") boolean lantevoOnlySearch,
            Callback<List<VenueDetails>> getResult);


    /**
     * Unlike extendedSearchLocations, the coordinates are primitive and always sent. Only
     * searchKeywords narrows the result and is dropped when null.
     */
    @GET("/searchLocations/")
    void searchLocations(@Query("coordX") double coordX,
                         @Query("coordY") double coordY,
                         @Query("searchKeywords") String searchKeywords,
                         @Query("nofRequestedRecords") int nofRequestedRecords,
                         @Query("offSet") int offSet,
                         @Query("range") int range,
                         @Query("order") int order,
                         Callback<List<VenueDetails>> getResult);


    /**
     * Same query shape as searchLocations, but categoryCode takes the place of searchKeywords as
     * the filter.
     */
    @GET("/getLocations/")
    void getLocations(@Query("coordX") double coordX,
                      @Query("coordY") double coordY,
                      @Query("categoryCode") String categoryCode,
                      @Query("nofRequestedRecords") int nofRequestedRecords,
                      @Query("offSet") int offSet,
                      @Query("range") int range,
                      @Query("order") int order,
                      Callback<List<VenueDetails>> getResult);

    /**
     * Pages through a user's badges. A null userId is dropped from the URL.
     */
    @GET("/getBadges/")
    void getBadges(@Query("userId") String userId,
                   @Query("nofRequestedRecords") int nofRequestedRecords,
                   @Query("offSet") int offSet,
                   Callback<List<BadgeInfo>> getResult);

    /**
     * The type is chosen by the caller, and the reply is a plain list of UserProfile.
     */
    @GET("/likeUserListMobil/")
    void getLikeUserList(@Query("refId") String refId,
                         @Query("type") String type,
                         @Query("nofRequestedRecords") int nofRequestedRecords,
                         @Query("offSet") int offSet,
                         Callback<List<UserProfile>> getResult);

    /**
     * type=image is fixed in the relative URL, and Retrofit appends refId and the paging values
     * after it. The reply is a LikeResponse rather than the user list of getLikeUserList.
     */
    @GET("/likeUserListMobil/?type=image")
    void getPhotoLikes(@Query("refId") String refId,
                       @Query("nofRequestedRecords") int nofRequestedRecords,
                       @Query("offSet") int offSet,
                       Callback<LikeResponse> getResult);

    /**
     * Same as getPhotoLikes, with type=video fixed in the URL.
     */
    @GET("/likeUserListMobil/?type=video")
    void getVideoLikes(@Query("refId") String refId,
                       @Query("nofRequestedRecords") int nofRequestedRecords,
                       @Query("offSet") int offSet,
                       Callback<LikeResponse> getResult);

    /**
     * Posts the refId and type pair. unlike below sends the identical pair to unlikeMobil, and
     * both reply with LikeResponse.
     */
    @FormUrlEncoded
    @POST("/likeMobil/")
    void like(@Field("refId") String refId,
              @Field("type") String type,
              Callback<LikeResponse> getResult);

    /**
     * Counterpart of like, with the same keys and reply type.
     */
    @FormUrlEncoded
    @POST("/unlikeMobil/")
    void unlike(@Field("refId") String refId,
                @Field("type") String type,
                Callback<LikeResponse> getResult);

    /**
     * tinyId and locationId are each omitted when null, and the paging pair is always sent.
     */
    @GET("/getTipps4Location/")
    void getLocationTipps(
            @Query("locationId") String locationId,
            @Query("tinyId") String tinyId,

            @Query("nofRequestedRecords") int nofRequestedRecords,
            @Query("offSet") int offSet,
            Callback<List<Tipp>> getResult);

    /**
     * Removes a comment by id. updateComment and addComment below post to their own paths.
     */
    @FormUrlEncoded
    @POST("/removeComment/")
    void removeComment(@Field("commentId") String commentId, Callback<CheckinResponse> cb);

    /**
     * Comments are fetched by reviewId and paged with the usual pair.
     */
    @GET("/getComment/")
    void getComment(@Query("reviewId") String reviewId,
                    @Query("nofRequestedRecords") int nofRequestedRecords,
                    @Query("offSet") int offSet,
                    Callback<List<Comment>> getResult);

    /**
     * Posts to the same getSpamConfirm path as the overload below but sends no loggedInUserId and
     * parses a CheckinResponse. refImageType goes under the key type, and both int spam flags are
     * always posted.
     */
    @FormUrlEncoded
    @POST("/getSpamConfirm/")
    void getSpamConfirmWithEmail(@Field("refId") String refId, @Field("type") String refImageType,
                                 @Field("spamReason") String spamReason, @Field("spamReporterEmail") String spamReporterEmail,
                                 @Field("spamReviewtype") int spamReviewtype, @Field("spamUsertype") int spamUserType,
                                 Callback<CheckinResponse> getResult);

    /**
     * The userId argument travels as loggedInUserId and refImageType as type. The reply type is
     * SpamReportResponse, unlike the email overload above.
     */
    @FormUrlEncoded
    @POST("/getSpamConfirm/")
    void getSpamConfirm(@Field("refId") String refId,
                        @Field("type") String refImageType,
                        @Field("loggedInUserId") String userId,
                        @Field("spamReason") String spamReason,
                        @Field("spamReviewtype") int spamReviewtype, @Field("spamUsertype") int spamUserType,
                        @Field("spamReporterEmail") String spamReporterEmail,
                        Callback<SpamReportResponse> getResult);

    /**
     * Blocking login. nameOrEmail is posted under the key userName and deviceId under
     * mobileDeviceId.
     */
    @FormUrlEncoded
    @POST("/login/")
    LoginResponse login(@Field("userName") String nameOrEmail, @Field("password") String password, @Field("mobileDeviceId") String deviceId);

    /**
     * Asynchronous login with the same three fields as the blocking overload.
     */
    @FormUrlEncoded
    @POST("/login/")
    void login(@Field("userName") String nameOrEmail, @Field("password") String password, @Field("mobileDeviceId") String deviceId, Callback<LoginResponse> cb);

    /**
     * Sends only the device id. The reply is parsed with the same LoginResponse type as login.
     */
    @FormUrlEncoded
    @POST("/logout/")
    void logout(@Field("mobileDeviceId") String deviceId, Callback<LoginResponse> cb);

    /**
     * Blocking call that returns category suggestions. maxRecord is always sent and a null
     * searchKeywords is dropped.
     */
    @GET("/suggestCategory/")
    SuggestionResponse getCategorySuggestions(
            @Query("searchKeywords") String searchKeywords,
            @Query("maxRecord") int maxRecord);

    /**
     * Synchronous call. LantevoSuggestionProvider calls it with mode "what" and passes longitude
     * as coordX and latitude as coordY. The boxed coordinates may be null and are then omitted.
     */
    @GET("/suggestWhatWhere/")
    SuggestionResponse getSuggestions(
            @Query("searchKeywords") String searchKeywords,
            @Query("mode") String mode,
            @Query("maxRecord") int maxRecord,
            @Query("coordX") Double coordX,
            @Query("coordY") Double coordY);

    /**
     * mode=where is fixed in the URL, and the call runs asynchronously, unlike getSuggestions.
     * Null coordinates are omitted.
     */
    @GET("/suggestWhatWhere/?mode=where")
    void getSuggestionsWhere(
            @Query("searchKeywords") String searchKeywords,
            @Query("maxRecord") int maxRecord,
            @Query("coordX") Double coordX,
            @Query("coordY") Double coordY,
            Callback<SuggestionResponse> cb);

    /**
     * Replies with VenueSummary items, not the VenueDetails used by the search calls.
     */
    @GET("/getUserFavourites/")
    void getUserFavourites(@Query("userId") String userId, @Query("nofRequestedRecords") int nofRequestedRecords, @Query("offSet") int offSet, Callback<List<VenueSummary>> cb);

    /**
     * Check-ins are parsed as LeaderboardEntry items, the same type getLocationCheckins uses.
     */
    @GET("/getUserCheckIns/")
    void getUserCheckins(@Query("userId") String userId, @Query("nofRequestedRecords") int nofRequestedRecords, @Query("offSet") int offSet, Callback<List<LeaderboardEntry>> cb);

    /**
     * locationId can be null and is then dropped, while isOwnProfile and the paging pair are
     * always sent. The items are parsed as VenueDetails.
     */
    @GET("/getUserPhotos/")
    void getUserPhotos(@Query("userId") String userId, @Query("locationId") String locationId, @Query("nofRequestedRecords") int nofRequestedRecords, @Query("offSet") int offSet,
                       @Query("isOwnProfile") boolean isOwnProfile, Callback<List<VenueDetails>> cb);

    /**
     * The coordinates are primitive and always sent. The timestamp argument is sent as
     * lastTimestamp and dropped when null.
     */
    @GET("/getNewsStream/")
    void getNewsStream(@Query("userId") String userId, @Query("isOwnProfile") boolean isOwnProfile, @Query("coordX") double coordX, @Query("coordY") double coordY,
                       @Query("lastTimestamp") String timestamp, @Query("nofRequestedRecords") int nofRequestedRecords, @Query("offSet") int offSet, Callback<List<FeedItem>> cb);

    /**
     * Method and path names differ (getReviewDetails). reviewRatingType is optional and omitted
     * when null.
     */
    @GET("/getReviewDetails/")
    void getLocationReviews(@Query("locationId") String locationId, @Query("tinyId") String tinyId, @Query("nofRequestedRecords") int nofRequestedRecords,
                            @Query("offSet") int offSet, @Query("reviewRatingType") String reviewRatingType, Callback<List<Review4>> cb);

    /**
     * Paged check-ins for one location, with the same item type as getUserCheckins.
     */
    @GET("/getCheckIns4Location/")
    void getLocationCheckins(@Query("locationId") String locationId, @Query("nofRequestedRecords") int nofRequestedRecords, @Query("offSet") int offSet, Callback<List<LeaderboardEntry>> cb);

    /**
     * Multipart request with no file part: every value is a separate part. Null String parts are
     * omitted, and the primitive formatted is always included.
     */
    @Multipart
    @POST("/socialLink/")
    void socialLink(
            @Part("accessToken") String accessToken,
            @Part("userName") String userName,
            @Part("password") String password,
            @Part("loginType") String loginType,
            @Part("mobileDeviceId") String deviceId,
            @Part("formatted") boolean formatted,
            Callback<LoginResponse> cb);

    /**
     * Form-encoded counterpart of socialLink that carries only the token, the login type and the
     * device id.
     */
    @POST("/socialLogin/")
    @FormUrlEncoded
    void socialLogin(@Field("accessToken") String accessToken, @Field("loginType") String loginType, @Field("mobileDeviceId") String deviceId, Callback<LoginResponse> cb);

    /**
     * Query-string check of a user name. formatted is always appended.
     */
    @GET("/checkUserName/")
    void checkUserName(@Query("userName") String userName, @Query("formatted") boolean formatted, Callback<UserNameResponse> cb);

    /**
     * Posts email, userName and password. Each is omitted if null.
     */
    @POST("/register/")
    @FormUrlEncoded
    void register(@Field("email") String email, @Field("userName") String userName, @Field("password") String password, Callback<RegisterResponse> cb);

    /**
     * Sends only the email address and parses a ValidationResponse.
     */
    @POST("/newUserPassword/")
    @FormUrlEncoded
    void newUserPassword(@Field("email") String email, Callback<ValidationResponse> cb);

    /**
     * Long overload that also posts userName and password. The two-field overload below hits the
     * same path with only gender and locality.
     */
    @POST("/updateUserProfile/")
    @FormUrlEncoded
    void updateUserProfile(@Field("userName") String userName, @Field("password") String password, @Field("gender") String gender, @Field("locality") String locality, Callback<CheckinResponse> cb);

    /**
     * Short overload: the form holds no userName or password keys.
     */
    @POST("/updateUserProfile/")
    @FormUrlEncoded
    void updateUserProfile(@Field("gender") String gender, @Field("locality") String locality, Callback<CheckinResponse> cb);

    /**
     * Replaces the text of the comment with the given commentId.
     */
    @POST("/updateComment/")
    @FormUrlEncoded
    void updateComment(@Field("commentId") String commentId, @Field("text") String text, Callback<CheckinResponse> cb);

    /**
     * The draft id is posted as reviewDraftId alongside a type and the comment text.
     */
    @POST("/addComment/")
    @FormUrlEncoded
    void addComment(@Field("reviewDraftId") String reviewDraftId, @Field("type") String type, @Field("text") String text, Callback<CheckinResponse> cb);

    /**
     * Removes a tipp by its id.
     */
    @POST("/removeTipp/")
    @FormUrlEncoded
    void removeTipp(@Field("tippId") String tippId, Callback<CheckinResponse> cb);

    /**
     * Thread here is de.lantevo.Api.model.Thread. The import shadows java.lang.Thread throughout
     * this file, so write java.lang.Thread in full if it is ever needed.
     */
    @POST("/addDeepData/")
    @FormUrlEncoded
    void addDeepData(@Field("locationId") String locationId,
                     @Field("tinyId") String tinyId,
                     @Field("deepdata") String deepdata,
                     Callback<List<Thread>> cb);

    /**
     * Shares its query shape and List<Thread> reply with getDeepData and addDeepData.
     */
    @GET("/getDeepDataSuggestion/")
    void getDeepDataSuggestion(@Query("locationId") String locationId,
                               @Query("tinyId") String tinyId,
                               Callback<List<Thread>> cb);

    /**
     * Same parameters as getDeepDataSuggestion, on the getDeepData path.
     */
    @GET("/getDeepData/")
    void getDeepData(@Query("locationId") String locationId,
                     @Query("tinyId") String tinyId,
                     Callback<List<Thread>> cb);

    /**
     * stars is a String, so null drops that filter. likedOnly, excellentOnly, isOwnProfile and
     * paging are primitives and always sent.
     */
    @GET("/getUserReviews/")
    void getUserReviews(@Query("userId") String userId, @Query("categoryKey") String categoryKey, @Query("localityKey") String localityKey, @Query("stars") String stars,
                        @Query("likedOnly") boolean likedOnly, @Query("excellentOnly") boolean excellentOnly, @Query("nofRequestedRecords") int nofRequestedRecords,
                        @Query("offSet") int offSet, @Query("isOwnProfile") boolean isOwnProfile, Callback<ReviewResponse2> cb);

    /**
     * Path spelling findMissinglocation differs from the method name. Any of the three ids left
     * null is dropped.
     */
    @GET("/findMissinglocation/")
    void findMissingLocation(@Query("locationId") String locationId,
                             @Query("tinyId") String tinyId,
                             @Query("mlocId") String mlocId,
                             Callback<LocationStatusResponse> cb);

    /**
     * Form keys come from the annotations and differ from several parameter names, for example tel
     * goes as telnumber and category1 as categorytext. Only hasStreet is primitive and always
     * posted; every null String field, coordinates included, is left out.
     */
    @POST("/missinglocation/")
    @FormUrlEncoded
    void addEditLocation(@Field("mode") String mode,
                         @Field("action") String action,
                         @Field("hasStreet") boolean hasStreet,
                         @Field("closingReason") String closingReason,
                         @Field("locationId") String locationId,
                         @Field("tinyId") String tinyId,
                         @Field("mlocId") String mlocId,
                         @Field("name") String name,
                         @Field("locality") String locality,
                         @Field("zipcode") String zipcode,
                         @Field("street") String street,
                         @Field("housenumber") String housenumber,
                         @Field("coordX") String coordX,
                         @Field("coordY") String coordY,
                         @Field("telareacode") String telAreaCode,
                         @Field("telnumber") String tel,
                         @Field("faxareacode") String fxAreaCode,
                         @Field("faxnumber") String fx,
                         @Field("mobareacode") String mobAreaCode,
                         @Field("mobnumber") String mobile,
                         @Field("email") String email,
                         @Field("url") String url,
                         @Field("categorytext") String category1,
                         @Field("categorytext2") String category2,
                         @Field("comment") String comment,
                         Callback<ReportResponse> cb);

    /**
     * Multipart variant that sends an image part with the mode, id, name and String coordinates.
     * Null parts are omitted.
     */
    @Multipart
    @POST("/missinglocationByImage/")
    void addEditLocationByImage(
            @Part("mode") String mode,
            @Part("locationId") String locationId,
            @Part("name") String name,
            @Part("image") TypedFile image,
            @Part("coordX") String coordX,
            @Part("coordY") String coordY,
            Callback<ReportResponse> cb);

    /**
     * Posts to addMlocReview. stars and publish are primitives and always sent.
     */
    @POST("/addMlocReview/")
    @FormUrlEncoded
    void reviewNewLocation(@Field("mlocId") String mlocId, @Field("stars") int stars, @Field("text") String text, @Field("publish") boolean publish, Callback<CheckinResponse> cb);

    /**
     * Besides locationId and noNeed4OpeningHour, it posts seven groups of nine fields, one group
     * per suffix Mo, Di, Mi, Do, Fr, Sa and So, which makes 65 fields. Each group has five
     * booleans that are always sent and four time Strings that are dropped when null, so 36
     * booleans reach the server on every call.
     */
    @POST("/addOpeninghour/")
    @FormUrlEncoded
    void addOpeninghour(@Field("locationId") String locationId, @Field("noNeed4OpeningHour") boolean noNeed4OpeningHour,
                        @Field("openingHourClosedMo") boolean openingHourClosedMo, @Field("openThroughLunchMo") boolean openThroughLunchMo,
                        @Field("moOpenEnd") boolean moOpenEnd, @Field("moAmAppointment") boolean moAmAppointment, @Field("moPmAppointment") boolean moPmAppointment,
                        @Field("moAmFrom") String moAmFrom, @Field("moAmTo") String moAmTo, @Field("moPmFrom") String moPmFrom, @Field("moPmTo") String moPmTo,

                        @Field("openingHourClosedDi") boolean openingHourClosedDi, @Field("openThroughLunchDi") boolean openThroughLunchDi,
                        @Field("diOpenEnd") boolean diOpenEnd, @Field("diAmAppointment") boolean diAmAppointment, @Field("diPmAppointment") boolean diPmAppointment,
                        @Field("diAmFrom") String diAmFrom, @Field("diAmTo") String diAmTo, @Field("diPmFrom") String diPmFrom, @Field("diPmTo") String diPmTo,

                        @Field("openingHourClosedMi") boolean openingHourClosedMi, @Field("openThroughLunchMi") boolean openThroughLunchMi,
                        @Field("miOpenEnd") boolean miOpenEnd, @Field("miAmAppointment") boolean miAmAppointment, @Field("miPmAppointment") boolean miPmAppointment,
                        @Field("miAmFrom") String miAmFrom, @Field("miAmTo") String miAmTo, @Field("miPmFrom") String miPmFrom, @Field("miPmTo") String miPmTo,

                        @Field("openingHourClosedDo") boolean openingHourClosedDo, @Field("openThroughLunchDo") boolean openThroughLunchDo,
                        @Field("doOpenEnd") boolean doOpenEnd, @Field("doAmAppointment") boolean doAmAppointment, @Field("doPmAppointment") boolean doPmAppointment,
                        @Field("doAmFrom") String doAmFrom, @Field("doAmTo") String doAmTo, @Field("doPmFrom") String doPmFrom, @Field("doPmTo") String doPmTo,

                        @Field("openingHourClosedFr") boolean openingHourClosedFr, @Field("openThroughLunchFr") boolean openThroughLunchFr,
                        @Field("frOpenEnd") boolean frOpenEnd, @Field("frAmAppointment") boolean frAmAppointment, @Field("frPmAppointment") boolean frPmAppointment,
                        @Field("frAmFrom") String frAmFrom, @Field("frAmTo") String frAmTo, @Field("frPmFrom") String frPmFrom, @Field("frPmTo") String frPmTo,

                        @Field("openingHourClosedSa") boolean openingHourClosedSa, @Field("openThroughLunchSa") boolean openThroughLunchSa, @Field("saOpenEnd") boolean saOpenEnd,
                        @Field("saAmAppointment") boolean saAmAppointment, @Field("saPmAppointment") boolean saPmAppointment,
                        @Field("saAmFrom") String saAmFrom, @Field("saAmTo") String saAmTo, @Field("saPmFrom") String saPmFrom, @Field("saPmTo") String saPmTo,

                        @Field("openingHourClosedSo") boolean openingHourClosedSo, @Field("openThroughLunchSo") boolean openThroughLunchSo,
                        @Field("soOpenEnd") boolean soOpenEnd, @Field("soAmAppointment") boolean soAmAppointment, @Field("soPmAppointment") boolean soPmAppointment,
                        @Field("soAmFrom") String soAmFrom, @Field("soAmTo") String soAmTo, @Field("soPmFrom") String soPmFrom, @Field("soPmTo") String soPmTo,
                        Callback<CheckinResponse> cb);

    /**
     * Deletes a draft by the id posted as reviewDraftId.
     */
    @POST("/removeReviewDraft/")
    @FormUrlEncoded
    void removeReviewDraft(@Field("reviewDraftId") String reviewDraftId, Callback<CheckinResponse> result);

    /**
     * The description is posted under the capitalised key Remark, whereas the upload and favourite
     * calls use lowercase remark. The server receives the key exactly as written.
     */
    @POST("/changeFotoDescription/")
    @FormUrlEncoded
    void changeFotoDescription(@Field("mediaId") String mediaId, @Field("Remark") String remark, Callback<CheckinResponse> result);

}
