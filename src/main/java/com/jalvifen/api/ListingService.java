/*
 * Declares the listing endpoints under the TsListingService.svc path as a Retrofit interface.
 * Clients come from Api, so each call carries the Token header and delivers its result
 * asynchronously to the Callback. GET methods send their arguments as query parameters. The two
 * POST methods serialize a model object as the JSON body through Jackson.
 */
package com.jalvifen.api;

import com.jalvifen.model.AdditionalListingInformation;
import com.jalvifen.model.CreateListingInput;
import com.jalvifen.model.CreateListingResult;
import com.jalvifen.model.ListingCategoryPublic;
import com.jalvifen.model.ListingExt;
import com.jalvifen.model.ListingReplyExt;
import com.jalvifen.model.ListingReplyPublic;
import com.jalvifen.model.MyListingsResponse;
import com.jalvifen.model.RecommandationResponse;
import com.jalvifen.model.SearchResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ListingService {
    @GET("/api/TsListingService.svc/Search")
    void search(@Query("query") String query, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("categoryId") int categoryId, @Query("searchType") String searchType, @Query("isCollectionFree") boolean isCollectionFree, Callback<SearchResponse> cb);

    /**
     * The search type and collection flag come after the paging values here, the reverse of
     * search, so arguments cannot be passed to both in the same order.
     */
    @GET("/api/TsListingService.svc/GetUserListings")
    void getUserListingsAsync(@Query("query") String query, @Query("userId") int userId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("isCollectionFree") boolean isCollectionFree, @Query("searchType") String searchType, Callback<MyListingsResponse> cb);

    @GET("/api/TsListingService.svc/GetAdditionalInfo")
    void getAdditionalInfoAsync(@Query("listingId") int listingId, Callback<AdditionalListingInformation> cb);

    /**
     * follow and unfollow answer with a raw Response, so the body is never converted into a model.
     */
    @GET("/api/TsListingService.svc/Follow")
    void follow(@Query("listingId") int listingId, Callback<Response> cb);

    @GET("/api/TsListingService.svc/Unfollow")
    void unfollow(@Query("listingId") int listingId, Callback<Response> cb);

    /**
     * Unlike the other listing ids in this interface, this one is a long; offset and count select
     * a page of replies.
     */
    @GET("/api/TsListingService.svc/GetReplies")
    void getRepliesAsync(@Query("listingId") long listingId, @Query("offset") int offset, @Query("count") int count, Callback<ArrayList<ListingReplyExt>> cb);

    @POST("/api/TsListingService.svc/CreateReply")
    void createReply(@Body ListingReplyPublic reply, Callback<String> cb);

    @GET("/api/TsListingService.svc/GetAllCategories")
    void getAllCategories(Callback<ArrayList<ListingCategoryPublic>> cb);

    @GET("/api/TsListingService.svc/GetFollowedListings")
    void getFollowedListings(@Query("includeOwn") boolean includeOwn, @Query("onlySold") boolean onlySold, @Query("count") int count, @Query("includeClosed") boolean includeClosed, Callback<ArrayList<ListingExt>> cb);

    @GET("/api/TsListingService.svc/GetPersonalShopper")
    void getPersonalShopper(@Query("page") int page, @Query("pageSize") int pageSize, Callback<RecommandationResponse> cb);

    /**
     * Takes no arguments and hands back the raw Response unparsed.
     */
    @GET("/api/TsListingService.svc/ReloadPersonalShopper")
    void reloadPersonalShopper(Callback<Response> cb);

    /**
     * The CreateListingInput is written as the JSON body, and the answer is parsed into
     * CreateListingResult.
     */
    @POST("/api/TsListingService.svc/CreateListing")
    void createListing(@Body CreateListingInput input, Callback<CreateListingResult> cb);
}
