/*
 * Drives the app's main settings screen. It loads saved switches, times and numbers into the
 * layout and writes each change back the moment the user flips a switch, moves a seek bar or picks
 * a time. View references live in ViewHolder, which must be built after setContentView.
 * initializingComponents then syncs every switch before attaching listeners, so onCheckedChanged
 * handles only user changes. Test buttons clear a call-off preference and start a flash-blink
 * service chosen by API level; dismissing the dialog sets that preference again. A promo request
 * fills drawable, packageName and adimage_loaded, which onBackPressed uses to choose between a
 * promo dialog, an interstitial ad and finishing.
 */
package com.telsavia.flashalertcall.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.Utils.Feature;
import com.telsavia.flashalertcall.Utils.Shared;
import com.telsavia.flashalertcall.adapter.DateTimeListAdapter;
import com.telsavia.flashalertcall.customevent.ResponseApi;
import com.telsavia.flashalertcall.database.DBHandler;
import com.telsavia.flashalertcall.http.OKHttp3Api;
import com.telsavia.flashalertcall.model.DateTimeModel;
import com.telsavia.flashalertcall.services.Camera2BlinkFlashService;
import com.telsavia.flashalertcall.services.CameraBlinkFlashServices;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the time picker, for every switch and clickable row, and
 * for the OKHttp3Api callbacks through ResponseApi. The id switches in onCheckedChanged and
 * onClick therefore decide what each registered view does, and a view registered without a
 * matching case does nothing when used.
 */
