/*
 * Declares the Retrofit endpoints of the user service: a form-encoded login, two logout GETs and a
 * lookup of one user by numeric id. Each method that takes a Callback runs asynchronously and
 * hands its result to that callback. The get overload without one returns the User directly and so
 * blocks the calling thread.
 */
package com.jalvifen.api;

import com.jalvifen.model.LoginResponse;
import com.jalvifen.model.User;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

@SuppressWarnings("ALL")
public interface UserService {
    /**
     * Differs from logout below only in the letter case of the path. Both send a GET with no
     * parameters and return the raw Response.
     */
    @GET("/api/TsUserService.svc/Logout")
    void logoff(Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/TsUserService.svc/login")
    void login(@Field("username") String email, @Field("password") String password, @Field("clientName") String clientName, @Field("createPersistentCookie") boolean createPersistentCookie, Callback<LoginResponse> callback);

    @GET("/api/TsUserService.svc/logout")
    void logout(Callback<Response> callback);

    @GET("/api/TsUserService.svc/GetTsUserByUserId")
    User get(@Query("userId") int userId);

    @GET("/api/TsUserService.svc/GetTsUserByUserId")
    void get(@Query("userId") int userId, Callback<User> cb);
}
