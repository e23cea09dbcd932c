/*
 * Lazily builds one shared ApiService on the first getInstance call and returns that same instance
 * afterwards. Every request goes through CallerInterceptor, which reads the stored "user" JSON
 * from SharedPreferencesUtil and adds the X-User-Id header when a user id is present. Answers come
 * back as RxJava 1 Observables whose bodies Gson parses into the ApiService return types.
 */
package com.example.eastsound.api;

import com.example.eastsound.BaseApplication;
import com.example.eastsound.R;

import android.text.TextUtils;

import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds (once) the Retrofit service for the backend at R.string.api_base_url. */
public final class ApiEngine {
    /**
     * Null until the first getInstance; it is only written inside that synchronized method, so two
     * first callers still get one client.
     */
    private static ApiService service;

    private ApiEngine() {
    }

    /** Sends the signed-in user's id with every call (header X-User-Id), as the calls without a user_id need it. */
    private static class CallerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String json = SharedPreferencesUtil.getInstance().getString("user");
            // Read again for every request rather than cached, so a stored login or logout takes
            // effect on the next call; with no stored user or no id the request goes out
            // unchanged.
            LoginUserBean user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LoginUserBean.class);
            if (user == null || user.getUser_id() == null) {
                return chain.proceed(chain.request());
            }
            return chain.proceed(chain.request().newBuilder().header("X-User-Id", user.getUser_id()).build());
        }
    }

    public static synchronized ApiService getInstance() {
        if (service == null) {
            // BaseApplication sets its static context first thing in onCreate.
            String baseUrl = BaseApplication.getContext().getString(R.string.api_base_url);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new CallerInterceptor())
                    .build();
            // Retrofit rejects a base URL that does not end in '/', and it appends the relative
            // @POST paths of ApiService to it.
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
