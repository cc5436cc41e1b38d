/*
 * Plain JUnit tests of ApiService's upload, like and delete calls, run through ApiClient against a
 * QuotesServer on loopback. Each test starts a new server on a free port and stops it afterwards,
 * so posts and ids never carry over between tests. Responses are read as raw JSON and parsed with
 * Gson into PictureQuotesResponse.
 */
package com.welvirix.picturequotes.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.welvirix.picturequotes.response.PictureQuotesResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import quotesserver.QuotesServer;
import retrofit2.Response;

public class ApiClientTest {
    QuotesServer server;

    @Before
    public void start() throws Exception {
        server = new QuotesServer();
        // baseUrl is static and the port differs on each run, so it is set again for every test's
        // server.
        ApiClient.baseUrl = server.baseUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    static MultipartBody.Part image(String name) {
        // Each image is a form part named "post_images[]" with three bytes of content; only its
        // file name is checked.
        return MultipartBody.Part.createFormData("post_images[]", name,
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
    }

    PictureQuotesResponse[] upload(String... names) throws Exception {
        MultipartBody.Part[] parts = new MultipartBody.Part[names.length];
        for (int i = 0; i < names.length; i++) {
            parts[i] = image(names[i]);
        }
        Response<ResponseBody> response = ApiClient.getApiService()
                .uploadMultiple(text("Be kind"), text("Ana"), text("7"), Arrays.asList(parts)).execute();
        // An upload answers with a JSON array holding one post per image part.
        return new Gson().fromJson(response.body().string(), PictureQuotesResponse[].class);
    }

    @Test
    public void uploadMakesAPostOfEachImage() throws Exception {
        PictureQuotesResponse[] posts = upload("a.jpg", "b.jpg");
        assertEquals(2, posts.length);
        // Posts come back in upload order, so the second one is b.jpg.
        assertEquals("b.jpg", posts[1].photo);
        for (PictureQuotesResponse post : posts) {
            assertEquals("Be kind", post.title);
            assertEquals("Ana", post.user_name);
            assertEquals("7", post.user_id);
            assertEquals("0", post.like_count);
        }
    }

    @Test
    public void likeCountsEachLike() throws Exception {
        long id = upload("a.jpg")[0].id;
        // Two likes on a post that starts at "0" must give "2"; the count travels as a string.
        ApiClient.getApiService().likePost(id).execute();
        ResponseBody liked = ApiClient.getApiService().likePost(id).execute().body();
        assertEquals("2", new Gson().fromJson(liked.string(), PictureQuotesResponse.class).like_count);
    }

    @Test
    public void deleteRemovesThePostAndAnUnknownIdIsNotFound() throws Exception {
        PictureQuotesResponse[] posts = upload("a.jpg", "b.jpg");
        // After deleting the first of two posts, only one remains. A second delete and a like on
        // that id both answer 404.
        assertEquals(200, ApiClient.getApiService().deletePost(posts[0].id).execute().code());
        assertEquals(1, server.posts.size());
        assertEquals(404, ApiClient.getApiService().deletePost(posts[0].id).execute().code());
        assertEquals(404, ApiClient.getApiService().likePost(posts[0].id).execute().code());
    }
}
