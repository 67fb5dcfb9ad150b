package com.telsavia.flashalertcall.Utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.telsavia.flashalertcall.R;

/**
 * The app's toggles in its default SharedPreferences, and the start of the blink services.
 */
public class Shared {

    private static Shared instance;

    /**
     * The runtime permissions that the call and SMS alerts need.
     */
    public final String[] SMS = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE};

    public static synchronized Shared getInstance() {
        if (instance == null) {
            instance = new Shared();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBooleanValueFromPreference(String key, boolean defaultValue, Context context) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public int getIntValueFromPreference(String key, int defaultValue, Context context) {
        return preferences(context).getInt(key, defaultValue);
    }

    public void saveBooleanToPreferences(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public void saveIntToPreferences(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public boolean isNotMarshMallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public void startFlashBlinkService(String feature, Context context, String serviceSimpleName) {
        startFlashBlinkService(context, serviceSimpleName, feature);
    }

    /**
     * Starts the service of that simple name in the services package, with the feature's name
     * under the feature_type extra.
     */
    public void startFlashBlinkService(Context context, String serviceSimpleName, String feature) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.telsavia.flashalertcall.services." + serviceSimpleName);
        intent.putExtra(context.getString(R.string.feature_type), feature);
        context.startService(intent);
    }
}
