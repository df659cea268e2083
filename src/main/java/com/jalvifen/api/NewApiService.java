/*
 * Declares the v2 endpoints as a Retrofit interface, covering login, the current user, signup,
 * feedback, boot data, category sizes, closing listings, payment, trades and addresses. Most
 * answers are wrapped in ApiResponse with the payload type as its parameter; login alone returns
 * LoginResponse. Paths with braces are filled from @Path arguments. Payment and trade each have a
 * GET returning options at the same path as the POST that submits.
 */
package com.jalvifen.api;

import com.jalvifen.api.dto.TSApiBootUp;
import com.jalvifen.api.dto.TSApiBuyNowAcceptRequest;
import com.jalvifen.api.dto.TSApiBuyNowDeclineRequest;
import com.jalvifen.api.dto.TSApiCategorySizes;
import com.jalvifen.api.dto.TSApiCreateUser;
import com.jalvifen.api.dto.TSApiCreateUserStart;
import com.jalvifen.api.dto.TSApiLighthouseFeedback;
import com.jalvifen.api.dto.TSApiPayment;
import com.jalvifen.api.dto.TSApiPaymentOptions;
import com.jalvifen.api.dto.TSApiPaymentResult;
import com.jalvifen.api.dto.TSApiSubOrder;
import com.jalvifen.api.dto.TSApiTradeCreate;
import com.jalvifen.api.dto.TSApiTradeOptions;
import com.jalvifen.api.dto.TSApiTradeResult;
import com.jalvifen.api.dto.TSApiUserAddress;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.LoginResponse;
import com.jalvifen.model.UserMe;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface NewApiService {
    /**
     * FormUrlEncoded sends username and password as form fields in the request body, not as JSON
     * or query parameters.
     */
    @FormUrlEncoded
    @POST("/api/v2/login")
    void login(@Field("username") String username, @Field("password") String password, Callback<LoginResponse> callback);

    /**
     * Takes no user id; the server knows the user only from the Token header Api adds.
     */
    @GET("/api/v2/me")
    void me(Callback<ApiResponse<UserMe>> callback);

    /**
     * The terms version goes as a query parameter; the answer, TSApiCreateUserStart, carries
     * Country entries.
     */
    @GET("/api/v2/users/start")
    void createUserStart(@Query("termsVersion") String termsVersion, Callback<ApiResponse<TSApiCreateUserStart>> callback);

    /**
     * The body is a TSApiCreateUser, whose annotated getters name the JSON keys.
     */
    @POST("/api/v2/users")
    void createUser(@Body TSApiCreateUser user, Callback<ApiResponse<String>> callback);

    /**
     * Records an unfinished signup. Nothing waits for the answer: the call is made with a null
     * callback, which Api replaces with one that ignores the answer.
     */
    @POST("/api/v2/users/tracksignup")
    void trackSignup(@Query("email") String email, @Query("name") String name, Callback<ApiResponse<Object>> callback);

    @POST("/api/v2/feedback")
    void sendFeedback(@Body TSApiLighthouseFeedback feedback, Callback<ApiResponse<String>> callback);

    @GET("/api/v2/bootup")
    void getBootUp(Callback<ApiResponse<TSApiBootUp>> callback);

    /**
     * categoryId fills the path segment, so 12 requests /api/v2/categories/12/sizes.
     */
    @GET("/api/v2/categories/{categoryId}/sizes")
    void CategorySizes(@Path("categoryId") int categoryId, Callback<ApiResponse<TSApiCategorySizes>> callback);

    /**
     * soldOnJalvifen is sent as an int query parameter, while the listing id fills the path.
     */
    @POST("/api/v2/listings/{listingId}/close")
    void closeListing(@Path("listingId") int listingId, @Query("soldOnJalvifen") int soldOnJalvifen, Callback<ApiResponse<Object>> callback);

    /**
     * Listing ids are long here, but int in closeListing and in the ListingService calls other
     * than getRepliesAsync.
     */
    @GET("/api/v2/listings/{listingId}/pay")
    void payStart(@Path("listingId") long listingId, Callback<ApiResponse<TSApiPaymentOptions>> callback);

    /**
     * Posts a TSApiPayment body to the same path payStart reads its options from.
     */
    @POST("/api/v2/listings/{listingId}/pay")
    void pay(@Path("listingId") long listingId, @Body TSApiPayment payment, Callback<ApiResponse<TSApiPaymentResult>> callback);

    @GET("/api/v2/listings/{listingId}/trade")
    void tradeStart(@Path("listingId") long listingId, Callback<ApiResponse<TSApiTradeOptions>> callback);

    @POST("/api/v2/listings/{listingId}/trade")
    void trade(@Path("listingId") long listingId, @Body TSApiTradeCreate trade, Callback<ApiResponse<Object>> callback);

    /**
     * userId fills the path; isOpen goes under the query key open, and page pages through the
     * results.
     */
    @GET("/api/v2/users/{userId}/trades")
    void trades(@Path("userId") int userId, @Query("open") boolean isOpen, @Query("page") int page, Callback<ApiResponse<TSApiTradeResult>> callback);

    /**
     * Takes an int sub-order id, the same kind TSApiTrade.getSubOrderId returns.
     */
    @GET("/api/v2/trades/{subOrderId}")
    void getTrade(@Path("subOrderId") int subOrderId, Callback<ApiResponse<TSApiSubOrder>> callback);

    /**
     * These sub-order actions send no body; the id in the path is their only input.
     */
    @POST("/api/v2/trades/{subOrderId}/declinetsh")
    void declineTSH(@Path("subOrderId") int subOrderId, Callback<ApiResponse<Object>> callback);

    @POST("/api/v2/trades/{subOrderId}/canceltsh")
    void cancelTSH(@Path("subOrderId") int subOrderId, Callback<ApiResponse<Object>> callback);

    @POST("/api/v2/trades/{subOrderId}/cancelbuynow")
    void cancelBuyNow(@Path("subOrderId") int subOrderId, Callback<ApiResponse<Object>> callback);

    /**
     * Buy-now accept and decline carry their data in a request body instead of the path.
     */
    @POST("/api/v2/buynow/accept")
    void acceptBuyNow(@Body TSApiBuyNowAcceptRequest request, Callback<ApiResponse<Object>> callback);

    @POST("/api/v2/buynow/decline")
    void declineBuyNow(@Body TSApiBuyNowDeclineRequest request, Callback<ApiResponse<Object>> callback);

    /**
     * Shipping options arrive as plain strings inside the ApiResponse.
     */
    @GET("/api/v2/shippingoptions")
    void shippingOptions(Callback<ApiResponse<ArrayList<String>>> callback);

    @GET("/api/v2/me/addresses")
    void getAddresses(Callback<ApiResponse<ArrayList<TSApiUserAddress>>> callback);
}
