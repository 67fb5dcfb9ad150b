/*
 * Sends phone-state and SMS broadcasts through the application, takes the blink service start the
 * receiver asks for, and runs Camera2BlinkFlashService on that intent while recording each torch
 * change. A null start means the receiver declined, which is how each settings gate is checked.
 * Switches live in the default preferences, which settings() resets, while blink times and the
 * time window live in the FlashOnCall preferences.
 */
package com.telsavia.flashalertcall.broadcast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.services.Camera2BlinkFlashService;
import com.telsavia.flashalertcall.services.Camera2BlinkFlashServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Torch changes arrive from the service's blink thread while the test thread reads them, hence
     * a copy-on-write list.
     */
    private final List<Boolean> torch = new CopyOnWriteArrayList<>();

    @Test
    public void ringingCallBlinksUntilTheCallEnds() throws Exception {
        // 1000 blinks of 10 ms on and 10 ms off last far longer than await's 5 seconds, so the
        // call is still blinking when it ends.
        settings().putInt(key(R.string.pref_flash_amount_key), 1000).commit();
        app.getSharedPreferences("FlashOnCall", 0).edit().putInt("mypref_on_time", 10).putInt("mypref_off_time", 10).commit();
        Intent intent = phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(Camera2BlinkFlashService.class.getName(), intent.getComponent().getClassName());
        assertEquals("CALL", intent.getStringExtra(key(R.string.feature_type)));
        ShadowService blink = shadowOf(run(intent));
        // Waits for the first off, then checks that blinking began with on followed by off.
        assertTrue(await(() -> torch.contains(false)));
        assertEquals(List.of(true, false), torch.subList(0, 2));
        // The idle state ends the call; the running service then stops itself with the torch left
        // off.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(await(blink::isStoppedBySelf));
        assertFalse(torch.get(torch.size() - 1));
    }

    @Test
    public void smsBlinksItsCountUnlessSmsAlertsAreOff() throws Exception {
        settings().putInt(key(R.string.flash_per_sms_key), 2).commit();
        // Two blinks with 1 ms times finish quickly and give exactly on, off, on, off.
        app.getSharedPreferences("FlashOnCall", 0).edit().putInt("mypref_sms_on_time", 1).putInt("mypref_sms_off_time", 1).commit();
        Intent intent = sms();
        assertEquals("SMS", intent.getStringExtra(key(R.string.feature_type)));
        ShadowService blink = shadowOf(run(intent));
        assertTrue(await(blink::isStoppedBySelf));
        assertEquals(List.of(true, false, true, false), torch);
        settings().putBoolean(key(R.string.pref_sms_key), false).commit();
        // With SMS alerts off the receiver starts no service.
        assertNull(sms());
    }

    @Test
    public void eachSettingGatesTheRingingCall() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        PowerManager power = app.getSystemService(PowerManager.class);
        // The power switch is not saved yet, so no call blinks.
        assertFalse(rings());
        settings().commit();
        // Cleared settings with power on are enough for a ringing call to blink.
        assertTrue(rings());
        settings().putBoolean(key(R.string.pref_call_mode_key), false).commit();
        assertFalse(rings());
        settings().putBoolean(key(R.string.pref_normal_mode_key), false).commit();
        assertFalse(rings());
        // settings() clears the earlier switches, so only the ringer mode differs here.
        settings().commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse(rings());
        settings().putBoolean(key(R.string.pref_silent_key), true).commit();
        assertTrue(rings());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(rings());
        settings().putBoolean(key(R.string.pref_vibrate_key), false).commit();
        assertFalse(rings());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Screen-off-only mode blocks the call while the screen is interactive.
        settings().putBoolean(key(R.string.SCREEN_OFF_ON), true).commit();
        shadowOf(power).setIsInteractive(true);
        assertFalse(rings());
        shadowOf(power).setIsInteractive(false);
        assertTrue(rings());
        settings().putBoolean(key(R.string.pref_timer_switch_key), true).commit();
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // A window starting an hour from now excludes the present minute; window() wraps values
        // past midnight.
        window(minute + 60, minute + 120);
        assertFalse(rings());
        // Both branches give a window crossing midnight that holds now: at 10:00 (600) it runs
        // 23:00 to 11:00, at 15:00 (900) it runs 14:00 to 1:00.
        window(minute < 720 ? 1380 : minute - 60, minute < 720 ? minute + 60 : 60);
        assertTrue(rings());
        // 28 of a scale of 200 is 14 percent; the sticky broadcast makes this the battery state
        // the receiver reads, and with no limit saved the call no longer blinks.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 28).putExtra(BatteryManager.EXTRA_SCALE, 200));
        assertFalse(rings());
        // A saved limit of 14 lets a battery at 14 percent ring again; this settings() call also
        // clears the timer switch.
        settings().putInt(key(R.string.pref_battery_percent), 14).commit();
        assertTrue(rings());
    }

    private String key(int id) {
        return app.getString(id);
    }

    /** The settings as MainActivity leaves them after its first run. */
    private SharedPreferences.Editor settings() {
        // Each call starts from empty preferences, so every commit replaces whatever the previous
        // one saved.
        return PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean(key(R.string.pref_power_key), true);
    }

    private Intent phoneState(String state) {
        return send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private Intent sms() {
        return send(new Intent("android.provider.Telephony.SMS_RECEIVED"));
    }

    private Intent send(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // started service is read.
        shadowOf(getMainLooper()).idle();
        // Takes and removes the next recorded service start, or null if the receiver started none.
        return shadowOf(app).getNextStartedService();
    }

    private boolean rings() {
        return phoneState(TelephonyManager.EXTRA_STATE_RINGING) != null;
    }

    /** Saves the start and end minutes of the day as MainActivity.onTimeSet does. */
    private void window(int from, int to) {
        // Example: from 1500 saves hour 1500 % 1440 / 60 = 1 and minute 1500 % 60 = 0, that is
        // 1:00; the minute needs no % 1440 because 1440 is a multiple of 60.
        app.getSharedPreferences("FlashOnCall", 0).edit().putInt("TIME_FROMhour", from % 1440 / 60).putInt("TIME_FROMminute", from % 60)
                .putInt("TIME_TO_hours", to % 1440 / 60).putInt("TIME_TOminute", to % 60).commit();
    }

    private boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls every millisecond for up to 5 seconds; the check after the loop lets a condition
        // met at the deadline still pass.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }
        return condition.getAsBoolean();
    }

    private Camera2BlinkFlashService run(Intent intent) {
        // The recorder is registered before the service is created so its first torch change is
        // caught.
        Camera2BlinkFlashServiceTest.recordTorch(app, torch);
        // startCommand returns once the blink thread has started; the tests then wait on torch
        // changes or on the self stop.
        return Robolectric.buildService(Camera2BlinkFlashService.class, intent).create().startCommand(0, 1).get();
    }
}
