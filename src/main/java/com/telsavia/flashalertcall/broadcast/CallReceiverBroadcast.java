/*
 * Turns phone-state and SMS broadcasts into flash alerts. A ringing call or an incoming SMS goes
 * through isAlertAllowed, which checks in turn the power switch, the call or SMS switch, the
 * switch for the current ringer mode, the screen-off option, the battery threshold and the timer
 * window. If every check passes, startBlink writes the call-off flag as false and starts a blink
 * service with the Feature name. An answered or ended call writes the same flag as true. The
 * switches come from the default preferences through Shared, and the timer window comes from the
 * separate "FlashOnCall" file.
 */
package com.telsavia.flashalertcall.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.Utils.Feature;
import com.telsavia.flashalertcall.Utils.Shared;
import com.telsavia.flashalertcall.services.Camera2BlinkFlashService;
import com.telsavia.flashalertcall.services.CameraBlinkFlashServices;

import java.util.Calendar;

/**
 * Starts the blink service for a ringing call or an incoming SMS when the settings saved by the
 * main screen allow it, and raises the call-off flag once the call is answered or ends.
 */
public class CallReceiverBroadcast extends BroadcastReceiver {

    /**
     * The SMS broadcast's action, matched as a plain string against the intent's action.
     */
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Only the ringing state can start a blink; any other state value falls through to the
            // off-hook and idle check.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                if (isAlertAllowed(context, R.string.pref_call_mode_key)) {
                    startBlink(context, Feature.CALL);
                }
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                    || TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // Answering and hanging up both write true. startBlink writes false before it
                // starts a service, so the flag is false only between an alert's start and the
                // next off-hook or idle broadcast.
                Shared.getInstance().saveBooleanToPreferences(
                        context.getString(R.string.pref_call_off_key), true, context);
            }
        } else if (SMS_RECEIVED.equals(action)) {
            if (isAlertAllowed(context, R.string.pref_sms_key)) {
                startBlink(context, Feature.SMS);
            }
        }
    }

    /**
     * Starts the service the way the main screen's Test buttons do: the Camera service below
     * Marshmallow, the Camera2 service from it on.
     */
    private void startBlink(Context context, Feature feature) {
        // commit writes synchronously, so the false flag is stored before startService is called.
        Shared.getInstance().saveBooleanToPreferences(
                context.getString(R.string.pref_call_off_key), false, context);
        // Below API 23 (Marshmallow).
        if (Shared.getInstance().isNotMarshMallow()) {
            Shared.getInstance().startFlashBlinkService(feature.name(), context, CameraBlinkFlashServices.class.getSimpleName());
        } else {
            // This overload takes the same three values in a different order and builds the same
            // intent.
            Shared.getInstance().startFlashBlinkService(context, Camera2BlinkFlashService.class.getSimpleName(), feature.name());
        }
    }

    /**
     * Reads the switches under the same keys and defaults as MainActivity.
     */
    private boolean isAlertAllowed(Context context, int modeKey) {
        Shared shared = Shared.getInstance();
        // Power defaults to off, so no alert passes until power has been saved as true. The call
        // and SMS switches default to on.
        if (!shared.getBooleanValueFromPreference(context.getString(R.string.pref_power_key), false, context)
                || !shared.getBooleanValueFromPreference(context.getString(modeKey), true, context)
                || !isRingerModeOn(context)) {
            return false;
        }
        // When the screen-off option is on, an alert passes only while the screen is off.
        if (shared.getBooleanValueFromPreference(context.getString(R.string.SCREEN_OFF_ON), false, context)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager.isScreenOn()) {
                return false;
            }
        }
        // With no saved threshold, alerts stop below 15 percent.
        int threshold = shared.getIntValueFromPreference(context.getString(R.string.pref_battery_percent), 15, context);
        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything. It can be null, and then the battery check is skipped.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Unknown values (level -1 or scale 0) let the alert pass. Integer division truncates:
            // level 149 of scale 1000 gives 14, which is below 15 and blocks the alert. Level 45
            // of scale 50 gives 90, which passes.
            if (level >= 0 && scale > 0 && level * 100 / scale < threshold) {
                return false;
            }
        }
        // With the timer switch off, the time window is not consulted.
        return !shared.getBooleanValueFromPreference(context.getString(R.string.pref_timer_switch_key), false, context)
                || isInTimeWindow(context);
    }

    private boolean isRingerModeOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Defaults: silent mode is off, vibrate mode is on, and normal or any other mode is on.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return Shared.getInstance().getBooleanValueFromPreference(
                        context.getString(R.string.pref_silent_key), false, context);
            case AudioManager.RINGER_MODE_VIBRATE:
                return Shared.getInstance().getBooleanValueFromPreference(
                        context.getString(R.string.pref_vibrate_key), true, context);
            default:
                return Shared.getInstance().getBooleanValueFromPreference(
                        context.getString(R.string.pref_normal_mode_key), true, context);
        }
    }

    /**
     * The start and end times that MainActivity.onTimeSet saves, as minutes of the day; a window
     * whose end comes before its start runs past midnight.
     */
    private boolean isInTimeWindow(Context context) {
        // Start and end hours live in this private file, not in the default preferences.
        SharedPreferences preferences = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        int start = minuteOfDay(preferences, "TIME_FROMhour", "TIME_FROMminute");
        int end = minuteOfDay(preferences, "TIME_TO_hours", "TIME_TOminute");
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // The end minute is exclusive. Example: a start of 22:00 (1320) and an end of 06:30 (390)
        // use the wrap branch, so 23:15 (1395) and 05:00 (300) are inside and 12:00 (720) is not.
        // An equal start and end give an empty window.
        if (start <= end) {
            return current >= start && current < end;
        }
        return current >= start || current < end;
    }

    private int minuteOfDay(SharedPreferences preferences, String hourKey, String minuteKey) {
        // A missing key reads as 11, so an unset time counts as 11:11 (minute 671). If both times
        // are unset the window is empty.
        return preferences.getInt(hourKey, 11) * 60 + preferences.getInt(minuteKey, 11);
    }
}
