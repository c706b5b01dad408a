/*
 * Retrofit service interface in which every method POSTs a JSON body to the same relative path
 * "api/index.php". The calls differ only in their request type and the response type they expect.
 * downloadConfig is marked @Streaming, so its body is read from the network as it is consumed
 * rather than buffered in memory.
 */
package com.torlenia.toxbooster.component.network;

import androidx.annotation.Keep;

import com.torlenia.toxbooster.component.article.ArticleRequest;
import com.torlenia.toxbooster.component.article.ArticleResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

@Keep
public interface ServerApi {
    @POST("api/index.php")
    Call<ArticleResponse> getAppVersion(@Body ArticleRequest articleRequest);

    @POST("api/index.php")
    Call<ServerResponse> getAppStatus(@Body ConfigRequest configRequest);

    @POST("api/index.php")
    Call<ArticleResponse> getArticle(@Body ArticleRequest articleRequest);

    @POST("api/index.php")
    @Streaming
    Call<ResponseBody> downloadConfig(@Body ConfigRequest configRequest);

    @POST("api/index.php")
    Call<ServerResponse> getConfig(@Body ConfigRequest configRequest);

    @POST("api/index.php")
    Call<ReportBugsResponse> reportBugs(@Body ReportBugsRequest reportBugsRequest);
}