public class MainActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener
        , CompoundButton.OnCheckedChangeListener, View.OnClickListener, ResponseApi {

    /**
     * Private preference file holding the time-window strings, their hour and minute ints, and the
     * call and SMS flash durations, all under literal keys. The other settings are read and
     * written through Shared with keys taken from string resources instead.
     */
    private SharedPreferences sharedPreferences;
    OKHttp3Api okHttp3Api;
    private ArrayList<DateTimeModel> arrayList;
    private final int CATEGORY_ID = 0;
    private String dateFromString, dateToString, timeFromString, timeToString;
    private DBHandler dbHandler;

    // VIEWS
    ViewHolder mHolder;

    /**
     * Set by callFlashTest and read by FlashThread.run. flashCount is the number of on/off cycles
     * and flashSleep the pause in milliseconds after each single flip.
     */
    private int flashCount, flashSleep;
    /**
     * Opened at the start of each FlashThread.run and released and nulled at its end. flipFlash
     * dereferences it, so it may only run inside that window.
     */
    private Camera cam = null;
    private final Handler myHandler = new Handler();
    /**
     * Mirrors the flash mode flipFlash last applied. It starts false, so the first flip of a run
     * turns the torch on.
     */
    private boolean isLightOn;
    DateTimeListAdapter dateTimeListAdapter;
    /**
     * True while the start-time picker is open and false for the end time. onClick sets it before
     * setTimePicker, and onTimeSet reads it later, when the user confirms, to decide which time to
     * write.
     */
    private boolean fromTooTime, fromTooDate;
    /**
     * Parameters read from cam in FlashThread.run; flipFlash changes the flash mode on this object
     * and pushes it back with setParameters.
     */
    private Camera.Parameters params;
    boolean isLayoutClick;

    /**
     * Flags updated only by onTimeSet. TF is set at the top of every call and TT in the end-time
     * branch, and all four are cleared together once TF and TT are both true.
     */
    private boolean TF = false, TT = false, DF = false, DT = false;
    /**
     * Editor over sharedPreferences, first created in initializingComponents. onTimeSet replaces
     * it with a fresh edit() on each save, and the seek-bar listeners put and commit through
     * whichever instance is current at the time.
     */
    private SharedPreferences.Editor prefEditor;
    /**
     * Toggle state of the call dialog's test button: true means the next tap starts a test and
     * false means it stops one. Dismissing that dialog resets it to true.
     */
    Boolean start_test = true;
    /**
     * Set back to true when the SMS settings dialog is dismissed.
     */
    Boolean start_sms_test = true;

    private boolean singleGrid;
    /**
     * Loaded once by requestNewInterstitial during onCreate; onBackPressed shows it only if
     * loading has finished by then.
     */
    InterstitialAd mInterstitialAd;

    private WebView mWebview;
    /**
     * Becomes true once the promo image (or the self-promo fallback) has loaded. onBackPressed
     * then shows the promo dialog instead of the interstitial and clears the flag, so the promo
     * appears on a single back press.
     */
    boolean adimage_loaded = false;
    // SINGLE APP AD
    public String urlSingleAd = "http://promo.example/android_promo/json/getbigadv.php?takemyapp=0";

    /**
     * Created by onCreateDialog; the promo's close button and image click both dismiss
     * dialogSingleAd.
     */
    private Dialog dialogSingleAd, dialogGridAds;

    /**
     * Store id opened when the promo image is tapped. SingleAdTask.onPostExecute or its image
     * listener sets it, and it stays null until the task finishes.
     */
    String packageName;
    /**
     * Image shown in the promo dialog, set from the same places as packageName and read when
     * onCreateDialog builds the dialog.
     */
    Drawable drawable;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        // Each of the three ad views gets the same treatment: it is made visible when its ad loads
        // and removed from layout with GONE when loading fails.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();

        final AdRequest native_ad_request = new AdRequest.Builder().build();
        final AdRequest native_ad_request1 = new AdRequest.Builder().build();

        final NativeExpressAdView native_ad = (NativeExpressAdView) findViewById(R.id.nativeadview);
        final NativeExpressAdView native_ad1 = (NativeExpressAdView) findViewById(R.id.nativeadview1);

        adView.loadAd(bannerAdRequest);
        native_ad.loadAd(native_ad_request);
        native_ad1.loadAd(native_ad_request1);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        native_ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                native_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                native_ad.setVisibility(View.GONE);
            }
        });
        native_ad1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                native_ad1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                native_ad1.setVisibility(View.GONE);
            }
        });
        // ViewHolder resolves its views in field initializers, so it has to be created after
        // setContentView above and before initializingComponents, which reads its fields straight
        // away.
        mHolder = new ViewHolder();
        initializingComponents();
        // Results come back through ResponseApi.onResponse, which starts a SingleAdTask. The
        // progress display is turned off so the background request shows nothing.
        okHttp3Api = new OKHttp3Api(getContext(), MainActivity.this);
        okHttp3Api.setProgressShow(false);

        okHttp3Api.callGetRequest(urlSingleAd, "");
        // Default display options: memory and disk caching, exact scaling, ARGB_8888 bitmaps and a
        // 500 ms fade-in.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // ImageLoader is a process-wide singleton. It must be initialised before
        // SingleAdTask.onPostExecute calls getInstance().loadImage, which is why both SingleAdTask
        // starts come after this block. The disc cache size is given as 100 * 1024 * 1024 =
        // 104,857,600 bytes, with at most 100 files named by hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPriority(3)
                .threadPoolSize(3)
                .discCacheSize(100 * 1024 * 1024)
                .discCacheExtraOptions(480, 800, null)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        // The ad unit id comes from a string resource; the ad is requested once here and never
        // reloaded after it is shown.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.inters_adid));
        requestNewInterstitial();
        // Created here but not read by any of the methods shown.
        dbHandler = new DBHandler(this);
        // executeOnExecutor needs API 11 (HONEYCOMB), so on older devices this start is skipped.
        // The thread-pool executor lets this task run alongside the one onResponse may start.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SingleAdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{getResources().getString(R.string.Single_live_ad)});
        }

    }

    /**
     * Reads every saved setting with its default, paints each row in enabled or disabled colours,
     * then attaches the listeners. All setChecked calls here run before
     * setOnCheckedChangeListener, so they do not write preferences back, restyle rows again or
     * open the screen-off dialog.
     */
    private void initializingComponents() {
        sharedPreferences = getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();

        Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_notification_apps_status), false, getContext());

        // The second argument is the value used when the key has never been saved. Normal,
        // vibrate, SMS and call default to on; silent, screen-off and the timer default to off.
        boolean normalFlag = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_normal_mode_key), true, getContext());

        boolean vibrateFlag = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_vibrate_key), true, getContext());

        boolean silentFlag = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_silent_key), false, getContext());

        boolean smsModeFlag = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_sms_key), true, getContext());

        boolean calModeFlag = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_call_mode_key), true, getContext());

        boolean SCREEN_OFF_ON = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.SCREEN_OFF_ON), false, getContext());

        boolean timer_on_off = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_timer_switch_key), false, getContext());

        // The battery threshold defaults to 15 and is shown as "15 %".
        int batteryPercent = Shared.getInstance().
                getIntValueFromPreference(getString(R.string.pref_battery_percent),
                        15, getContext());

        mHolder.batteryPercentCount.setText(String.valueOf(batteryPercent) + " %");
        // With the timer off, the start and end rows are greyed and disabled so onClick cannot
        // open the picker. With it on, only the switch is checked here, and because no listener is
        // attached yet, the row colours stay as the layout defines them.
        if (!timer_on_off) {
            mHolder.tvInfostarttime.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.tvInfoendtime.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.starttimetextview.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.endtimetextview.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.starttime_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.endtime_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.starttime.setEnabled(false);
            mHolder.endtime.setEnabled(false);
            mHolder.starttimer_img.setImageDrawable(null);
            mHolder.endtimer_img.setImageDrawable(null);
            mHolder.starttimer_img.setImageResource(R.drawable.starttimer_white);
            mHolder.endtimer_img.setImageResource(R.drawable.end_timer_white);
        } else mHolder.timerswitch.setChecked(true);
        if (normalFlag) {
            mHolder.normalCB.setChecked(true);
            mHolder.normalCB.setTextColor(ContextCompat.getColor(getContext(), R.color.checkBox_text));
            mHolder.normal_txt.setTextColor(getResources().getColor(R.color.white));
            mHolder.normal_image.setImageDrawable(null);
            mHolder.normal_image.setImageResource(R.drawable.normal_accent);
        } else {
            mHolder.normalCB.setChecked(false);
            mHolder.normalCB.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            mHolder.normal_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.normal_image.setImageDrawable(null);
            mHolder.normal_image.setImageResource(R.drawable.normal_disable);
        }

        if (vibrateFlag) {
            mHolder.vibrateCB.setChecked(true);
            mHolder.vibrateCB.setTextColor(ContextCompat.getColor(getContext(), R.color.checkBox_text));
            mHolder.vibrate_txt.setTextColor(getResources().getColor(R.color.white));

            mHolder.vibrate_image.setImageDrawable(null);
            mHolder.vibrate_image.setImageResource(R.drawable.vibrate_accent);

        } else {
            mHolder.vibrateCB.setChecked(false);
            mHolder.vibrateCB.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            mHolder.vibrate_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.vibrate_image.setImageDrawable(null);
            mHolder.vibrate_image.setImageResource(R.drawable.vibrate_white);
        }

        if (silentFlag) {
            mHolder.silentCB.setChecked(true);
            mHolder.silentCB.setTextColor(ContextCompat.getColor(getContext(), R.color.checkBox_text));
            mHolder.silent_txt.setTextColor(getResources().getColor(R.color.white));
            mHolder.silent_image.setImageDrawable(null);
            mHolder.silent_image.setImageResource(R.drawable.silent_accent);
        } else {
            mHolder.silentCB.setChecked(false);
            mHolder.silentCB.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            mHolder.silent_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.silent_image.setImageDrawable(null);
            mHolder.silent_image.setImageResource(R.drawable.silent_disable);
        }

        // A disabled sms_setting_layout does not perform its click, so the SMS settings dialog
        // opens only while SMS alerts are on. The call row below follows the same rule.
        if (smsModeFlag) {
            mHolder.smsCB.setChecked(true);
            mHolder.smsCB.setTextColor(ContextCompat.getColor(getContext(), R.color.checkBox_text));
            mHolder.sms_setting_layout.setEnabled(true);
            mHolder.sms_alerts_text.setTextColor(getResources().getColor(R.color.white));
            mHolder.smstapsettings.setTextColor(getResources().getColor(R.color.white));
            mHolder.imageView_sms.setImageDrawable(null);
            mHolder.imageView_sms.setImageResource(R.drawable.ic_email_black_24dp);
        } else {
            mHolder.smsCB.setChecked(false);
            mHolder.smsCB.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            mHolder.sms_setting_layout.setEnabled(false);
            mHolder.sms_alerts_text.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.smstapsettings.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.imageView_sms.setImageDrawable(null);
            mHolder.imageView_sms.setImageResource(R.drawable.ic_email__white24dp);
        }

        if (calModeFlag) {
            mHolder.callCB.setChecked(true);
            mHolder.callCB.setTextColor(ContextCompat.getColor(getContext(), R.color.checkBox_text));
            mHolder.call_setting_layout.setEnabled(true);
            mHolder.call_alerts_text.setTextColor(getResources().getColor(R.color.white));
            mHolder.calltapsettings.setTextColor(getResources().getColor(R.color.white));
            mHolder.imageView_call.setImageDrawable(null);
            mHolder.imageView_call.setImageResource(R.drawable.ic_call_black_24dp);
        } else {
            mHolder.callCB.setChecked(false);
            mHolder.callCB.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            mHolder.call_setting_layout.setEnabled(false);
            mHolder.call_alerts_text.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.calltapsettings.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.imageView_call.setImageDrawable(null);
            mHolder.imageView_call.setImageResource(R.drawable.ic_call_white_24dp);
        }

        if (SCREEN_OFF_ON) {
            mHolder.when_screen_off.setChecked(true);
            mHolder.when_screen_off.setTextColor(ContextCompat.getColor(getContext(), R.color.checkBox_text));
            mHolder.alert_when_screen_off.setTextColor(getResources().getColor(R.color.white));
            mHolder.image_when_screen_off.setImageDrawable(null);
            mHolder.image_when_screen_off.setImageResource(R.drawable.ic_error_black_24dp);
        } else {
            mHolder.when_screen_off.setChecked(false);
            mHolder.when_screen_off.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            mHolder.alert_when_screen_off.setTextColor(getResources().getColor(R.color.text_disable_color));
            mHolder.image_when_screen_off.setImageDrawable(null);
            mHolder.image_when_screen_off.setImageResource(R.drawable.ic_error_white_24dp);
        }

        mHolder.moreapps.setOnClickListener(this);
        mHolder.rateus.setOnClickListener(this);
        mHolder.share.setOnClickListener(this);
        mHolder.privacy.setOnClickListener(this);
        mHolder.flashTimeSetLayout.setOnClickListener(this);
        mHolder.starttime.setOnClickListener(this);
        mHolder.endtime.setOnClickListener(this);
        mHolder.call_setting_layout.setOnClickListener(this);
        mHolder.sms_setting_layout.setOnClickListener(this);
        mHolder.battery_layout.setOnClickListener(this);

        // Listeners are attached only after every switch has been set from preferences, so
        // onCheckedChanged sees user changes alone.
        mHolder.normalCB.setOnCheckedChangeListener(this);
        mHolder.vibrateCB.setOnCheckedChangeListener(this);
        mHolder.silentCB.setOnCheckedChangeListener(this);
        mHolder.smsCB.setOnCheckedChangeListener(this);
        mHolder.callCB.setOnCheckedChangeListener(this);
        mHolder.timerswitch.setOnCheckedChangeListener(this);
        mHolder.when_screen_off.setOnCheckedChangeListener(this);
        // Shows the saved display strings written by onTimeSet; an empty string shows while no
        // time has been saved yet.
        mHolder.starttimetextview.setText(sharedPreferences.getString("TIME_FROM", ""));
        mHolder.endtimetextview.setText(sharedPreferences.getString("TIME_TO", ""));

        // Must run on every launch; it only acts on the first one.
        defaultFlashBtnOn();

    }

    /**
     * On the first launch the first-time key reads as its default false. The method then turns the
     * power setting on and sets the first-time key, so later launches leave the power setting as
     * the user left it.
     */
    public void defaultFlashBtnOn() {
        boolean isFirstTime = Shared.getInstance().
                getBooleanValueFromPreference(getString(R.string.pref_first_time_key), false, getContext());

        if (isFirstTime == false) {
            Shared.getInstance().saveBooleanToPreferences(
                    getString(R.string.pref_power_key), true, getContext());

            Shared.getInstance().saveBooleanToPreferences(
                    getString(R.string.pref_first_time_key), true, getContext());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.call_alerts:
                mHolder.callCB.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.checkBox_text) : ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                Shared.getInstance().saveBooleanToPreferences(
                        getString(R.string.pref_call_mode_key), isChecked, getContext());
                // The call row's enabled state follows the switch, so CallsettingsDialoug can be
                // opened only while call alerts are on.
                if (mHolder.callCB.isChecked()) {
                    mHolder.call_setting_layout.setEnabled(true);
                    mHolder.call_alerts_text.setTextColor(getResources().getColor(R.color.white));
                    mHolder.calltapsettings.setTextColor(getResources().getColor(R.color.white));
                    mHolder.imageView_call.setImageDrawable(null);
                    mHolder.imageView_call.setImageResource(R.drawable.ic_call_black_24dp);
                } else {
                    mHolder.call_setting_layout.setEnabled(false);
                    mHolder.call_alerts_text.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.calltapsettings.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.imageView_call.setImageDrawable(null);
                    mHolder.imageView_call.setImageResource(R.drawable.ic_call_white_24dp);
                }
                break;
            case R.id.switch_sms:
                mHolder.smsCB.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.checkBox_text) : ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                Shared.getInstance().saveBooleanToPreferences(
                        getString(R.string.pref_sms_key), isChecked, getContext());
                if (mHolder.smsCB.isChecked()) {
                    mHolder.sms_setting_layout.setEnabled(true);
                    mHolder.sms_alerts_text.setTextColor(getResources().getColor(R.color.white));
                    mHolder.smstapsettings.setTextColor(getResources().getColor(R.color.white));
                    mHolder.imageView_sms.setImageDrawable(null);
                    mHolder.imageView_sms.setImageResource(R.drawable.ic_email_black_24dp);
                } else {
                    mHolder.sms_setting_layout.setEnabled(false);
                    mHolder.sms_alerts_text.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.smstapsettings.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.imageView_sms.setImageDrawable(null);
                    mHolder.imageView_sms.setImageResource(R.drawable.ic_email__white24dp);
                }
                break;
            case R.id.switch_normal:
                mHolder.normalCB.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.checkBox_text) : ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                Shared.getInstance().saveBooleanToPreferences(
                        getString(R.string.pref_normal_mode_key), isChecked, getContext());
                if (mHolder.normalCB.isChecked()) {
                    mHolder.normal_txt.setTextColor(getResources().getColor(R.color.white));
                    mHolder.normal_image.setImageDrawable(null);
                    mHolder.normal_image.setImageResource(R.drawable.normal_accent);
                } else {
                    mHolder.normal_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.normal_image.setImageDrawable(null);
                    mHolder.normal_image.setImageResource(R.drawable.normal_disable);
                }
                break;
            case R.id.switch_vibrate:
                mHolder.vibrateCB.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.checkBox_text) : ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                Shared.getInstance().saveBooleanToPreferences(
                        getString(R.string.pref_vibrate_key), isChecked, getContext());
                if (mHolder.vibrateCB.isChecked()) {

                    mHolder.vibrate_txt.setTextColor(getResources().getColor(R.color.white));
                    mHolder.vibrate_image.setImageDrawable(null);
                    mHolder.vibrate_image.setImageResource(R.drawable.vibrate_accent);
                } else {
                    mHolder.vibrate_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.vibrate_image.setImageDrawable(null);
                    mHolder.vibrate_image.setImageResource(R.drawable.vibrate_white);

                }
                break;
            case R.id.switch_silent:
                mHolder.silentCB.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.checkBox_text) : ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                Shared.getInstance().saveBooleanToPreferences(
                        getString(R.string.pref_silent_key), isChecked, getContext());
                if (mHolder.silentCB.isChecked()) {
                    mHolder.silent_txt.setTextColor(getResources().getColor(R.color.white));
                    mHolder.silent_image.setImageDrawable(null);
                    mHolder.silent_image.setImageResource(R.drawable.silent_accent);
                } else {
                    mHolder.silent_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.silent_image.setImageDrawable(null);
                    mHolder.silent_image.setImageResource(R.drawable.silent_disable);
                }
                break;
            // Turning the switch on does not save right away; the dialog's buttons save the
            // choice. OK saves true. Cancel first saves true, then setChecked(false) re-enters
            // this method with isChecked false, which saves false and greys the row, so false is
            // what stays stored. Closing the dialog any other way saves nothing, and the switch
            // stays on.
            case R.id.switch_screen_off:
                if (isChecked) {
                    mHolder.alert_when_screen_off.setTextColor(getResources().getColor(R.color.white));
                    mHolder.image_when_screen_off.setImageDrawable(null);
                    mHolder.image_when_screen_off.setImageResource(R.drawable.ic_error_black_24dp);
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View layout1 = inflater.inflate(R.layout.whenlocked_dialoug,
                            (ViewGroup) findViewById(R.id.locked_dialog_root_element));
                    layout1.setMinimumWidth(100);
                    alertDialog.setView(layout1);
                    // The dialog has to be shown before findViewById, because an AlertDialog
                    // installs its content view only when it is created during show; before that,
                    // the lookups return null.
                    alertDialog.show();
                    TextView ok = (TextView) alertDialog.findViewById(R.id.save_locked);
                    TextView cancel = (TextView) alertDialog.findViewById(R.id.locked_cancel);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Shared.getInstance().saveBooleanToPreferences(
                                    getString(R.string.SCREEN_OFF_ON), isChecked, getContext());
                            alertDialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            Shared.getInstance().saveBooleanToPreferences(
                                    getString(R.string.SCREEN_OFF_ON), isChecked, getContext());
                            mHolder.when_screen_off.setChecked(false);
                        }
                    });
                } else {
                    Shared.getInstance().saveBooleanToPreferences(
                            getString(R.string.SCREEN_OFF_ON), isChecked, getContext());
                    mHolder.alert_when_screen_off.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.image_when_screen_off.setImageDrawable(null);
                    mHolder.image_when_screen_off.setImageResource(R.drawable.ic_error_white_24dp);
                }
                break;
            // Turning the timer on re-enables the start and end rows so onClick can open the
            // picker. Turning it off greys and disables them. The saved times are kept either way.
            case R.id.timerswitch:
                mHolder.timerswitch.setTextColor(isChecked ? ContextCompat.getColor(getContext(), R.color.checkBox_text) : ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                Shared.getInstance().saveBooleanToPreferences(
                        getString(R.string.pref_timer_switch_key), isChecked, getContext());
                if (mHolder.timerswitch.isChecked()) {
                    mHolder.tvInfostarttime.setTextColor(getResources().getColor(R.color.white));
                    mHolder.starttimetextview.setTextColor(getResources().getColor(R.color.white));
                    mHolder.endtimetextview.setTextColor(getResources().getColor(R.color.white));
                    mHolder.tvInfoendtime.setTextColor(getResources().getColor(R.color.white));
                    mHolder.starttime_txt.setTextColor(getResources().getColor(R.color.white));
                    mHolder.endtime_txt.setTextColor(getResources().getColor(R.color.white));
                    mHolder.starttime.setEnabled(true);
                    mHolder.endtime.setEnabled(true);
                    mHolder.starttimer_img.setImageDrawable(null);
                    mHolder.endtimer_img.setImageDrawable(null);
                    mHolder.starttimer_img.setImageResource(R.drawable.starttimer_accent);
                    mHolder.endtimer_img.setImageResource(R.drawable.end_timer_accent);
                } else {
                    mHolder.tvInfostarttime.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.tvInfoendtime.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.starttimetextview.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.endtimetextview.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.starttime_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.endtime_txt.setTextColor(getResources().getColor(R.color.text_disable_color));
                    mHolder.starttime.setEnabled(false);
                    mHolder.endtime.setEnabled(false);
                    mHolder.starttimer_img.setImageDrawable(null);
                    mHolder.endtimer_img.setImageDrawable(null);
                    mHolder.starttimer_img.setImageResource(R.drawable.starttimer_white);
                    mHolder.endtimer_img.setImageResource(R.drawable.end_timer_white);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_setting_layout:
                CallsettingsDialoug();
                break;
            case R.id.sms_setting_layout:
                SMSsettingsDialoug();
                break;
            case R.id.battery_layout:
                BatteryDialoug();
                break;
            case R.id.flashstartTimingSetting:
                // fromTooTime must be set before setTimePicker, which reads it for the title and
                // the initial time, and it must stay unchanged until onTimeSet runs.
                fromTooTime = true;
                setTimePicker();
                break;
            case R.id.flashENDTimingSetting:
                fromTooTime = false;
                setTimePicker();
                break;
            case R.id.flashTimingSetting:
                startActivity(new Intent(this, TimeActivity.class));
                break;
            case R.id.moreapps:
                try {
                    // A market: URI needs a store app to handle it. Without one, startActivity
                    // throws ActivityNotFoundException and the web page is opened instead. The
                    // same pattern is used for rate-us below and in the options menu.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/search?q=pub:ExamplePublisher")));
                }
                break;
            case R.id.rateus:
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.share:
                String appPackajeName = getPackageName();
                // Plain-text ACTION_SEND through a chooser, so the user picks the app that
                // receives the share message.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Please download Flash on Call and SMS  \n: https://play.google.com/store/apps/details?id=" + appPackajeName);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share Link via"));
                break;
            case R.id.privacy:
                webviewDialoug();
                break;
        }
    }

    private void setTimePicker() {

        // These reads use the hours and minutes saved by onTimeSet, so the hour is in 0-23. 11:11
        // is the default before any time has been set.
        int start_hour = sharedPreferences.getInt("TIME_FROMhour", 11);
        // These keys must match the ones onTimeSet writes, including the TIME_TO_hours spelling
        // that differs from the others.
        int start_min = sharedPreferences.getInt("TIME_FROMminute", 11);
        int end_hour = sharedPreferences.getInt("TIME_TO_hours", 11);
        int end_min = sharedPreferences.getInt("TIME_TOminute", 11);

        int myhour, mymins;
        if (fromTooTime) {
            myhour = start_hour;
            mymins = start_min;
        } else {
            myhour = end_hour;
            mymins = end_min;
        }
        // The last argument false puts the picker in 12-hour mode, which matches the AM/PM strings
        // that onTimeSet stores.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this,
                myhour,
                mymins,
                false);
        // Cancelling only logs; no preference or label changes.
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.setThemeDark(true);
        if (fromTooTime) {
            tpd.setTitle(getString(R.string.time_from));
        } else {
            tpd.setTitle(getString(R.string.time_to));
        }
        // Step sizes for hour, minute and second, so every minute can be picked.
        tpd.setTimeInterval(1, 1, 5);
        tpd.setOkText(R.string.set_time);
        tpd.show(getFragmentManager(), "Timepickerdialog");

    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        TF = true;

        int hour;
        String minuteString;
        if (fromTooTime) {
            hour = hourOfDay;
            // Zero-pads the minute: 7 becomes "07", while 42 stays "42".
            minuteString = minute < 10 ? "0" + minute : "" + minute;

            // The text is on a 12-hour clock and the hour is stored as picked. For example, 15:07
            // is saved as "3:07 PM" with hour 15 and minute 7, and 0:07 as "12:07 AM" with hour 0.
            if (hour >= 12) {

                // Hour 12 keeps the value 12, so 12:30 becomes "12:30 PM"; hours 13 to 23 have 12
                // subtracted.
                hour = hour > 12 ? hour - 12 : 12;
                timeFromString = hour + ":" + minuteString + " PM";
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("TIME_FROM", timeFromString);
                // hourOfDay is stored, not the converted hour, so the saved int stays in 0-23 as
                // setTimePicker expects.
                prefEditor.putInt("TIME_FROMhour", hourOfDay);
                prefEditor.putInt("TIME_FROMminute", minute);
                prefEditor.commit();
                mHolder.starttimetextview.setText(timeFromString);

            } else {
                // Hours 1 to 11 are shown as they are, so 9:05 is "9:05 AM"; hour 0 is shown as
                // 12.
                timeFromString = (hour == 0 ? 12 : hour) + ":" + minuteString + " AM";
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("TIME_FROM", timeFromString);
                prefEditor.putInt("TIME_FROMhour", hourOfDay);
                prefEditor.putInt("TIME_FROMminute", minute);
                prefEditor.commit();
                mHolder.starttimetextview.setText(timeFromString);
            }
            if (TF == true && TT == true) {
                TF = false;
                TT = false;
                DF = false;
                DT = false;
            }
        }
        if (!fromTooTime) {
            hour = hourOfDay;
            // Same formatting as the start branch, but written under the TIME_TO keys and shown in
            // endtimetextview.
            minuteString = minute < 10 ? "0" + minute : "" + minute;
            if (hour >= 12) {

                hour = hour > 12 ? hour - 12 : 12;

                timeToString = hour + ":" + minuteString + " PM";
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("TIME_TO", timeToString);
                prefEditor.putInt("TIME_TO_hours", hourOfDay);
                prefEditor.putInt("TIME_TOminute", minute);
                prefEditor.commit();
                mHolder.endtimetextview.setText(timeToString);
            } else {
                timeToString = (hour == 0 ? 12 : hour) + ":" + minuteString + " AM";
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("TIME_TO", timeToString);
                prefEditor.putInt("TIME_TO_hours", hourOfDay);
                prefEditor.putInt("TIME_TOminute", minute);
                prefEditor.commit();
                mHolder.endtimetextview.setText(timeToString);
            }
            // TF was set at the top of this call, so setting TT here makes the check below true,
            // and all four flags end up cleared.
            TT = true;
            if (TF == true && TT == true) {
                TF = false;
                TT = false;
                DF = false;
                DT = false;
            }
        }
    }


    /**
     * Opens the battery threshold dialog. The seek bar saves every change at once and copies it to
     * both the dialog label and the main-screen label. Cancel and Save therefore both just
     * dismiss, and neither one undoes a change.
     */
    private void BatteryDialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.battery_dialoug,
                (ViewGroup) findViewById(R.id.sms_dialog_root_element));
        dialogLayout.setMinimumWidth(100);
        alertDialog.setView(dialogLayout);
        alertDialog.show();
        SeekBar battery_seekbr = (SeekBar) alertDialog.findViewById(R.id.battery_threshdold_seekbar);
        TextView save_dialoug = (TextView) alertDialog.findViewById(R.id.save_battery_dialoug);
        TextView batterycancel = (TextView) alertDialog.findViewById(R.id.batterycancel);
        final TextView battery_percnt_txt = (TextView) alertDialog.findViewById(R.id.battery_threshdold_txt);
        int batteryPercent = Shared.getInstance().
                getIntValueFromPreference(getString(R.string.pref_battery_percent),
                        15, getContext());
        battery_percnt_txt.setText(String.valueOf(batteryPercent) + " %");
        // setProgress runs before the listener is attached, so opening the dialog does not save
        // the value again.
        battery_seekbr.setProgress(batteryPercent);

        battery_seekbr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is stored as the percentage directly: 20 is saved as 20 and shown
                // as "20 %". The upper bound comes from the seek bar's max in the layout.
                Shared.getInstance().saveIntToPreferences(
                        getString(R.string.pref_battery_percent), progress, getContext());
                battery_percnt_txt.setText(progress + " %");
                mHolder.batteryPercentCount.setText(String.valueOf(progress) + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        batterycancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        save_dialoug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Edits the SMS flash on and off durations and the number of flashes per SMS. Durations are
     * stored in milliseconds as progress × 100, with progress 0 stored as 50 ms. The flash count
     * is stored as progress + 1.
     */
    private void SMSsettingsDialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.incomingsms_dialog,
                (ViewGroup) findViewById(R.id.sms_dialog_root_element));
        dialogLayout.setMinimumWidth(100);
        alertDialog.setView(dialogLayout);
        alertDialog.show();
        SeekBar flash_on_time_seekbar = (SeekBar) alertDialog.findViewById(R.id.sms_on_time_seekbar);
        SeekBar flash_off_time_seekbar = (SeekBar) alertDialog.findViewById(R.id.sms_off_time_seekbar);
        final SeekBar flashPerSmsSeekBar = (SeekBar) alertDialog.findViewById(R.id.flash_times_sms_seekbr);
        final Button save_dialoug = (Button) alertDialog.findViewById(R.id.save_sms_dialoug);
        final Button test_dialoug = (Button) alertDialog.findViewById(R.id.test_sms_dialoug);
        final TextView flashtimes_txtview = (TextView) alertDialog.findViewById(R.id.flashtimes_txtview);
        final TextView flash_on_time_ms = (TextView) alertDialog.findViewById(R.id.on_time_sms_txtview);
        final TextView flash_off_time_ms = (TextView) alertDialog.findViewById(R.id.off_time_sms_num);
        int defaultFlashOnTime = sharedPreferences.getInt("mypref_sms_on_time", 200);
        int defaultFlashOffTime = sharedPreferences.getInt("mypref_sms_off_time", 200);
        // Reverse of the listener's mapping: the default 200 ms puts the bar at 2, while a stored
        // 50 ms gives 50 / 100 = 0, and position 0 maps back to 50.
        flash_on_time_seekbar.setProgress(defaultFlashOnTime / 100);
        flash_off_time_seekbar.setProgress(defaultFlashOffTime / 100);
        flash_on_time_ms.setText(String.valueOf(defaultFlashOnTime) + " ms");
        flash_off_time_ms.setText(String.valueOf(defaultFlashOffTime) + " ms");

        int defaultFlashPerInterval = Shared.getInstance().
                getIntValueFromPreference(getString(R.string.flash_per_sms_key),
                        3, getContext());

        // The default of 3 flashes puts the bar at position 2, the inverse of the +1 in its
        // listener.
        flashPerSmsSeekBar.setProgress(defaultFlashPerInterval - 1);
        flashtimes_txtview.setText(defaultFlashPerInterval + "  Time(s)");
        // Listeners are attached after the initial setProgress calls, so opening the dialog writes
        // nothing.
        flash_on_time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position 0 maps to 50 ms, so this dialog never stores a zero duration. Positions
                // 1 to n map to 100·n ms; for example, 4 becomes 400 ms. Each change is committed
                // at once through the shared prefEditor.
                if (progress < 1) {
                    prefEditor.putInt("mypref_sms_on_time", 50);
                    prefEditor.commit();
                    flash_on_time_ms.setText(String.valueOf(50) + " ms");
                } else {
                    int myprogress = progress * 100;
                    prefEditor.putInt("mypref_sms_on_time", myprogress);
                    prefEditor.commit();
                    flash_on_time_ms.setText(String.valueOf(myprogress) + " ms");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        flash_off_time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 1) {
                    prefEditor.putInt("mypref_sms_off_time", 50);
                    prefEditor.commit();
                    flash_off_time_ms.setText(String.valueOf(50) + " ms");
                } else {
                    int myprogress = progress * 100;
                    prefEditor.putInt("mypref_sms_off_time", myprogress);
                    prefEditor.commit();
                    flash_off_time_ms.setText(String.valueOf(myprogress) + " ms");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        save_dialoug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        // Each tap clears pref_call_off_key and starts the blink service with Feature.SMS_TEST.
        // When isNotMarshMallow is true, the CameraBlinkFlashServices path runs. Otherwise the
        // Camera2 service starts only if hasPermissionsGranted passes, and nothing starts if it
        // does not. The two startFlashBlinkService overloads take their arguments in different
        // orders.
        test_dialoug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Shared.getInstance().saveBooleanToPreferences(context.getString(R.string.pref_call_off_key), false, context);

                if (Shared.getInstance().isNotMarshMallow()) {
                    Shared.getInstance().startFlashBlinkService(Feature.SMS_TEST.name(), getApplicationContext(), CameraBlinkFlashServices.class.getSimpleName());
                } else if (hasPermissionsGranted(Shared.getInstance().SMS)) {
                    Shared.getInstance().startFlashBlinkService(context, Camera2BlinkFlashService.class.getSimpleName(), Feature.SMS_TEST.name());
                }
            }
        });


        flashPerSmsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar position 0 means one flash: position 4 is saved and shown as 5.
                progress = progress + 1;
                Shared.getInstance().saveIntToPreferences(
                        getString(R.string.flash_per_sms_key), progress, getContext());
                flashtimes_txtview.setText(String.valueOf(progress) + " Time(s)");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // However the dialog closes, this restores pref_call_off_key to true and resets the test
        // button's label.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                start_sms_test = true;
                test_dialoug.setText("Start Test");
                Shared.getInstance().saveBooleanToPreferences(context.getString(R.string.pref_call_off_key), true, context);
            }
        });
    }


    /**
     * Same duration mapping and listener order as the SMS dialog, but the values are saved under
     * mypref_on_time and mypref_off_time. Its test button toggles a non-stop blink instead of
     * starting a fixed test.
     */
    private void CallsettingsDialoug() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.incomingcall_dialog,
                (ViewGroup) findViewById(R.id.your_dialog_root_element));
        dialogLayout.setMinimumWidth(100);
        alertDialog.setView(dialogLayout);
        alertDialog.show();
        SeekBar flash_on_time_seekbar = (SeekBar) alertDialog.findViewById(R.id.flash_on_time_seekbar);
        SeekBar flash_off_time_seekbar = (SeekBar) alertDialog.findViewById(R.id.flash_off_time_seekbar);
        Button save_dialoug = (Button) alertDialog.findViewById(R.id.save_dialoug);
        final TextView test_dialoug = (TextView) alertDialog.findViewById(R.id.test_dialoug);
        final TextView flash_on_time_ms = (TextView) alertDialog.findViewById(R.id.flash_on_time_ms);
        final TextView flash_off_time_ms = (TextView) alertDialog.findViewById(R.id.flash_off_time_num);
        // With the default 200 ms, both bars open at position 2 and both labels read "200 ms".
        int defaultFlashOnTime = sharedPreferences.getInt("mypref_on_time", 200);
        int defaultFlashOffTime = sharedPreferences.getInt("mypref_off_time", 200);
        flash_on_time_seekbar.setProgress(defaultFlashOnTime / 100);
        flash_off_time_seekbar.setProgress(defaultFlashOffTime / 100);
        flash_on_time_ms.setText(String.valueOf(defaultFlashOnTime) + " ms");
        flash_off_time_ms.setText(String.valueOf(defaultFlashOffTime) + " ms");
        flash_on_time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 1) {
                    prefEditor.putInt("mypref_on_time", 50);
                    prefEditor.commit();
                    flash_on_time_ms.setText(String.valueOf(50) + " ms");
                } else {
                    int myprogress = progress * 100;
                    prefEditor.putInt("mypref_on_time", myprogress);
                    prefEditor.commit();
                    flash_on_time_ms.setText(String.valueOf(myprogress) + " ms");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        flash_off_time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 1) {
                    prefEditor.putInt("mypref_off_time", 50);
                    prefEditor.commit();
                    flash_off_time_ms.setText(String.valueOf(50) + " ms");
                } else {
                    int myprogress = progress * 100;
                    prefEditor.putInt("mypref_off_time", myprogress);
                    prefEditor.commit();
                    flash_off_time_ms.setText(String.valueOf(myprogress) + " ms");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        save_dialoug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        test_dialoug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap relabels the button "Stop Test", clears pref_call_off_key and
                // starts the service with Feature.NON_STOP. The next tap only sets
                // pref_call_off_key back to true and restores the label and colour. start_test
                // alternates between the two.
                if (start_test) {
                    start_test = false;
                    test_dialoug.setText("Stop Test");
                    test_dialoug.setTextColor(getResources().getColor(R.color.white));
                    Shared.getInstance().saveBooleanToPreferences(context.getString(R.string.pref_call_off_key), false, context);

                    // Same API-level choice of service as the SMS test, checked against the same
                    // permission group.
                    if (Shared.getInstance().isNotMarshMallow()) {
                        Shared.getInstance().startFlashBlinkService(Feature.NON_STOP.name(), getApplicationContext(), CameraBlinkFlashServices.class.getSimpleName());
                    } else if (hasPermissionsGranted(Shared.getInstance().SMS)) {
                        Shared.getInstance().startFlashBlinkService(context, Camera2BlinkFlashService.class.getSimpleName(), Feature.NON_STOP.name());
                    }

                } else {
                    start_test = true;
                    test_dialoug.setText("Start Test");
                    Shared.getInstance().saveBooleanToPreferences(context.getString(R.string.pref_call_off_key), true, context);
                    test_dialoug.setTextColor(getResources().getColor(R.color.colorAccent));

                }
            }
        });

        // Dismissing the dialog always leaves the next tap as a start and sets pref_call_off_key
        // back to true, even if a test was still running.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                start_test = true;
                test_dialoug.setText("Start Test");
                Shared.getInstance().saveBooleanToPreferences(context.getString(R.string.pref_call_off_key), true, context);
                test_dialoug.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });
    }

    /**
     * Requires cam and params from FlashThread.run. It toggles between torch and off and keeps
     * isLightOn in step with the mode last applied.
     */
    private void flipFlash() {
        if (isLightOn) {

            // Turn Off the Flash Light
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            cam.setParameters(params);
            isLightOn = false;
        } else {

            // Turn On the Flash Light
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            cam.setParameters(params);
            isLightOn = true;
        }
    }

    /**
     * Runs flashBlinkRunnable directly on the calling thread, twice (loop = 1 and 2). Each run
     * does 3 cycles of two flips with 50 ms after each flip, so it sleeps 3 × 2 × 50 = 300 ms; the
     * call takes about 600 ms plus two camera opens and releases.
     */
    public void callFlashTest(View view) {

        flashCount = 3;
        flashSleep = 50;

        for (int loop = 1; loop < 3; loop++) {
            flashBlinkRunnable.run();
        }
    }


    private Handler handler = new Handler();
    /**
     * A single FlashThread instance reused for every test; it keeps no state of its own and works
     * through the activity fields.
     */
    Runnable flashBlinkRunnable = new FlashThread();


    /**
     * Implements Runnable only, so run executes on whatever thread calls it, not on a new one.
     */
    class FlashThread implements Runnable {
        public FlashThread() {
        }

        public void run() {

            // Initialize a camera
            cam = Camera.open();
            params = cam.getParameters();

            // Create a blank preview surface
            cam.startPreview();
            // Each iteration flips twice, so an even number of flips ends with the torch back in
            // the state it started in.
            for (int i = 0; i < flashCount; i++) {

                // Flip flash 2 times with sleep
                flipFlash();

                try {
                    Thread.sleep(flashSleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                flipFlash();

                try {
                    Thread.sleep(flashSleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // Releasing and nulling cam lets the next run open the camera again and leaves
            // flipFlash unusable between runs.
            cam.stopPreview();
            cam.release();
            cam = null;
        }
    }


    /**
     * Runs the whole flash test synchronously first, and only then posts updateRunnable to
     * myHandler.
     */
    private void doSomeHardWork(View v) {
        callFlashTest(v);

        myHandler.post(updateRunnable);
    }

    Runnable updateRunnable;


    /**
     * Builds a plain request with no targeting and starts an asynchronous load into
     * mInterstitialAd.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the three menu ids handled here count as consumed; any other item goes to the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.privacy:
                webviewDialoug();
                break;
            case R.id.like_btn:
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.action_mail:
                // ACTION_SENDTO with a mailto: URI addresses the feedback message, and the subject
                // is prefilled. If startActivity throws ActivityNotFoundException, a toast is
                // shown instead.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/plain");
                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Flash on call app feedback");
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));

                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Shows the inflated privacy_policy layout in a dialog that can be closed with its Close
     * button or by cancelling.
     */
    private void webviewDialoug() {
        mWebview = new WebView(this);
        mWebview.clearCache(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);
        alertDialog.setView(getLayoutInflater().inflate(R.layout.privacy_policy, null));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {

        // If the promo is ready, the back press shows dialog 0 and clears adimage_loaded, so the
        // next press takes the ad path. On that path a loaded interstitial is shown and the
        // activity finishes when it closes; otherwise the activity finishes at once.
        if (adimage_loaded) {

            showDialog(0);
            adimage_loaded = false;

        } else {

            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
            else finish();

            // The listener is set right after show(), before the user can close the ad, so
            // onAdClosed still finishes the activity.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    finish();
                    super.onAdClosed();
                }
            });
        }
    }

    // FUNCTIONS FOR ON NETWORK RESPONSE
    @Override
    public void onNetworkNotAvailable() {
    }

    /**
     * Called when the OKHttp3Api request from onCreate succeeds. The promo data comes from the
     * SingleAdTask started here, which fetches and parses it itself.
     */
    @Override
    public void onResponse(String res) {
        // BIG AD
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SingleAdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{urlSingleAd});
        } else {
            // Below API 11 no task can be started this way; only a toast appears.
            Toast.makeText(context, "honeycomb", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(String type) {

    }

    /**
     * Fetches the promo off the main thread and hands "url#image" to onPostExecute, which runs on
     * the main thread. Null stands for any IO or JSON failure.
     */
    private class SingleAdTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {

                String line = "";

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(urlSingleAd);
                // The HTTP call runs in doInBackground, off the main thread; the whole response
                // body is then read line by line into buffer.
                HttpResponse response = client.execute(post);

                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }


                String responseString = buffer.toString();
                // Turns escaped slashes "\/" into "/" before parsing.
                responseString = responseString.replace("\\/", "/");

                JSONObject parentJSONObj = new JSONObject(responseString);
                // Expects an object whose "application" array holds objects with "url" and
                // "image". Only the first element is used. An empty array or a missing key throws
                // JSONException, which is caught below and yields null.
                JSONArray jsonArray = parentJSONObj.getJSONArray("application");

                JSONObject mainObjects = jsonArray.getJSONObject(0);
                String appUrl = mainObjects.getString("url");
                String imgUrl = mainObjects.getString("image");

                System.out.println("Image URL: " + imgUrl + " APP URL " + appUrl);


                // Joined with "#" so one String carries both values. For example,
                // "pkg.one#img/a.png" splits back into packageName "pkg.one" and imagePath
                // "img/a.png".
                return appUrl + "#" + imgUrl;

            } catch (MalformedURLException mfe) {
                mfe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the reader is closed either way.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On failure the bundled promo image and a fixed package name are used, but
            // adimage_loaded stays false. onBackPressed therefore does not show the promo in this
            // case.
            if (result == null) {
                drawable = getResources().getDrawable(R.mipmap.gps_promo);
                packageName = "com.example.gps.route.finder";
            } else {
                String[] split = result.split("#");
                packageName = split[0];
                String imagePath = split[1];


                System.out.println("Image: " + imagePath);

                // Waits 1000 ms before loading, caches the image, skips EXIF handling and displays
                // it without animation.
                DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                        .delayBeforeLoading(1000)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(false)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer())
                        .handler(new Handler())
                        .build();
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Target size of 720×1280; with ImageScaleType.NONE the decoded image is not
                // scaled down.
                ImageSize targetSize = new ImageSize(720, 1280);
                imageLoader.loadImage(imagePath, targetSize, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        try {
                            // never promote this app itself; fall back to the bundled promo
                            if (packageName.contains("com.telsavia.flashalertcall")) {
                                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.gps_promo);
                                packageName = "com.example.gps.route.finder";
                                // The self-promo fallback counts as loaded here, unlike the
                                // null-result branch in onPostExecute.
                                adimage_loaded = true;
                            } else {
                                // Wraps the decoded bitmap for onCreateDialog, which reads
                                // drawable when the promo dialog is built.
                                drawable = new BitmapDrawable(getResources(), loadedImage);
                                adimage_loaded = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * Activity.showDialog(0) calls this the first time id 0 is used. Case 0 builds a fullscreen
     * promo from drawable and packageName as they are at that moment, and shows it here directly.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected Dialog onCreateDialog(final int id) {
        switch (id) {

            case 0:
                // Inflate the layout for the dialog
                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.adview_layout, (ViewGroup) findViewById(R.id.layout_root));

                ImageView close = (ImageView) layout.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogSingleAd.dismiss();
                    }
                });
                ImageView adImage = (ImageView) layout.findViewById(R.id.singleImgAd);
                // Reads drawable once, when the dialog is built; later changes to the field do not
                // update this image.
                adImage.setImageDrawable(drawable);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Opens the store page for packageName, falls back to the web page if
                            // any exception is thrown, then closes the promo.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        dialogSingleAd.dismiss();
                    }
                });
                // A full-screen light theme without a title bar makes the promo image cover the
                // whole screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                builder.setView(layout);

                dialogSingleAd = builder.create();
                dialogSingleAd.show();
                break;

            default:
                dialogSingleAd = null;
                dialogGridAds = null;
                break;
        }

        return singleGrid == true ? dialogSingleAd : dialogGridAds;
    }

    /**
     * Resolves every main-layout view in field initializers, so creating it before setContentView
     * would leave every field null. Its fields are private but readable from MainActivity, because
     * it is an inner class.
     */
    class ViewHolder {

        private TextView batteryPercentCount = (TextView) findViewById(R.id.batteryPercentCount);

        private TextView sms_alerts_text = (TextView) findViewById(R.id.sms_alerts_text);
        private TextView call_alerts_text = (TextView) findViewById(R.id.call_alerts_text);
        private TextView calltapsettings = (TextView) findViewById(R.id.calltapsettings);
        private TextView smstapsettings = (TextView) findViewById(R.id.smstapsettings);
        private TextView normal_txt = (TextView) findViewById(R.id.normal_txt);
        private TextView vibrate_txt = (TextView) findViewById(R.id.vibrate_txt);
        private TextView silent_txt = (TextView) findViewById(R.id.silent_txt);
        private TextView starttimetextview = (TextView) findViewById(R.id.starttimetextview);
        private TextView endtimetextview = (TextView) findViewById(R.id.endtimetextview);
        private TextView alert_when_screen_off = (TextView) findViewById(R.id.alert_when_screen_off);
        private TextView tvInfoendtime = (TextView) findViewById(R.id.tvInfoendtime);
        private TextView endtime_txt = (TextView) findViewById(R.id.endtime_txt);
        private TextView starttime_txt = (TextView) findViewById(R.id.starttime_txt);
        private TextView tvInfostarttime = (TextView) findViewById(R.id.tvInfostarttime);

        private ImageView imageView_sms = (ImageView) findViewById(R.id.imageView_sms);
        private ImageView imageView_call = (ImageView) findViewById(R.id.imageView_call);
        private ImageView normal_image = (ImageView) findViewById(R.id.normal_image);
        private ImageView vibrate_image = (ImageView) findViewById(R.id.vibrate_image);
        private ImageView silent_image = (ImageView) findViewById(R.id.silent_image);
        private ImageView image_when_screen_off = (ImageView) findViewById(R.id.image_when_screen_off);
        private ImageView starttimer_img = (ImageView) findViewById(R.id.starttimer_img);
        private ImageView endtimer_img = (ImageView) findViewById(R.id.endtimer_img);

        private LinearLayout flashTimeSetLayout = (LinearLayout) findViewById(R.id.flashTimingSetting);
        private LinearLayout starttime = (LinearLayout) findViewById(R.id.flashstartTimingSetting);
        private LinearLayout endtime = (LinearLayout) findViewById(R.id.flashENDTimingSetting);
        private LinearLayout call_setting_layout = (LinearLayout) findViewById(R.id.call_setting_layout);
        private LinearLayout sms_setting_layout = (LinearLayout) findViewById(R.id.sms_setting_layout);
        private LinearLayout battery_layout = (LinearLayout) findViewById(R.id.battery_layout);
        private LinearLayout moreapps = (LinearLayout) findViewById(R.id.moreapps);
        private LinearLayout rateus = (LinearLayout) findViewById(R.id.rateus);
        private LinearLayout share = (LinearLayout) findViewById(R.id.share);
        private LinearLayout privacy = (LinearLayout) findViewById(R.id.privacy);

        private SwitchCompat normalCB = (SwitchCompat) findViewById(R.id.switch_normal);
        private SwitchCompat vibrateCB = (SwitchCompat) findViewById(R.id.switch_vibrate);
        private SwitchCompat silentCB = (SwitchCompat) findViewById(R.id.switch_silent);
        private SwitchCompat smsCB = (SwitchCompat) findViewById(R.id.switch_sms);
        private SwitchCompat callCB = (SwitchCompat) findViewById(R.id.call_alerts);
        private SwitchCompat timerswitch = (SwitchCompat) findViewById(R.id.timerswitch);
        private SwitchCompat when_screen_off = (SwitchCompat) findViewById(R.id.switch_screen_off);

        private SeekBar flash_on_time_seekbar = (SeekBar) findViewById(R.id.flash_on_time_seekbar);
        private SeekBar flash_off_time_seekbar = (SeekBar) findViewById(R.id.flash_off_time_seekbar);
        private SeekBar flashAmountSeekBar;
    }

}
