package com.velrelin.cashless.Database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. The server address is the system property
 * "cashless.base_url" (default http://127.0.0.1:8080/); the client is built on first use and built
 * again when that property has changed.
 */
public class Database {
    public static String KEY = "cashless";

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    private static Retrofit retrofit;
    private static String baseUrl;

    public static Retrofit getClient(Context context) {
        String url = System.getProperty("cashless.base_url", DEFAULT_BASE_URL);
        if (retrofit == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    // Dates such as updated_at come as "yyyy-MM-dd HH:mm:ss".
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                    // Callbacks run on the main thread, as Retrofit does by itself on a device.
                    .callbackExecutor(mainHandler::post)
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
