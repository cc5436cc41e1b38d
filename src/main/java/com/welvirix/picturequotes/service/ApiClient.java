package com.welvirix.picturequotes.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /** The server's base URL; a test points it at a stand-in on this machine. */
    public static String baseUrl = "https://api.example/apps/picture_quotes/Api/";

    /**
     * Builds a new Retrofit instance on each call, with Gson converting the JSON.
     */
    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
