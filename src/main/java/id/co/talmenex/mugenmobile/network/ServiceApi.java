/*
 * Declares the backend's endpoints as Retrofit methods, each returning an RxJava Observable of the
 * raw Response<ResponseBody>. The body is left as raw bytes, so callers parse the JSON themselves.
 * Because the Response is wrapped, a non-2xx status still arrives as an emitted value and only
 * transport failures end in onError. Nothing is sent until the Observable is subscribed.
 */
package id.co.talmenex.mugenmobile.network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every call of the backend. Each answer is {"message": ..., "data": ...}; a refusal is a non-2xx
 * status whose error body carries "message".
 */
public interface ServiceApi {

    @FormUrlEncoded
    @POST("login")
    Observable<Response<ResponseBody>> loginUser(@Field("email") String email, @Field("password") String password,
                                                 @Field("fcm_token") String fcmToken);

    @FormUrlEncoded
    @POST("register")
    Observable<Response<ResponseBody>> registerUser(@Field("user_name") String userName, @Field("email") String email,
                                                    @Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("forgot_password")
    Observable<Response<ResponseBody>> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("logout")
    Observable<Response<ResponseBody>> logoutUser(@Field("user_id") String userId);

    /**
     * GET endpoints carry the user id as a query parameter in the URL, not in a body.
     */
    @GET("profile")
    Observable<Response<ResponseBody>> getProfile(@Query("user_id") String userId);

    @FormUrlEncoded
    @POST("profile/update")
    Observable<Response<ResponseBody>> updateProfile(@Field("user_id") String userId, @Field("user_name") String name,
                                                     @Field("user_address") String address, @Field("user_phone") String phone);

    @FormUrlEncoded
    @POST("profile/password")
    Observable<Response<ResponseBody>> changePassword(@Field("user_id") String userId, @Field("password") String password,
                                                      @Field("new_password") String newPassword);

    /**
     * In a multipart request the user id travels as its own named part, so callers must wrap it in
     * a RequestBody; the unnamed image part must carry its own part name and file name.
     */
    @Multipart
    @POST("profile/avatar")
    Observable<Response<ResponseBody>> uploadAvatar(@Part("user_id") RequestBody userId, @Part MultipartBody.Part image);

    @GET("point")
    Observable<Response<ResponseBody>> getPoint(@Query("user_id") String userId);

    @GET("voucher")
    Observable<Response<ResponseBody>> getVoucher(@Query("user_id") String userId);

    @GET("car")
    Observable<Response<ResponseBody>> getCarList(@Query("user_id") String userId);

    @GET("service")
    Observable<Response<ResponseBody>> getService(@Query("user_id") String userId);

    /**
     * This is one of two endpoints that take no arguments, so nothing user-specific is sent.
     */
    @GET("call_friend")
    Observable<Response<ResponseBody>> getCallFriend();

    /**
     * The Java parameter names differ from the names sent: name goes as nama_stnk, nopol as
     * no_polisi, type as type_name, and date and time as booking_date and booking_time.
     */
    @FormUrlEncoded
    @POST("booking/service")
    Observable<Response<ResponseBody>> bookService(@Field("user_id") String userId, @Field("nama_stnk") String name,
                                                   @Field("no_polisi") String nopol, @Field("phone") String phone,
                                                   @Field("type_name") String type, @Field("email") String email,
                                                   @Field("booking_date") String date, @Field("booking_time") String time,
                                                   @Field("location") String location, @Field("vehicle_year") String year);

    @FormUrlEncoded
    @POST("booking/form")
    Observable<Response<ResponseBody>> addBooking(@Field("reference") String reference, @Field("service_by") String serviceBy,
                                                  @Field("vehicle_id") String vehicleId, @Field("problem") String problem,
                                                  @Field("service_package") String servicePackage,
                                                  @Field("service_date") String serviceDate, @Field("service_time") String serviceTime,
                                                  @Field("phone") String phone, @Field("note") String note,
                                                  @Field("user_id") String userId);

    /**
     * Every text value, the coordinates included, must be turned into a RequestBody by the caller;
     * the photo goes as the one file part.
     */
    @Multipart
    @POST("ticket")
    Observable<Response<ResponseBody>> submitTicket(@Part("user_id") RequestBody userId, @Part("vehicle_id") RequestBody vehicleId,
                                                    @Part("problem_type") RequestBody problemType,
                                                    @Part("location_latitude") RequestBody latitude,
                                                    @Part("location_longitude") RequestBody longitude,
                                                    @Part MultipartBody.Part image, @Part("description") RequestBody description,
                                                    @Part("phone") RequestBody phone);

    /**
     * Two overloads share the inbox path: this one sends no page parameter at all, and the one
     * below adds it for paging.
     */
    @GET("inbox")
    Observable<Response<ResponseBody>> inboxService(@Query("user_id") String userId, @Query("type") int type);

    @GET("inbox")
    Observable<Response<ResponseBody>> inboxService(@Query("user_id") String userId, @Query("type") int type,
                                                    @Query("page") int page);

    /**
     * Marks one message as read for one user; both ids travel as form fields.
     */
    @FormUrlEncoded
    @POST("inbox/read")
    Observable<Response<ResponseBody>> readInbox(@Field("user_id") String userId, @Field("message_id") String messageId);

    /**
     * STNK and BPKB tracking share one reply shape, which ShowroomPresenter reads from data.number
     * and data.progress.
     */
    @GET("tracking/stnk")
    Observable<Response<ResponseBody>> getSTNK(@Query("user_id") String userId);

    @GET("tracking/bpkb")
    Observable<Response<ResponseBody>> getBPKB(@Query("user_id") String userId);

    @GET("brochure")
    Observable<Response<ResponseBody>> getBrochure();
}
