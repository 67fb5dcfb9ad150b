/*
 * Lets the user pick a start time, end time, start date and end date through picker dialogs, saves
 * them as database rows through DBHandler, and lists the saved rows. Each pick is formatted,
 * written to the "FlashOnCall" SharedPreferences under its own key, and shown on its label. When
 * all four picks have been made in the same activity instance, the four stored values become a new
 * row and the activity relaunches itself so the list is rebuilt from the database. Tapping a
 * listed row offers to delete it by id, and the options menu opens the store page, a privacy
 * policy or a feedback email.
 */
package com.telsavia.flashalertcall.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.adapter.DateTimeListAdapter;
import com.telsavia.flashalertcall.database.DBHandler;
import com.telsavia.flashalertcall.model.DateTimeModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the listener for both picker dialogs and for the four label views. This lets the
 * picker callbacks rely on fields set in onClick to know which value was picked.
 */
@SuppressLint("NewApi")
public class TimeActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, View.OnClickListener {
    
    private View fab;
    private FABToolbarLayout layoutFab;
    private TextView fromTime, tooTime, dateFrom, dateTo;
    /**
     * True while the open time picker is for the start time and false for the end time; onClick
     * sets it and onTimeSet reads it.
     */
    private boolean fromTooTime;
    /**
     * Same role as fromTooTime, but for the date pickers and onDateSet.
     */
    private boolean fromTooDate;
    private String timeFromString;
    private String timeToString;
    private String dateFromString;
    private String dateToString;
    // Set when each of the four values has been picked; once all are set the range is saved
    private boolean TF = false;
    private boolean TT = false;
    private boolean DF = false;
    private boolean DT = false;    
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor prefEditor;
    private DBHandler dbHandler;
    DateTimeListAdapter dateTimeListAdapter;
    private RecyclerView recyclerView;
    private ArrayList<DateTimeModel> arrayList;
    LinearLayoutManager linearLayoutManager;

