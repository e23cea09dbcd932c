package com.example.eastsound.api;

import com.example.eastsound.BaseApplication;
import com.example.eastsound.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds (once) the Retrofit service for the backend at R.string.api_base_url. */
public final class ApiEngine {
    private static ApiService service;

    private ApiEngine() {
    }

    public static synchronized ApiService getInstance() {
        if (service == null) {
            // BaseApplication sets its static context first thing in onCreate.
            String baseUrl = BaseApplication.getContext().getString(R.string.api_base_url);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
