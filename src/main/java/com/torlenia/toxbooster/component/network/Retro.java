package com.torlenia.toxbooster.component.network;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;


import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Keep
public final class Retro {
    public final Retrofit getRetrofitInstance() {
        // Lenient mode accepts slightly malformed JSON, such as unquoted names, instead of
        // throwing.
        Gson gson = new GsonBuilder().setLenient().create();
        // The clients built below are never handed to Retrofit.
        try {
            TrustManager[] trustManagerArr = {new SslTrustManager()};
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> Log.d("OkHttp", message));
            httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BASIC);
            SSLContext instance = SSLContext.getInstance("SSL");
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance(\"SSL\")");
            instance.init(null, trustManagerArr, new SecureRandom());
            SSLSocketFactory socketFactory = instance.getSocketFactory();
            Intrinsics.checkNotNullExpressionValue(socketFactory, "sslContext.getSocketFactory()");
            OkHttpClient.Builder addInterceptor = new OkHttpClient.Builder().sslSocketFactory(socketFactory, (X509TrustManager) trustManagerArr[0]).hostnameVerifier((hostname, session) -> true).addInterceptor(httpLoggingInterceptor);
            addInterceptor.build();
        } catch (Exception e) {
            // Checked exceptions from the SSL setup, such as NoSuchAlgorithmException, are
            // rethrown unchecked, so any such failure aborts the whole call.
            throw new RuntimeException(e);
        }
        // Rebuilds the request without changes and passes it on.
        Interceptor root = chain -> {
            Intrinsics.checkNotNullParameter(chain, "chain");
            return chain.proceed(chain.request().newBuilder().build());
        };
        new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.MINUTES).addNetworkInterceptor(root).build();
        // With no client set, Retrofit.Builder creates its own default OkHttpClient for this
        // instance.
        Retrofit build = new Retrofit.Builder().baseUrl(Intrinsics.stringPlus(System.getProperty("server.url", "https://server.example"), "/")).addConverterFactory(GsonConverterFactory.create(gson)).build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder()\n            .b\u2026on))\n            .build()");
        return build;
    }
}
