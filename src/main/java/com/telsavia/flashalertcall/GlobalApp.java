package com.telsavia.flashalertcall;

import android.app.Application;

import okhttp3.OkHttpClient;

/**
 * The application named in the manifest; it keeps one OkHttpClient for every request the app
 * makes.
 */
public class GlobalApp extends Application {

    private OkHttpClient okHttpClient;

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
