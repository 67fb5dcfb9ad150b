/*
 * Tests CameraBlinkFlashServices, which blinks through the older Camera API in a background
 * AsyncTask. AsyncTasks go to a paused executor, so each test runs queued tasks itself with
 * runAll, which returns how many ran, and the FlashModeCamera shadow records each flash mode set.
 * Counts and timing mirror the Camera2 service tests and reuse their times() helper; the shadow's
 * failing switch checks that a camera is released when setting the torch throws.
 */
package com.telsavia.flashalertcall.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.telsavia.flashalertcall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraBlinkFlashServicesTest.FlashModeCamera.class)
public class CameraBlinkFlashServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds AsyncTasks until runAll, so nothing blinks before the test asks.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    /** Records every flash mode the service sets, and the camera it sets it on; fails while failing is set. */
    @Implements(Camera.class)
    public static class FlashModeCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow; the test reaches the record through the
         * class.
         */
        static final List<String> modes = Collections.synchronizedList(new ArrayList<>());
        static volatile boolean failing;
        static volatile FlashModeCamera last;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Set before the failure so the camera that threw can still be checked for release.
            last = this;
            if (failing) {
                throw new RuntimeException("setParameters failed");
            }
            // Recorded before the base shadow applies the parameters; the torch count reads
            // FLASH_MODE_TORCH entries.
            modes.add(parameters.getFlashMode());
            super.setParameters(parameters);
        }
    }

    @Before
    public void setUp() {
        // failing is static and would otherwise carry over from the failing-camera test.
        FlashModeCamera.failing = false;
        // Sends every AsyncTask the service starts to the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.flash_per_sms_key), 2).putInt(app.getString(R.string.pref_flash_amount_key), 4).commit();
    }

    @Test
    public void eachFeatureTogglesTheTorchItsCountForItsTimes() {
        assertEquals(3, blink("TEST", 20, 0));
        assertEquals(2, blink("SMS", 0, 20));
        assertEquals(4, blink("CALL", 20, 0));
        assertEquals(350, blink("NON_STOP", 0, 0));
        // 350 blinks set 700 modes; the last, at index 699, is off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, FlashModeCamera.modes.get(699));
        start("UNKNOWN");
        start(null);
        // An unknown or missing feature queues no task.
        assertFalse(executor.hasQueuedTasks());
    }

    @Test
    public void callAlreadyOffStopsWithoutOpeningTheCamera() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_call_off_key), true).commit();
        // With the call already marked off, the service stops itself at once and queues nothing,
        // so no camera is opened.
        assertTrue(shadowOf(start("CALL")).isStoppedBySelf());
        assertEquals(0, executor.runAll());
    }

    @Test
    public void aQueuedStartLeavesTheEarlierTaskItsOwnCount() {
        Camera2BlinkFlashServiceTest.times(app, 0, 0);
        FlashModeCamera.modes.clear();
        // The SMS start arrives while the CALL task is still queued.
        start("CALL").onStartCommand(intent("SMS"), 0, 2);
        assertEquals(2, executor.runAll());
        // Both tasks run, each with its own count, 4 and 2.
        assertEquals(4 + 2, Collections.frequency(FlashModeCamera.modes, Camera.Parameters.FLASH_MODE_TORCH));
    }

    @Test
    public void aTorchThatFailsAfterOpeningReleasesTheCamera() {
        FlashModeCamera.failing = true;
        start("TEST");
        // The task still runs once, and the camera it opened ends up released after setParameters
        // throws.
        assertEquals(1, executor.runAll());
        assertTrue(FlashModeCamera.last.isReleased());
    }

    private Intent intent(String feature) {
        return new Intent(app, CameraBlinkFlashServices.class).putExtra(app.getString(R.string.feature_type), feature);
    }

    private CameraBlinkFlashServices start(String feature) {
        return Robolectric.buildService(CameraBlinkFlashServices.class, intent(feature)).create().startCommand(0, 1).get();
    }

    /** Runs the feature's task to its end, checks it slept the given times, and returns its torch-on count. */
    private int blink(String feature, int onOff, int smsOnOff) {
        Camera2BlinkFlashServiceTest.times(app, onOff, smsOnOff);
        FlashModeCamera.modes.clear();
        start(feature);
        long start = System.nanoTime();
        // Exactly one task must have been queued; runAll returns only after it ends, so the
        // elapsed time covers the whole blink.
        assertEquals(1, executor.runAll());
        int ons = Collections.frequency(FlashModeCamera.modes, Camera.Parameters.FLASH_MODE_TORCH);
        // As in the Camera2 test, each blink sleeps its on plus off time: TEST at 20 needs at
        // least 3 × 2 × 20 = 120 ms.
        assertTrue(System.nanoTime() - start >= ons * 2_000_000L * (onOff + smsOnOff));
        return ons;
    }
}
