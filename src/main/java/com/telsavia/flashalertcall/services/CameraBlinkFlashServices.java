/*
 * Blinks the flash through the older android.hardware.Camera API for the feature named in the
 * start intent. onStartCommand picks a cycle count and on and off times. If a call start finds the
 * call-off preference already set, it stops at once; otherwise it queues a flashTask. The task
 * opens the camera, runs the cycles through blinkFlash, which toggles torch mode twice per cycle
 * via flashOnOff, then releases the camera and stops the service. mCamera, params and isFlashOn
 * are shared by these methods and are set up only inside flashRunnable.
 */
package com.telsavia.flashalertcall.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.Utils.Feature;
import com.telsavia.flashalertcall.Utils.Shared;

public class CameraBlinkFlashServices extends Service {

    /**
     * Written by onStartCommand on the main thread and read by the field initializers of each
     * flashTask.
     */
    private int flash_on_time, flash_off_time, flashCount;
    private SharedPreferences sharedPreferences;
    SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;
    /**
     * Opened and released by flashRunnable for each task; flashOnOff and blinkFlash need it and
     * params to be set first.
     */
    private Camera mCamera = null;
    /**
     * isFlashOn mirrors the last torch mode written, so flashOnOff knows which way to toggle.
     */
    private boolean isFlashOn, isCall;
    private Camera.Parameters params;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = getApplicationContext().getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

        try {
            String featureString = intent.getExtras().getString(getString(R.string.feature_type));
            // There is no default branch, so an unlisted constant keeps the previous start's
            // values, or zeros on a fresh instance, which gives a task with no cycles.
            switch (Feature.valueOf(featureString)) {

                case TEST:
                    flashCount = 3;
                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);
                    break;
                case SMS:
                    flashCount = Shared.getInstance().getIntValueFromPreference(
                            getString(R.string.flash_per_sms_key),
                            3,
                            getApplicationContext()
                    );

                    flash_on_time = sharedPreferences.getInt("mypref_sms_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_sms_off_time", 200);
                    break;
                case SMS_TEST:
                    flashCount = Shared.getInstance().getIntValueFromPreference(
                            getString(R.string.flash_per_sms_key),
                            3,
                            getApplicationContext()
                    );
                    flash_on_time = sharedPreferences.getInt("mypref_sms_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_sms_off_time", 200);
                    break;
                case CALL:
                    isCall = true;
                    flashCount = Shared.getInstance().getIntValueFromPreference(
                            getString(R.string.pref_flash_amount_key),
                            350,
                            getApplicationContext()
                    );
                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);
                    break;
                // NOTIFICATION ignores the stored times: 3 cycles of 50 ms on and 50 ms off, 300
                // ms in all.
                case NOTIFICATION:
                    flashCount = 3;
                    flash_on_time = 50;
                    flash_off_time = 50;
                    break;
                case NON_STOP:
                    flashCount = 350;
                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);
                    break;
            }
            // A call start that finds the call-off preference already set quits without opening
            // the camera.
            if (isCall
                    && Shared.getInstance().getBooleanValueFromPreference(
                    getString(R.string.pref_call_off_key), false,
                    getApplicationContext())
                    ) {
                stopSelf();
            } else {
                // execute() uses AsyncTask's serial executor, so repeated starts queue up. Each
                // task keeps the count and times of its own start.
                new flashTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // START_STICKY lets the system restart the service with a null intent, which fails inside
        // the try and stops the service.
        return START_STICKY;
    }

    /**
     * Toggles between torch and off by writing the shared params back to the camera, so
     * flashRunnable must have opened the camera first.
     */
    private void flashOnOff() {
        if (isFlashOn) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            isFlashOn = false;
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
            isFlashOn = true;
        }
    }

    /**
     * Runs flashRunnable off the main thread so its sleeps do not block the service's callbacks.
     */
    class flashTask extends AsyncTask<Void, Void, Void> {
        private final int count = flashCount, onTime = flash_on_time, offTime = flash_off_time;

        @Override
        protected Void doInBackground(Void... aVoid) {
            flashRunnable(count, onTime, offTime);
            return null;
        }
    }

    void flashRunnable(int count, int onTime, int offTime) {
        try {
            // Tasks run one after another, so this open happens only after any earlier task has
            // released the camera.
            mCamera = Camera.open();
            params = mCamera.getParameters();
            // Preview is started before any torch change and stopped before release, bracketing
            // the loop.
            mCamera.startPreview();
            for (int i = 0; i < count; i++) {
                Log.e("loop ", "at " + i);
                // The call-off preference is checked before every cycle in all modes, so setting
                // it also ends SMS and test blinking between cycles.
                if (Shared.getInstance().getBooleanValueFromPreference(
                        getString(R.string.pref_call_off_key), false,
                        getApplicationContext())) {
                    break;
                } else {
                    blinkFlash(onTime, offTime);
                }

            }
            mCamera.stopPreview();
            mCamera.release();
            // Stops the service after a full run or an early break.
            stopSelf();
        } catch (Exception e) {
            // A camera opened before the failure is released too, so later blinks can open it.
            if (mCamera != null) {
                mCamera.release();
            }
            try {
                Toast.makeText(CameraBlinkFlashServices.this, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                stopSelf();
            }
        }
    }

    /**
     * Two toggles per cycle bring the flash back to its starting state: on for onTime, then off for
     * offTime.
     */
    void blinkFlash(int onTime, int offTime) {
        flashOnOff();
        try {
            Thread.sleep(onTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("Interrupt 1", e.toString());
            Thread.currentThread().interrupt();
            return;
        }
        flashOnOff();
        try {
            Thread.sleep(offTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("Interrupt 2", e.toString());
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onDestroy() {
        // Nothing here stops a running task; it ends by its count or by the call-off preference.
        super.onDestroy();
        Log.e("OnDestroy", "Thread");
    }
}
