/*
 * Plain data holder that Gson fills from one picture-quote JSON object, matching each
 * @SerializedName key to the public field below it. Keys missing from the JSON leave their fields
 * null, and every value except id arrives as a String.
 */
package com.welvirix.picturequotes.response;

import com.google.gson.annotations.SerializedName;

public class PictureQuotesResponse {


    @SerializedName("id")
    public Integer id;

    @SerializedName("status")
    public  String status;

    @SerializedName("photo")
    public  String photo;

    @SerializedName("like_count")
    public  String like_count;

    @SerializedName("category")
    public  String category;

    @SerializedName("title")
    public  String title;

    @SerializedName("date")
    public  String date;

    @SerializedName("user_name")
    public  String user_name;

    @SerializedName("user_id")
    public  String user_id;


    public PictureQuotesResponse() {
    }


    /**
     * Sets only photo and user_id; every other field stays null.
     */
    public PictureQuotesResponse(String photo, String user_id) {
        this.photo = photo;
        this.user_id = user_id;
    }

}
