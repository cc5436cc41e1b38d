package com.welvirix.picturequotes.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Builds a new Retrofit instance on each call, with Gson converting the JSON.
     */
    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl("https://api.example/apps/picture_quotes/Api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
