/*
 * Runs Camera2BlinkFlashService for each feature type on a Robolectric camera with a torch,
 * counting torch-on changes reported by CameraManager callbacks and checking that the blink thread
 * slept at least the saved on and off times. Per-feature counts come from the default preferences
 * set before each test, and times from the FlashOnCall preferences through times(). recordTorch
 * and times are also used by the broadcast receiver test and the older camera service test.
 */
package com.telsavia.flashalertcall.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;

import com.telsavia.flashalertcall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class Camera2BlinkFlashServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the blink thread through the torch callback while the test thread reads it.
     */
    private final List<Boolean> torch = new CopyOnWriteArrayList<>();

    /** Adds a torch camera and records each torch change in the list. */
    public static void recordTorch(Application app, List<Boolean> torch) {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, null);
    }

    @Before
    public void addTorch() {
        recordTorch(app, torch);
        // Saves 2 blinks per SMS and 4 per call, which the expected counts below rely on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.flash_per_sms_key), 2).putInt(app.getString(R.string.pref_flash_amount_key), 4).commit();
    }

    @Test
    public void eachFeatureBlinksItsCountForItsTimes() throws Exception {
        // TEST blinks 3 times on the call times, SMS its 2 on the SMS times, CALL its 4, and
        // NON_STOP 350 whatever is saved.
        assertEquals(3, blink("TEST", 20, 0));
        assertEquals(2, blink("SMS", 0, 20));
        assertEquals(4, blink("CALL", 20, 0));
        assertEquals(350, blink("NON_STOP", 0, 0));
        // 350 blinks give 700 changes, and the last, at index 699, turns the torch off.
        assertFalse(torch.get(699));
        long start = System.nanoTime();
        assertEquals(3, blink("NOTIFICATION", 0, 0));
        // With zero saved times, NOTIFICATION still takes at least 3 × 100 ms, so it uses a blink
        // time of its own.
        assertTrue(System.nanoTime() - start >= 3 * 100_000_000L);
        // An unknown or missing feature starts no blink thread.
        assertNull(start("UNKNOWN").get().thread);
        assertNull(start(null).get().thread);
    }

    @Test
    public void destroyEndsBlinkingInEveryMode() throws Exception {
        times(app, 10, 10);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.pref_flash_amount_key), 1000)
                .putInt(app.getString(R.string.flash_per_sms_key), 1000).commit();
        for (String feature : new String[]{"SMS", "CALL"}) {
            torch.clear();
            ServiceController<Camera2BlinkFlashService> blinking = start(feature);
            Thread thread = blinking.get().thread;
            // Waits until the thread has turned the torch on, so destroy arrives mid-blink: 1000
            // blinks of 20 ms each would take about 20 seconds.
            for (long end = System.currentTimeMillis() + 5000; torch.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(1);
            }
            blinking.destroy();
            thread.join(5000);
            assertFalse(thread.isAlive());
            // Destroy must end the thread and leave the torch off.
            assertFalse(torch.get(torch.size() - 1));
        }
    }

    @Test
    public void aSecondStartLeavesTheRunningBlinkItsOwnCount() throws Exception {
        times(app, 100, 0);
        Camera2BlinkFlashService service = start("CALL").get();
        // Kept because the second start replaces service.thread.
        Thread call = service.thread;
        service.onStartCommand(intent("SMS"), 0, 2);
        call.join(5000);
        service.thread.join(5000);
        // Both threads finish with their own counts, 4 for the call and 2 for the SMS, so the
        // second start neither cut the first short nor changed its count.
        assertEquals(4 + 2, Collections.frequency(torch, true));
    }

    /** Saves the call and SMS on/off times that the blink services read. */
    static void times(Application app, int onOff, int smsOnOff) {
        app.getSharedPreferences("FlashOnCall", 0).edit().putInt("mypref_on_time", onOff).putInt("mypref_off_time", onOff)
                .putInt("mypref_sms_on_time", smsOnOff).putInt("mypref_sms_off_time", smsOnOff).commit();
    }

    private Intent intent(String feature) {
        return new Intent(app, Camera2BlinkFlashService.class).putExtra(app.getString(R.string.feature_type), feature);
    }

    private ServiceController<Camera2BlinkFlashService> start(String feature) {
        return Robolectric.buildService(Camera2BlinkFlashService.class, intent(feature)).create().startCommand(0, 1);
    }

    /** Runs the feature to its end, checks it slept the given times, and returns its torch-on count. */
    private int blink(String feature, int onOff, int smsOnOff) throws InterruptedException {
        times(app, onOff, smsOnOff);
        torch.clear();
        long start = System.nanoTime();
        // join waits at most 5 seconds for the blink thread to end.
        start(feature).get().thread.join(5000);
        int ons = Collections.frequency(torch, true);
        // Each blink sleeps its on and off time in ms; only one of the two times is nonzero per
        // call, so their sum is that time. CALL at 20 needs at least 4 × 2 × 20 = 160 ms.
        assertTrue(System.nanoTime() - start >= ons * 2_000_000L * (onOff + smsOnOff));
        return ons;
    }
}
