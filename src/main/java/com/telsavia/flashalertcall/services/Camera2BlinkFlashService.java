/*
 * Blinks the camera torch through the camera2 CameraManager for the feature named in the start
 * intent. onStartCommand reads that feature and sets a cycle count and on and off times, taken
 * from fixed values or stored preferences. initBlink then starts a thread that runs that many
 * startBlinkingFlash cycles and stops the service when done. The main thread and the blink thread
 * share the thread field and the volatile isCall flag. onDestroy interrupts and clears the thread,
 * and each cycle checks that field and a call-off preference before lighting the torch.
 */
package com.telsavia.flashalertcall.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.Utils.Feature;
import com.telsavia.flashalertcall.Utils.Shared;
import com.telsavia.flashalertcall.broadcast.CallReceiverBroadcast;

public class Camera2BlinkFlashService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cycle count and per-cycle torch-on and torch-off times in milliseconds, written by
     * onStartCommand and copied by each blink thread when it is created.
     */
    private int flash_on_time, flash_off_time, flashCount, flashSleep;
    private SharedPreferences sharedPreferences;

    CallReceiverBroadcast batteryNotifyReceiver;
    Thread thread;
    /**
     * Volatile because the main thread writes it in onStartCommand and the blink thread reads it
     * on every cycle.
     */
    volatile boolean isCall;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On and off times are read from the private FlashOnCall preferences file, while counts go
        // through the Shared helper.
        sharedPreferences = getApplicationContext().getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        try {
            // A null intent or an unknown feature name throws here; the catch below stops the
            // service and nothing blinks.
            String featureString = intent.getExtras().getString(getString(R.string.feature_type));
            switch (Feature.valueOf(featureString)) {
                // TEST runs 3 cycles at the stored times; with the 200 ms defaults that is 3 × 400
                // ms = 1.2 s of blinking.
                case TEST:
                    flashCount = 3;
                    flashSleep = 50;
                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);
                    break;
                // SMS uses its own stored count and separate sms on and off times, so SMS and call
                // blinking can differ.
                case SMS:
                    flashCount = Shared.getInstance().getIntValueFromPreference(
                            getString(R.string.flash_per_sms_key),
                            3,
                            getApplicationContext()
                    );
                    flashSleep = Shared.getInstance().getIntValueFromPreference(getString(R.string.flash_blink_speed_key),
                            50,
                            getApplicationContext());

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
                // CALL sets isCall so the thread stops as soon as the call-off preference turns
                // true; the default 350 cycles at 200 ms on and 200 ms off last 350 × 400 ms = 140
                // s.
                case CALL:
                    isCall = true;
                    flashCount = Shared.getInstance().getIntValueFromPreference(
                            getString(R.string.pref_flash_amount_key),
                            350,
                            getApplicationContext()
                    );
                    flashSleep = Shared.getInstance().getIntValueFromPreference(getString(R.string.flash_blink_speed_key),
                            50,
                            getApplicationContext());

                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);
                    break;
                // Fixed 50 ms on and 50 ms off, as in CameraBlinkFlashServices.
                case NOTIFICATION:
                    flashCount = 3;
                    flashSleep = 50;
                    flash_on_time = 50;
                    flash_off_time = 50;
                    break;
                // NON_STOP is not endless: it runs a fixed 350 cycles at the stored call times.
                case NON_STOP:
                    flashCount = 350;
                    flashSleep = 50;
                    flash_on_time = sharedPreferences.getInt("mypref_on_time", 200);
                    flash_off_time = sharedPreferences.getInt("mypref_off_time", 200);
                    break;
                // Any other constant keeps the values of the previous start; on a fresh instance
                // they are zero, so the loop runs no cycles and the service stops.
                default:
                    break;
            }
            // Each start command spawns a new thread and overwrites the field, so onDestroy
            // interrupts only the latest one; older ones see the field cleared.
            initBlink();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // With START_STICKY the system may restart the service with a null intent, which ends in
        // the catch above and stopSelf.
        return START_STICKY;
    }

    /**
     * The sleeps in each cycle run on this background thread, so they never block the main thread.
     */
    void initBlink() {
        thread = new Thread() {
            // The count and times of this start, which a later start may overwrite.
            private final int count = flashCount, onTime = flash_on_time, offTime = flash_off_time;

            @Override
            public void run() {
                super.run();
                try {
                    for (int i = 0; i < count; i++) {
                        Log.e("loop ", "at " + i);
                        // Each cycle checks for onDestroy (null or interrupted thread), and in call
                        // mode for the call-off flag, so blinking stops between cycles.
                        if (thread == null || thread.isInterrupted()) {
                            break;
                        }
                        // In call mode a set call-off preference ends the loop at once; in other
                        // modes it only skips the cycle, so the remaining iterations pass without
                        // sleeping and the service stops right after.
                        if (isCall) {

                            if (Shared.getInstance().getBooleanValueFromPreference(
                                    getString(R.string.pref_call_off_key), false,
                                    getApplicationContext())) {
                                break;
                            } else {
                                startBlinkingFlash(onTime, offTime);
                            }
                        } else {
                            if (!Shared.getInstance().getBooleanValueFromPreference(
                                    getString(R.string.pref_call_off_key), false,
                                    getApplicationContext())) {
                                startBlinkingFlash(onTime, offTime);
                            }
                        }

                    }
                    // Reached after the last cycle or a break, so the service ends itself once
                    // blinking is over.
                    stopSelf();
                } catch (Exception e) {
                    // If showing the toast throws, the inner catch stops the service instead.
                    try {
                        Toast.makeText(Camera2BlinkFlashService.this, "Camera is used by another app flash will not Blink", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        stopSelf();
                    }
                }
            }
        };

        thread.start();
    }

    /**
     * One cycle is onTime with the torch lit, then offTime dark. Camera errors are logged here, so
     * the loop just moves on to the next cycle.
     */
    private void startBlinkingFlash(int onTime, int offTime) {
        // A device with no camera makes index 0 of the id list throw, and that lands in the outer
        // catch and is only logged.
        CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, true);
            try {
                Thread.sleep(onTime);
            } catch (InterruptedException e) {
                camManager.setTorchMode(cameraId, false);
                Log.e("Interrupt 1", e.toString());
                Thread.currentThread().interrupt();
                e.printStackTrace();
                return;
            }
            camManager.setTorchMode(cameraId, false);
            try {
                Thread.sleep(offTime);
            } catch (InterruptedException e) {
                camManager.setTorchMode(cameraId, false);
                Log.e("Interrupt 2", e.toString());
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.toString());
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The filter covers battery level changes and power connect and disconnect events.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        registerReceiver(batteryNotifyReceiver, ifilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("On Destroy", "Destroy");
        // The interrupt wakes the thread from its sleep, and the cleared field makes the next
        // cycle's null check end the loop.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
