package com.telsavia.flashalertcall.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent of the settings screen: keeps the activity as a Context and asks for runtime
 * permissions.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int PERMISSIONS_REQUEST = 1;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public Activity getContext() {
        return this;
    }

    /**
     * True when every permission is granted; otherwise the missing ones are requested and false
     * is returned.
     */
    public boolean hasPermissionsGranted(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        return false;
    }
}
