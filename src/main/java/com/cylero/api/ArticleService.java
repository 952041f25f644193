/*
 * Declares one Retrofit GET that fetches a page of system-message articles by page number.
 */
package com.cylero.api;

import com.cylero.models.ListArticlesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ArticleService {

    @GET("api/v0/system-message/list")
    Call<ListArticlesResponse.Builder> listArticles(@Query("page") int page);
}
