/*
 * Retrofit interface whose methods each build a Call against a path relative to ApiClient's base
 * URL. Every call yields the raw ResponseBody unparsed, so callers read and interpret the server's
 * reply themselves.
 */
package com.welvirix.picturequotes.service;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {
    @DELETE("Usererposts/{id}")
    Call<ResponseBody> deletePost(@Path("id") long postId);

    @PUT("Like/{id}")
    Call<ResponseBody> likePost(@Path("id") long postId);

    @Multipart
    @POST("Usererposts")
    Call<ResponseBody> uploadMultiple(
            @Part("title") RequestBody title,
            @Part("user_name") RequestBody userName,
            @Part("user_id") RequestBody userId,
            @Part List<MultipartBody.Part> postImages
    );
}