    /**
     * Counts back presses since the toolbar was last opened from the FAB; the activity closes only
     * on the second press.
     */
    int backPressed = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows with their database ids, used to find the id of a tapped row. The rows in arrayList are
     * copies without ids.
     */
    private List<DateTimeModel> listDeleteItem;
    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_setting_layout);
        // The picked values are kept here rather than only in fields. This is because the final
        // row is built from these stored strings, which also outlive the activity instance.
        sharedPreferences = getSharedPreferences("FlashOnCall", MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        fromTooTime = false;
        fromTooDate = false;
        dbHandler = new DBHandler(this);
        listDeleteItem = dbHandler.getAllRows();
        arrayList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.cardList);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Any exception while reading rows is only logged, so the screen still opens with whatever
        // rows were copied before the failure.
        try {
            showListTimeDate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is built after showListTimeDate has filled arrayList, so the first layout
        // already shows all saved rows.
        dateTimeListAdapter = new DateTimeListAdapter(this, arrayList);   
        recyclerView.setAdapter(dateTimeListAdapter);
        dateTimeListAdapter.setOnItemClickListener(onItemClickListener);        
        layoutFab = (FABToolbarLayout) findViewById(R.id.fabtoolbar);
        fab = findViewById(R.id.fabtoolbar_fab);
        fromTime = (TextView) findViewById(R.id.time_from_setter);
        tooTime = (TextView) findViewById(R.id.time_to_setter);
        dateFrom = (TextView) findViewById(R.id.date_from_setter);
        dateTo = (TextView) findViewById(R.id.date_to_setter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the toolbar resets the back counter, so the next back press hides the
                // toolbar again instead of leaving.
                backPressed = 0;
                layoutFab.show();
            }
        });
        fromTime.setOnClickListener(this);
        tooTime.setOnClickListener(this);
        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);
        swipeRefreshLayout.setColorScheme(R.color.status_red, R.color.colorLightDark, R.color.colorPrimaryDark, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After 2500 ms the activity finishes and a new instance starts with the same
                // intent, which reloads the list from the database. setRefreshing(false) then
                // stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {                        
                        finish();
                        startActivity(getIntent());
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2500);
            }
        });
    }

    /**
     * Asks for confirmation before deleting the tapped row. Cancelling or choosing NO leaves the
     * database untouched.
     */
    DateTimeListAdapter.OnItemClickListener onItemClickListener = new DateTimeListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            new AlertDialog.Builder(TimeActivity.this, R.style.AppCompatAlertDialogStyle)
                    .setIcon(android.R.drawable.ic_delete)
                    .setTitle(getString(R.string.delete_item_list_dialog_heading))
                    .setMessage(getString(R.string.delete_item_list_dialog_msg))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position from the adapter indexes listDeleteItem, which was
                            // loaded by its own getAllRows call in onCreate. The id comes from
                            // there because arrayList entries carry only the four strings.
                            DateTimeModel delete = listDeleteItem.get(position);
                            int id = delete.getId();
                            // The delete is done with a model that holds only the id, so
                            // deleteSingleRow is given just the id to match.
                            dbHandler.deleteSingleRow(new DateTimeModel(id));
                            // A new instance of this activity is launched before this one
                            // finishes, so the list shown afterwards is read from the database
                            // without the deleted row.
                            startActivity(new Intent(getIntent()));
                            finish();
                        }
                    })
                    .setNegativeButton("NO", null)
                     .show();                     
        }
    };  

    /**
     * Copies each database row into a new model that keeps only its two times and two dates,
     * appending them to arrayList in the order getAllRows returns them.
     */
    private void showListTimeDate() {
        List<DateTimeModel> dateTimeList = dbHandler.getAllRows();

        for (DateTimeModel model : dateTimeList) {

            String timeFrom = model.getTimeFrom();
            String timeTo = model.getTimeTo();
            String dateFrom = model.getDateFrom();
            String dateTo = model.getDateTo();
            DateTimeModel dateTime = new DateTimeModel();

            dateTime.setTimeFrom(timeFrom);
            dateTime.setTimeTo(timeTo);
            dateTime.setDateFrom(dateFrom);
            dateTime.setDateTo(dateTo);
            arrayList.add(dateTime);
        }
    }   

    @Override
    public void onClick(View v) {
        // Each label first records which end of the range it sets, then opens the matching picker.
        // The callbacks later read this flag to decide where the result goes.
        switch (v.getId()) {
            case R.id.time_from_setter:
                    fromTooTime = true;                  
                     setTimePicker();     
                break;
            case R.id.time_to_setter:
                fromTooTime = false;
                setTimePicker();
                break;
            case R.id.date_from_setter:              
                fromTooDate = true;                                
                setDatePicker();   
                break;
            case R.id.date_to_setter:               
                fromTooDate = false;                
                setDatePicker();
                break;
           
        }
    }

    private void setTimePicker() {
        Calendar now = Calendar.getInstance();
        // Starts at the current hour and minute; the false argument keeps the dial in 12-hour
        // mode, which matches the AM/PM text built in onTimeSet.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), false);
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });

        timePickerDialog.setThemeDark(true);

        if (fromTooTime) {
            timePickerDialog.setTitle(getString(R.string.time_from));
        } else {
            timePickerDialog.setTitle(getString(R.string.time_to));
        }

        // The arguments are the hour, minute and second step sizes, so any hour and any minute can
        // be chosen.
        timePickerDialog.setTimeInterval(1, 1, 5);
        timePickerDialog.setOkText(R.string.set_time);
        // The tag lets onResume find this dialog again after the activity is recreated.
        timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
    }

    private void setDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be chosen.
        datePickerDialog.setMinDate(now);

        datePickerDialog.setThemeDark(true);

        if (fromTooDate) {
            datePickerDialog.setTitle(getString(R.string.date_from));
        } else {
            datePickerDialog.setTitle(getString(R.string.date_to));
        }

        datePickerDialog.setOkText(R.string.set_date);
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog fragment restored after recreation still points at the old activity instance as
        // its listener. Re-attaching this instance keeps picks reaching the current fields and
        // views.
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().
                findFragmentByTag("Timepickerdialog");
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().
                findFragmentByTag("Datepickerdialog");

        if (tpd != null) tpd.setOnTimeSetListener(this);
        if (dpd != null) dpd.setOnDateSetListener(this);
    }   

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
    // Only one of the two blocks below runs, because fromTooTime is not changed inside either of
    // them.
    if (fromTooTime) {
        // The hour is not zero-padded, so hour 9 becomes "9", not "09".
        String hourString = String.valueOf(hourOfDay);
        String minuteString = minute < 10 ? "0" + minute : "" + minute;

        // Hours are shown on a 12-hour clock. For example, hourOfDay 15 with minute 5 gives
        // "3:05 PM", 12 gives "12:05 PM" and 0 gives "12:05 AM".
        if (hourOfDay >= 12) {
            hourString = String.valueOf(hourOfDay > 12 ? hourOfDay - 12 : 12);
            timeFromString = hourString + ":" + minuteString + " PM";
            // Each pick is committed right away, so the value is already stored when the
            // completion check below reads all four keys back.
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("TIME_FROM", timeFromString);
            prefEditor.commit();
        } else {
            timeFromString = (hourOfDay == 0 ? "12" : hourString) + ":" + minuteString + " AM";
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("TIME_FROM", timeFromString);
            prefEditor.commit();
        }       
        // Marks the start time as picked in this instance only. A relaunch resets all four flags,
        // so every value must be picked again before another row is saved.
        TF = true;
        fromTime.setSingleLine(false);   
        fromTime.setText(Html.fromHtml("Time From<br><font color='" + getResources().getColor(R.color.main_light_dark) + "'>" + timeFromString + "</font>"));

        // Runs only when this pick completes the set of four. The row is built from the four
        // SharedPreferences values, so an empty default could only appear if a key had never been
        // written.
        if (TF && (TT && DF && DT)) {
            dbHandler.addTimeDate(new DateTimeModel(sharedPreferences.getString("TIME_FROM", ""), sharedPreferences.getString("TIME_TO", ""), sharedPreferences.getString("DATE_FROM", ""), sharedPreferences.getString("DATE_TO", "")));
            // arrayList does not gain the new row here; the row appears in the list after the
            // relaunch below reloads it from the database.
            dateTimeListAdapter.notifyDataSetChanged();
            TF = false;
            TT = false;
            DF = false;
            DT = false;
            // Clearing the flags and relaunching the activity also resets the labels to their
            // layout text for the next range.
            finish();
            startActivity(getIntent());
        }
   }
   // The end-time branch mirrors the start-time branch, but writes the TIME_TO key, the TT flag
   // and the tooTime label instead.
   if (!fromTooTime) {
        String hourString = String.valueOf(hourOfDay);
        String minuteString = minute < 10 ? "0" + minute : "" + minute; 

        if (hourOfDay >= 12) {
            hourString = String.valueOf(hourOfDay > 12 ? hourOfDay - 12 : 12);
            timeToString = hourString + ":" + minuteString + " PM";
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("TIME_TO", timeToString);
            prefEditor.commit();
        } else {
            timeToString = (hourOfDay == 0 ? "12" : hourString) + ":" + minuteString + " AM";
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("TIME_TO", timeToString);
            prefEditor.commit();
        }
        TT = true;
        tooTime.setSingleLine(false);    
        tooTime.setText(Html.fromHtml("Time TO<br><font color='" + getResources().getColor(R.color.main_light_dark) + "'>" + timeToString + "</font>"));        

        if (TF && (TT && DF && DT)) {
            dbHandler.addTimeDate(new DateTimeModel(sharedPreferences.getString("TIME_FROM", ""), sharedPreferences.getString("TIME_TO", ""), sharedPreferences.getString("DATE_FROM", ""), sharedPreferences.getString("DATE_TO", "")));
            dateTimeListAdapter.notifyDataSetChanged();
            TF = false;
            TT = false;
            DF = false;
            DT = false;
            finish();
            startActivity(getIntent());
        }
    }
   }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (fromTooDate) {
            // The picker gives a zero-based month, so one is added before formatting. For example,
            // monthOfYear 0 and dayOfMonth 5 are stored as the year followed by "-1-5", with no
            // zero padding.
            monthOfYear=monthOfYear + 1;
            dateFromString = year + "-" + (monthOfYear) + "-" + dayOfMonth;
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("DATE_FROM", dateFromString);
            prefEditor.commit();           
            DF = true;
            dateFrom.setSingleLine(false);            
            dateFrom.setText(Html.fromHtml("Date From<br><font color='" + getResources().getColor(R.color.main_light_dark) + "'>" + dateFromString + "</font>"));          

            // This completion check is the same one used in onTimeSet, so the row is saved by
            // whichever of the four picks comes last, in any order.
            if (TF && (TT && DF && DT)) {
                dbHandler.addTimeDate(new DateTimeModel(sharedPreferences.getString("TIME_FROM", ""), sharedPreferences.getString("TIME_TO", ""), sharedPreferences.getString("DATE_FROM", ""), sharedPreferences.getString("DATE_TO", "")));
                dateTimeListAdapter.notifyDataSetChanged();                                  
                TF = false;
                TT = false;
                DF = false;
                DT = false;
                finish();
                startActivity(getIntent());
            }
        }
        // Like the start-date branch, but it stores DATE_TO, sets DT and updates the dateTo label.
        if (!fromTooDate) {
            monthOfYear=monthOfYear + 1;
            dateToString = year + "-" + (monthOfYear) + "-" + dayOfMonth;
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("DATE_TO", dateToString);
            prefEditor.commit();
            DT = true;
            dateTo.setSingleLine(false);
            dateTo.setText(Html.fromHtml("Date TO<br><font color='" + getResources().getColor(R.color.main_light_dark) + "'>" + dateToString + "</font>"));
            

            if (TF && (TT && DF && DT)) {
                dbHandler.addTimeDate(new DateTimeModel(sharedPreferences.getString("TIME_FROM", ""), sharedPreferences.getString("TIME_TO", ""), sharedPreferences.getString("DATE_FROM", ""), sharedPreferences.getString("DATE_TO", "")));
                dateTimeListAdapter.notifyDataSetChanged();                
                TF = false;
                TT = false;
                DF = false;
                DT = false;
                finish();
                startActivity(getIntent());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press hides the toolbar and shows a hint, and the second press leaves. The
        // counter returns to zero only when the FAB is tapped.
        backPressed++;
        if (backPressed < 2) {
            layoutFab.hide();
            Toast.makeText(this, R.string.press_again_back, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {

            case R.id.like_btn:
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: URI is handled by an installed store app. If none can handle it,
                    // ActivityNotFoundException is thrown and the store web page is opened in its
                    // place.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;

                case R.id.privacy:
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    // With no active network a toast is shown. The policy dialog opens only when
                    // the network state is CONNECTED, and any other state does nothing.
                    if (netInfo == null) {
                        Toast.makeText(this, "No network connection available", Toast.LENGTH_SHORT).show();
                    } else {
                        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                            webviewDialoug();
                        }
                    }
                    break;

            case R.id.action_mail:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/plain");
                // setData clears the type set just before, so the intent resolves by its mailto
                // scheme to email apps only.
                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Flash on call app feedback");

                try {
                    // The chooser lets the user pick among email apps. If no activity can take the
                    // intent, a toast says so instead of throwing.
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                ret = super.onOptionsItemSelected(item);

        }
        return ret;
    }

    private void webviewDialoug() {
        // A new WebView is made for each dialog and its cache is cleared, so the policy page is
        // fetched again every time.
        mWebview = new WebView(this);
        mWebview.clearCache(true);
        final Activity activity = this;
        // The error callback shows the WebView's error description as a toast, so a failed load is
        // reported while the dialog stays open.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });
        mWebview.loadUrl("http://policy.example/privacy_policy.html");


        // The dialog shows the WebView as its content and can be dismissed by the Close button or,
        // being cancelable, by back or by tapping outside.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);

        alertDialog.setView(mWebview);


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

}
