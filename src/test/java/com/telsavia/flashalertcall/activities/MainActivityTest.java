/*
 * Robolectric tests that drive MainActivity through its switches, rows, dialogs, pickers and menu.
 * They check what lands in the default preferences and in the "FlashOnCall" file, which services
 * and activities get started, and which permissions are requested. Each test calls launch first,
 * because it stores the activity that the view, text, checked and color helpers read. The @Before
 * step removes the active network and routes AsyncTasks into a paused executor, so background work
 * runs only when a test calls executor.runAll. One test swaps in a camera shadow that records
 * every flash mode set into the static flashModes list.
 */
package com.telsavia.flashalertcall.activities;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.services.Camera2BlinkFlashService;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.After;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so these handles are created again for every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Mode 0 is MODE_PRIVATE. This is the file the call receiver reads its time window from.
     */
    private final SharedPreferences times = app.getSharedPreferences("FlashOnCall", 0);
    private final PausedExecutorService executor = new PausedExecutorService();
    private MainActivity activity;

    @Before
    public void noNetwork() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Until runAll is called, tasks submitted here only queue up.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopExecutor() {
        // Queued tasks that no test ran are dropped.
        executor.shutdownNow();
    }

    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity is assigned here so the other helpers can reach it.
        return activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String key(int id) {
        return app.getString(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    private int textColor(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private Dialog click(int id) {
        view(id).performClick();
        // This returns the newest alert dialog, which may be one left from an earlier click if
        // this click showed none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static <T extends View> T in(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private String nextActivityData() {
        // Each call takes one intent off Robolectric's started-activity queue.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void firstRunOpensWithDefaultsAndTurnsPowerOn() {
        launch();
        // First-run defaults: call, SMS, normal and vibrate are on; silent, screen-off and timer
        // are off.
        assertTrue(checked(R.id.switch_normal) && checked(R.id.switch_vibrate) && checked(R.id.switch_sms) && checked(R.id.call_alerts));
        assertFalse(checked(R.id.switch_silent) || checked(R.id.switch_screen_off) || checked(R.id.timerswitch));
        assertFalse(view(R.id.flashstartTimingSetting).isEnabled());
        assertEquals("15 %", text(R.id.batteryPercentCount));
        assertTrue(prefs.getBoolean(key(R.string.pref_power_key), false));
    }

    @Test
    public void opensRestoredFromSavedSettingsWithoutSavingOrDialogs() {
        // With the first-time key set and every switch saved, the screen must show these values
        // and must not write power back to true.
        prefs.edit().putBoolean(key(R.string.pref_first_time_key), true).putBoolean(key(R.string.pref_power_key), false)
                .putBoolean(key(R.string.pref_normal_mode_key), false).putBoolean(key(R.string.pref_vibrate_key), false)
                .putBoolean(key(R.string.pref_sms_key), false).putBoolean(key(R.string.pref_call_mode_key), false)
                .putBoolean(key(R.string.pref_silent_key), true).putBoolean(key(R.string.SCREEN_OFF_ON), true)
                .putBoolean(key(R.string.pref_timer_switch_key), true).putInt(key(R.string.pref_battery_percent), 40).commit();
        // Only the start text is stored, and the start row is expected to show it as saved.
        times.edit().putString("TIME_FROM", "3:07 PM").commit();
        launch();
        assertFalse(checked(R.id.switch_normal) || checked(R.id.switch_vibrate) || checked(R.id.switch_sms) || checked(R.id.call_alerts));
        assertTrue(checked(R.id.switch_silent) && checked(R.id.switch_screen_off) && checked(R.id.timerswitch));
        assertFalse(view(R.id.sms_setting_layout).isEnabled() || view(R.id.call_setting_layout).isEnabled());
        assertEquals("40 %", text(R.id.batteryPercentCount));
        assertEquals("3:07 PM", text(R.id.starttimetextview));
        assertFalse(prefs.getBoolean(key(R.string.pref_power_key), true));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void modeSwitchesSaveAndRestyleTheirRows() {
        launch();
        int[][] rows = {{R.id.call_alerts, R.string.pref_call_mode_key, R.id.call_alerts_text},
                {R.id.switch_sms, R.string.pref_sms_key, R.id.sms_alerts_text},
                {R.id.switch_normal, R.string.pref_normal_mode_key, R.id.normal_txt},
                {R.id.switch_vibrate, R.string.pref_vibrate_key, R.id.vibrate_txt},
                {R.id.switch_silent, R.string.pref_silent_key, R.id.silent_txt}};
        for (int[] row : rows) {
            // Two clicks per row take it through both states and back. The getBoolean default is
            // the opposite of the switch, so a missing key fails the check.
            for (int i = 0; i < 2; i++) {
                view(row[0]).performClick();
                boolean on = checked(row[0]);
                assertEquals(on, prefs.getBoolean(key(row[1]), !on));
                assertEquals(color(on ? R.color.white : R.color.text_disable_color), textColor(row[2]));
                assertEquals(color(on ? R.color.checkBox_text : R.color.textColorPrimary), textColor(row[0]));
            }
        }
        // After the loop the call switch is back on, so this one click turns it off and disables
        // its settings row.
        view(R.id.call_alerts).performClick();
        assertFalse(view(R.id.call_setting_layout).isEnabled());
    }

    @Test
    public void screenOffSwitchAsksThenOkKeepsItCancelTurnsItOff() {
        launch();
        String screenOff = key(R.string.SCREEN_OFF_ON);
        // Turning the switch on opens a dialog, and its save button keeps the switch on.
        in(click(R.id.switch_screen_off), R.id.save_locked).performClick();
        assertTrue(checked(R.id.switch_screen_off) && prefs.getBoolean(screenOff, false));
        // The next click turns the option off, and the preference reads false without any dialog
        // button being pressed.
        view(R.id.switch_screen_off).performClick();
        assertFalse(prefs.getBoolean(screenOff, true));
        Dialog dialog = click(R.id.switch_screen_off);
        // Cancel closes the dialog, unchecks the switch, stores false and dims the label.
        in(dialog, R.id.locked_cancel).performClick();
        assertFalse(dialog.isShowing() || checked(R.id.switch_screen_off) || prefs.getBoolean(screenOff, true));
        assertEquals(color(R.color.text_disable_color), textColor(R.id.alert_when_screen_off));
    }

    /** Picks a time on the row's picker and returns the hour that the picker opened at. */
    private int pickTime(int row, int hour, int minute) {
        view(row).performClick();
        // Idling the main looper runs the fragment transaction, so the picker can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        Dialog dialog = picker.getDialog();
        RadialPickerLayout layout = in(dialog, com.wdullaer.materialdatetimepicker.R.id.time_picker);
        // The hour is read before setTime, so it is the hour the picker opened at.
        int opened = layout.getHours();
        layout.setTime(new Timepoint(hour, minute));
        in(dialog, com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        // The OK click may post work, and idling runs it before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @Test
    public void timerSwitchEnablesRowsWhosePickersSaveAndShowTimes() {
        launch();
        view(R.id.timerswitch).performClick();
        assertTrue(view(R.id.flashstartTimingSetting).isEnabled() && view(R.id.flashENDTimingSetting).isEnabled());
        assertEquals(color(R.color.white), textColor(R.id.starttimetextview));
        assertEquals(color(R.color.checkBox_text), textColor(R.id.timerswitch));
        // 15:07 shows as "3:07 PM", and 0:30 shows as "12:30 AM".
        pickTime(R.id.flashstartTimingSetting, 15, 7);
        pickTime(R.id.flashENDTimingSetting, 0, 30);
        assertEquals("3:07 PM", text(R.id.starttimetextview));
        assertEquals("12:30 AM", text(R.id.endtimetextview));
        assertEquals("3:07 PM", times.getString("TIME_FROM", ""));
        // Hours are saved on the 24-hour clock under the keys the call receiver reads. The -1
        // default on the end hour tells a stored 0 apart from a missing key.
        assertEquals(15, times.getInt("TIME_FROMhour", 0));
        assertEquals(7, times.getInt("TIME_FROMminute", 0));
        assertEquals("12:30 AM", times.getString("TIME_TO", ""));
        assertEquals(0, times.getInt("TIME_TO_hours", -1));
        assertEquals(30, times.getInt("TIME_TOminute", 0));
        // The start picker reopens at 15, the hour saved earlier.
        assertEquals(15, pickTime(R.id.flashstartTimingSetting, 12, 0));
        assertEquals("12:00 PM", text(R.id.starttimetextview));
        view(R.id.timerswitch).performClick();
        assertFalse(prefs.getBoolean(key(R.string.pref_timer_switch_key), true) || view(R.id.flashstartTimingSetting).isEnabled());
        assertEquals(color(R.color.textColorPrimary), textColor(R.id.timerswitch));
        // Turning the timer off does not change the call switch's styling.
        assertEquals(color(R.color.checkBox_text), textColor(R.id.call_alerts));
    }

    @Test
    public void callDialogSavesTimesAndTestStartsServiceOnlyWithPermissions() {
        launch();
        Dialog dialog = click(R.id.call_setting_layout);
        ((SeekBar) in(dialog, R.id.flash_on_time_seekbar)).setProgress(0);
        ((SeekBar) in(dialog, R.id.flash_off_time_seekbar)).setProgress(5);
        assertEquals(50, times.getInt("mypref_on_time", 0));
        assertEquals(500, times.getInt("mypref_off_time", 0));
        assertEquals("500 ms", ((TextView) in(dialog, R.id.flash_off_time_num)).getText().toString());
        TextView test = in(dialog, R.id.test_dialoug);
        String callOff = key(R.string.pref_call_off_key);
        // With no permissions granted, no service starts and the two permissions are requested in
        // Shared.SMS order.
        test.performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertArrayEquals(new String[]{RECEIVE_SMS, READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A second click while permission is still missing is expected to leave the call-off flag
        // true.
        test.performClick();
        assertTrue(prefs.getBoolean(callOff, false));
        shadowOf(app).grantPermissions(RECEIVE_SMS, READ_PHONE_STATE);
        // Once both permissions are granted, the Camera2 service starts (the Robolectric SDK is
        // not below Marshmallow) with NON_STOP, the button reads "Stop Test" and the flag is
        // cleared.
        test.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Camera2BlinkFlashService.class.getName(), service.getComponent().getClassName());
        assertEquals("NON_STOP", service.getStringExtra(key(R.string.feature_type)));
        assertEquals("Stop Test", test.getText().toString());
        assertFalse(prefs.getBoolean(callOff, true));
        dialog.dismiss();
        // The dismiss handling runs on the main looper, and afterwards the call-off flag is true
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean(callOff, false));
    }

    @Test
    public void smsDialogShowsStoredCountSavesTimesAndTests() {
        prefs.edit().putInt(key(R.string.flash_per_sms_key), 3).commit();
        launch();
        shadowOf(app).grantPermissions(RECEIVE_SMS, READ_PHONE_STATE);
        Dialog dialog = click(R.id.sms_setting_layout);
        SeekBar count = in(dialog, R.id.flash_times_sms_seekbr);
        // A stored count of 3 opens the bar at progress 2, and progress 1 then saves 2, so the bar
        // sits one below the count.
        assertEquals(2, count.getProgress());
        assertTrue(((TextView) in(dialog, R.id.flashtimes_txtview)).getText().toString().startsWith("3 "));
        count.setProgress(1);
        assertEquals(2, prefs.getInt(key(R.string.flash_per_sms_key), 0));
        ((SeekBar) in(dialog, R.id.sms_on_time_seekbar)).setProgress(0);
        ((SeekBar) in(dialog, R.id.sms_off_time_seekbar)).setProgress(4);
        // On the SMS bars, progress 0 saves 50 ms and progress 4 saves 400 ms.
        assertEquals(50, times.getInt("mypref_sms_on_time", 0));
        assertEquals(400, times.getInt("mypref_sms_off_time", 0));
        in(dialog, R.id.test_sms_dialoug).performClick();
        // The SMS test starts the service with SMS_TEST and clears the call-off flag.
        assertEquals("SMS_TEST", shadowOf(app).getNextStartedService().getStringExtra(key(R.string.feature_type)));
        assertFalse(prefs.getBoolean(key(R.string.pref_call_off_key), true));
    }

    @Test
    public void batteryDialogSavesThresholdAndShowsItOnMainScreen() {
        launch();
        SeekBar bar = in(click(R.id.battery_layout), R.id.battery_threshdold_seekbar);
        // The bar opens at the default threshold of 15.
        assertEquals(15, bar.getProgress());
        bar.setProgress(40);
        assertEquals(40, prefs.getInt(key(R.string.pref_battery_percent), 0));
        assertEquals("40 %", text(R.id.batteryPercentCount));
    }

    @Test
    public void flashTimingRowOpensTimeActivity() {
        launch();
        view(R.id.flashTimingSetting).performClick();
        assertEquals(TimeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeRowsAndLikeOpenStoreAddresses() {
        launch();
        view(R.id.moreapps).performClick();
        // Robolectric does not check for a resolving activity by default, so the store-app intents
        // are recorded as started.
        assertEquals("market://search?q=pub:SamplePublisher", nextActivityData());
        view(R.id.rateus).performClick();
        assertEquals("market://details?id=com.telsavia.flashalertcall", nextActivityData());
        shadowOf(activity).clickMenuItem(R.id.like_btn);
        assertEquals("market://details?id=com.telsavia.flashalertcall", nextActivityData());
    }

    @Test
    public void storeRowsAndLikeFallBackToWebPagesWithoutStoreApp() {
        launch();
        // With activity checks on, starting an intent that nothing resolves throws. Only the two
        // web pages get resolve entries, so the expected result is a fallback to them.
        shadowOf(app).checkActivities(true);
        String search = "http://play.google.com/store/apps/search?q=pub:ExamplePublisher";
        String details = "http://play.google.com/store/apps/details?id=com.telsavia.flashalertcall";
        for (String page : new String[]{search, details}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        }
        view(R.id.moreapps).performClick();
        assertEquals(search, nextActivityData());
        view(R.id.rateus).performClick();
        assertEquals(details, nextActivityData());
        shadowOf(activity).clickMenuItem(R.id.like_btn);
        assertEquals(details, nextActivityData());
    }

    @Test
    public void shareAndMailOpenChoosers() {
        launch();
        view(R.id.share).performClick();
        // The share chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.telsavia.flashalertcall"));
        shadowOf(activity).clickMenuItem(R.id.action_mail);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Mail also goes through a chooser, which wraps an ACTION_SENDTO intent with a mailto
        // address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    private void assertPrivacyDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the support library's AlertDialog, and exactly one of its views must
        // show the policy URL text.
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, key(R.string.privacy_policy_url), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Dismissing it lets the second check look at a newly shown dialog.
        dialog.dismiss();
    }

    @Test
    public void privacyRowAndMenuOpenPrivacyDialog() {
        launch();
        view(R.id.privacy).performClick();
        assertPrivacyDialogShown();
        shadowOf(activity).clickMenuItem(R.id.privacy);
        assertPrivacyDialogShown();
    }

    @Test
    public void adsStayHiddenAndUnreachablePromoKeepsBundledOneAndBackExits() throws Exception {
        launch();
        for (int id : new int[]{R.id.adView, R.id.nativeadview, R.id.nativeadview1}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        // This binds a free port and then closes it, so the URL points at a port where nothing
        // listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            activity.urlSingleAd = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        // This runs the queued background download. Idling the looper then delivers its result on
        // the main thread.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed download, the bundled promo's image and package are expected to remain.
        assertNotNull(activity.drawable);
        assertEquals("com.example.gps.route.finder", activity.packageName);
        activity.onBackPressed();
        // Back is expected to finish the activity directly, without showing a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    /**
     * A static list, because the shadow instance that Robolectric creates has no other way to
     * reach the test.
     */
    static final ArrayList<String> flashModes = new ArrayList<>();

    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Each setParameters call records its flash mode before the normal shadow behaviour runs.
         */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            flashModes.add(parameters.getFlashMode());
            super.setParameters(parameters);
        }
    }

    @Test
    @Config(shadows = RecordingCamera.class)
    public void callFlashTestBlinksTorchAndEndsOff() {
        // The assertions follow the call directly, so all 12 mode changes must happen before it
        // returns: torch first and off last.
        launch().callFlashTest(null);
        assertEquals(12, flashModes.size());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashModes.get(0));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashModes.get(11));
    }
}
